/*
 * Covers the Search screen with its two tabbed pages: reaching it from the drawer, name search and
 * cook-with search, each of which starts a recipe list checked through shown, the keyboard on a
 * page change, the timed analytics event, and the restart through Splash when the app has not been
 * prepared.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.content.*;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;
import androidx.viewpager.widget.*;
import cc.seltavik.com.chefchili.activity.*;
import cc.seltavik.com.chefchili.utils.*;
import com.google.android.material.tabs.*;
import com.seltavik.cc.meatlovers.R;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class SearchTest extends AppTestBase {

    @Test
    public void opensTitledWithTabsBannerAndPage1FromHome() {
        Search search = fromDrawer(R.id.nav_search, Search.class).get();
        assertEquals("Search", search.getSupportActionBar().getTitle());
        assertEquals(2, ((TabLayout) search.findViewById(R.id.title2)).getTabCount());
        // Opened from home, the pager starts on page 1, not page 0.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.pager)).getCurrentItem());
        // One child: the banner view the AdService stub puts in the ad container.
        assertEquals(1, search.adContainer.getChildCount());
    }

    @Test
    public void nameSearchOpensMatchingRecipesAndEmptyShowsMessage() {
        startApp();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        click(search, R.id.search_button);
        // An empty name gives a toast and starts nothing.
        assertEquals("Type a recipe name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_text)).setText("CHICKEN");
        click(search, R.id.search_button);
        // Upper-case CHICKEN still finds both chicken recipes, so the match ignores case.
        assertEquals("[Grilled Chicken, Chicken in Wine]", shown(start(search, RecipePagedListActivity.class).get()).toString());
    }

    @Test
    public void cookWithOpensRecipesHoldingEveryChosenIngredient() {
        Search search = fromDrawer(R.id.nav_search, Search.class).get();
        idle(100);
        click(search, R.id.cook_button);
        assertEquals("Choose at least one ingredient", ShadowToast.getTextOfLatestToast());
        ListView ingredients = search.findViewById(R.id.ingredient_list);
        ingredients.setItemChecked(2, true); // Garlic
        ingredients.setItemChecked(3, true); // Onion
        click(search, R.id.cook_button);
        RecipePagedListActivity list = start(search, RecipePagedListActivity.class).get();
        // Only recipes holding both Garlic and Onion appear; a cook-with list hides the sorting
        // bar and search.
        assertEquals("[Knife Skills, Onion Soup]", shown(list).toString());
        assertEquals(View.GONE, list.findViewById(R.id.sorting_bar).getVisibility());
        assertFalse(((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).isVisible());
    }

    @Test
    public void reachingPage1HidesTheKeyboard() {
        startApp();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(search.findViewById(R.id.search_text), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
        // Moving the pager to page 1 hides the soft keyboard shown on the search field.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void screensStartTimedAnalyticsEvents() {
        startApp();
        Robolectric.buildActivity(Search.class).setup().pause().stop();
        // By the time the screen is paused and stopped its timed event has ended, and the
        // Analytics stub logs the duration under that tag, which the test reads.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("Search Page lasted")));
    }

    @Test
    public void aProcessWhereSplashHasNotRunRestartsThroughSplash() throws Exception {
        // Clearing AppUtils.prepared by reflection acts like a fresh process in which Splash never
        // ran; each screen then finishes at once and starts Splash.
        setStatic(AppUtils.class, "prepared", false);
        for (Class<? extends android.app.Activity> screen : new Class[]{Search.class, Settings.class}) {
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
