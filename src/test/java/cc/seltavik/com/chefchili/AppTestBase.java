/*
 * Base for Robolectric tests that reach screens the way a user does: starting from Splash, opening
 * drawer items and following each started Intent. Before each test, paging diffs and disk IO are
 * made to run on the calling thread, so results are ready once the main looper has been idled;
 * after each test, the executor delegate is reset.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.os.*;
import android.widget.*;
import androidx.arch.core.executor.*;
import androidx.lifecycle.*;
import androidx.paging.*;
import androidx.recyclerview.widget.*;
import cc.seltavik.com.chefchili.activity.*;
import cc.seltavik.com.chefchili.dto.*;
import com.google.android.material.navigation.*;
import com.seltavik.cc.meatlovers.R;
import java.lang.reflect.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;

/** Launches screens as a user reaches them; database work and paging diffs run inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void runBackgroundWorkInline() throws Exception {
        // PagedListAdapter computes list diffs on this executor; running them inline makes
        // getCurrentList up to date right after idling.
        setStatic(AsyncDifferConfig.Builder.class, "sDiffExecutor", (Executor) Runnable::run);
        // the factory keeps the first test's Application, whose database is gone
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Database queries sent to the disk IO executor run at once, but their postValue results
        // still wait for the main looper.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }
        });
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void restoreExecutor() {
        // A null delegate returns ArchTaskExecutor to its default executors for the next test.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Starts the app from its launcher: Splash, then Home. */
    protected Home startApp() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        return start(splash, Home.class).get();
    }

    /** Picks a drawer item on Home and opens the screen it starts. */
    protected <T extends Activity> ActivityController<T> fromDrawer(int itemId, Class<T> screen) {
        Home home = startApp();
        ((NavigationView) home.findViewById(R.id.nv)).getMenu().performIdentifierAction(itemId, 0);
        return start(home, screen);
    }

    /** Opens the screen that `from` has just started. */
    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the new screen through create, start and resume, using the Intent it was
        // actually started with.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The recipe names the list shows. */
    protected static List<String> shown(Activity list) {
        // Idling for 10 ms lets posted LiveData values and paged-list results reach the adapter
        // before it is read.
        idle(10);
        RecyclerView recyclerView = list.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        List<Recipe> recipes = ((PagedListAdapter<Recipe, ?>) recyclerView.getAdapter()).getCurrentList();
        // Until the first list arrives the adapter has none, which gives an empty result.
        if (recipes != null) {
            for (Recipe recipe : recipes) {
                names.add(recipe.getRecipeName());
            }
        }
        return names;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
