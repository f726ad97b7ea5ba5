package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.activity.RecipePagedListActivity;
import cc.seltavik.com.chefchili.activity.Search;
import cc.seltavik.com.chefchili.activity.Settings;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.seltavik.cc.meatlovers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


public class SearchTest extends AppTestBase {

    @Test
    public void opensTitledWithTabsBannerAndPage1FromHome() {
        Search search = fromDrawer(R.id.nav_search, Search.class).get();
        assertEquals("Search", search.getSupportActionBar().getTitle());
        assertEquals(2, ((TabLayout) search.findViewById(R.id.title2)).getTabCount());
        assertEquals(1, ((ViewPager) search.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, search.adContainer.getChildCount());
    }

    @Test
    public void nameSearchOpensMatchingRecipesAndEmptyShowsMessage() throws Exception {
        startApp();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        search.findViewById(R.id.search_button).performClick();
        assertEquals("Type a recipe name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_text)).setText("CHICKEN");
        search.findViewById(R.id.search_button).performClick();
        assertEquals("[Grilled Chicken, Chicken in Wine]", shown(start(search, RecipePagedListActivity.class).get()).toString());
    }

    @Test
    public void cookWithOpensRecipesHoldingEveryChosenIngredient() throws Exception {
        Search search = fromDrawer(R.id.nav_search, Search.class).get();
        idle(100);
        search.findViewById(R.id.cook_button).performClick();
        assertEquals("Choose at least one ingredient", ShadowToast.getTextOfLatestToast());
        ListView ingredients = search.findViewById(R.id.ingredient_list);
        ingredients.setItemChecked(2, true); // Garlic
        ingredients.setItemChecked(3, true); // Onion
        search.findViewById(R.id.cook_button).performClick();
        RecipePagedListActivity list = start(search, RecipePagedListActivity.class).get();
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
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void screensStartTimedAnalyticsEvents() {
        startApp();
        Robolectric.buildActivity(Search.class).setup().pause().stop();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("Search Page lasted")));
    }

    @Test
    public void aProcessWhereSplashHasNotRunRestartsThroughSplash() throws Exception {
        setStatic(AppUtils.class, "prepared", false);
        for (Class<? extends android.app.Activity> screen : new Class[]{Search.class, Settings.class}) {
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
