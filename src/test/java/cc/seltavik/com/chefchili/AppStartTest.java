package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.seltavik.com.chefchili.activity.Home;
import cc.seltavik.com.chefchili.activity.RecipePagedListActivity;
import cc.seltavik.com.chefchili.activity.Search;
import cc.seltavik.com.chefchili.activity.Settings;

import com.seltavik.cc.meatlovers.R;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    /** Also the README's start command: prints what Home shows. */
    @Test
    public void launcherOpensHomeWhoseDrawerLeadsToTheScreens() throws Exception {
        Home home = startApp();
        System.out.println("Home shows: " + texts(home.getWindow().getDecorView()));
        assertTrue(fromDrawer(R.id.nav_search, Search.class).get().getIntent().getBooleanExtra("bk_from_home", false));
        assertEquals("[Grilled Chicken, Beef Stew, Pork Ribs, Chicken in Wine, Knife Skills, Onion Soup]",
                shown(fromDrawer(R.id.nav_all, RecipePagedListActivity.class).get()).toString());
        assertEquals("Settings", fromDrawer(R.id.nav_settings, Settings.class).get().getSupportActionBar().getTitle());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
