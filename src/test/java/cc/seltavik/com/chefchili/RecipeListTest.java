/*
 * Exercises the paged recipe list against the six seeded recipes: sorting, toolbar search, taps
 * that open the detail screen, the age prompt, interstitials on open and on back, result codes
 * sent back by the detail screen, scrolling, and the favourite, recent and EduBank sources. Most
 * tests open the list from the drawer through allRecipes and read its rows back through shown,
 * while tap clicks a bound row and returns the intent the list started, or null when it started
 * none.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.*;
import androidx.drawerlayout.widget.*;
import androidx.recyclerview.widget.*;
import cc.seltavik.com.chefchili.activity.*;
import cc.seltavik.com.chefchili.dbConnection.*;
import cc.seltavik.com.chefchili.dto.*;
import com.seltavik.cc.meatlovers.R;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class RecipeListTest extends AppTestBase {

    private RecipePagedListActivity allRecipes() {
        RecipePagedListActivity list = fromDrawer(R.id.nav_all, RecipePagedListActivity.class).get();
        shown(list);
        return list;
    }

    /** The seed and 40 more recipes, more than a screen holds. */
    private RecipePagedListActivity manyRecipes() {
        DatabaseHelper db = DatabaseHelper.getInstance(startApp());
        for (int i = 0; i < 40; i++) {
            // Rows go straight into SQLite with rank 0 before the list opens, giving 6 + 40 = 46
            // rows, the last at position 45.
            db.getWritableDatabase().execSQL("INSERT INTO recipes (recipe_name, rank) VALUES (?, 0)", new Object[]{"Extra " + i});
        }
        return allRecipes();
    }

    private static View row(RecipePagedListActivity list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a far
        // row must be scrolled to first, as the result-code test does for position 30, or this
        // throws a NullPointerException.
        return ((RecyclerView) list.findViewById(R.id.listview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(RecipePagedListActivity list, int position) {
        row(list, position).performClick();
        // Waits before reading the started intent; null means nothing was started.
        idle(300);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void sortButtonsResortTheList() {
        RecipePagedListActivity list = allRecipes();
        click(list, R.id.sort_alphabet);
        assertEquals("[Beef Stew, Chicken in Wine, Grilled Chicken, Knife Skills, Onion Soup, Pork Ribs]", shown(list).toString());
        click(list, R.id.sort_popular);
        assertEquals("Grilled Chicken", shown(list).get(0));
    }

    @Test
    public void searchNarrowsTheListAndClosingRestoresIt() {
        RecipePagedListActivity list = allRecipes();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        searchView.setIconified(false);
        // Expanding the search hides the filter item; it comes back only once the search
        // collapses.
        assertFalse(toolbar.getMenu().findItem(R.id.filter).isVisible());
        searchView.setQuery("chick", false);
        assertEquals("[Grilled Chicken, Chicken in Wine]", shown(list).toString());
        // Two calls are needed: with a query present, SearchView's close step first clears the
        // text, and only the second call collapses the view.
        searchView.setIconified(true);
        searchView.setIconified(true);
        assertTrue(toolbar.getMenu().findItem(R.id.filter).isVisible());
        assertEquals(6, shown(list).size());
    }

    @Test
    public void tapOpensTheDetailWithPositionCountAndIdsOnceASecond() {
        RecipePagedListActivity list = allRecipes();
        Intent detail = tap(list, 1);
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("selectedRecipePos", -1));
        assertEquals(6, detail.getIntExtra("recipe_count", 0));
        // The ids come in list order, so the detail can page through all six starting at the
        // tapped one; position 1 is id 2, Beef Stew.
        assertEquals("[1, 2, 3, 4, 5, 6]", detail.getIntegerArrayListExtra("recipe_id_list").toString());
        // This tap comes 300 ms after the last and starts nothing; after a further idle(1000) the
        // same tap opens the detail, so opens are throttled.
        assertNull(tap(list, 2));
        idle(1000);
        assertTrue(tap(list, 2) != null);
    }

    @Test
    public void alcoholicRecipeOpensOnlyAfterTheAgePrompt() {
        RecipePagedListActivity list = allRecipes();
        assertNull(tap(list, 3));
        // Row 3 first shows an age dialog instead of opening; the positive button lets the open go
        // ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("selectedRecipePos", -1));
    }

    @Test
    public void everyFourthOpenGoesThroughTheInterstitial() {
        RecipePagedListActivity list = allRecipes();
        BaseActivity.getPrefsEditor(list).putInt("recipeDetailsInterstitialCount", 3).commit();
        row(list, 0).performClick();
        // With the count at 3 this open is the fourth, so it waits for the interstitial; the
        // AdService stub reports its close only in a later posted callback, hence nothing is
        // started yet.
        assertNull(shadowOf(list).getNextStartedActivity());
        idle(1000);
        assertEquals(0, shadowOf(list).getNextStartedActivity().getIntExtra("selectedRecipePos", -1));
        assertEquals(4, BaseActivity.getSharedPrefs(list).getInt("recipeDetailsInterstitialCount", 0));
    }

    @Test
    public void aSingleResultOpensByItself() {
        startApp();
        RecipePagedListActivity list = Robolectric.buildActivity(RecipePagedListActivity.class,
                new Intent().putExtra("recipe_from_parcelable", RecipeFrom.nameSearch("ribs"))).setup().get();
        shown(list);
        idle(300);
        assertEquals(0, shadowOf(list).getNextStartedActivity().getIntExtra("selectedRecipePos", -1));
    }

    @Test
    public void detailResult33ScrollsBackToTheRowAnd321ClosesTheList() {
        RecipePagedListActivity list = manyRecipes();
        RecyclerView recyclerView = list.findViewById(R.id.listview);
        recyclerView.scrollToPosition(30);
        idle(100);
        Intent detail = tap(list, 30);
        recyclerView.scrollToPosition(0);
        idle(100);
        // Result code 33, also what the detail sends on back, scrolls the list back so the tapped
        // row 30 is visible again; 321 finishes the list.
        shadowOf(list).receiveResult(detail, 33, null);
        shown(list);
        assertTrue(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= 30);
        shadowOf(list).receiveResult(detail, 321, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void sortBarHidesWhileScrollingAndFastScrollerScrollsTheList() {
        RecipePagedListActivity list = manyRecipes();
        RecyclerView recyclerView = list.findViewById(R.id.listview);
        View scroller = list.findViewById(R.id.fastscroller);
        long now = SystemClock.uptimeMillis();
        // Touching the fast scroller at its full height jumps to the end: last visible position 45
        // is the 46th row.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, scroller.getHeight(), 0));
        idle(100);
        assertEquals(45, ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
        // A drag on the list itself fades the sorting bar to alpha 0 while it scrolls.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        idle(600);
        assertEquals(0f, list.findViewById(R.id.sorting_bar).getAlpha(), 0.01f);
    }

    @Test
    public void backPressClosesTheDrawerFirstAndCountsTowardTheInterstitial() {
        RecipePagedListActivity list = allRecipes();
        DrawerLayout drawer = list.findViewById(R.id.activity_main);
        drawer.openDrawer(GravityCompat.START, false);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        // A back press that only closes the drawer does not count toward the list interstitial.
        assertEquals(0, BaseActivity.getSharedPrefs(list).getInt("recipe_list_interstitial_count", 0));
        drawer.closeDrawer(GravityCompat.START, false); // the slide the app started: Robolectric draws no frames
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertEquals(1, BaseActivity.getSharedPrefs(list).getInt("recipe_list_interstitial_count", 0));

        // At count 4 the back press goes through the interstitial, so the list finishes only after
        // the stub's posted close callback runs.
        BaseActivity.getPrefsEditor(list).putInt("recipe_list_interstitial_count", 4).commit();
        RecipePagedListActivity second = allRecipes();
        second.onBackPressed();
        assertFalse(second.isFinishing());
        idle(10);
        assertTrue(second.isFinishing());
    }

    @Test
    public void favouriteAndViewedRecipesShowInTheirListsAndEduBankKeepsItsOrder() {
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, tap(allRecipes(), 1)).setup().get();
        ((CheckBox) detail.findViewById(R.id.favourite)).setChecked(true);
        detail.onBackPressed();
        assertEquals(33, shadowOf(detail).getResultCode());
        RecipePagedListActivity favourites = fromDrawer(R.id.nav_favourites, RecipePagedListActivity.class).get();
        assertEquals("[Beef Stew]", shown(favourites).toString());
        Menu menu = ((Toolbar) favourites.findViewById(R.id.toolbar)).getMenu();
        // Favourites keep search but not filter; Recent shows neither and hides the sorting bar.
        assertTrue(menu.findItem(R.id.search).isVisible() && !menu.findItem(R.id.filter).isVisible());
        RecipePagedListActivity recent = fromDrawer(R.id.nav_recent, RecipePagedListActivity.class).get();
        assertEquals("[Beef Stew]", shown(recent).toString());
        menu = ((Toolbar) recent.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.search).isVisible() || menu.findItem(R.id.filter).isVisible());
        assertEquals(View.GONE, recent.findViewById(R.id.sorting_bar).getVisibility());
        RecipePagedListActivity eduBank = fromDrawer(R.id.nav_edubank, RecipePagedListActivity.class).get();
        // EduBank keeps its own order, not alphabetical, and a search inside it keeps that order.
        assertEquals("[Onion Soup, Knife Skills]", shown(eduBank).toString());
        menu = ((Toolbar) eduBank.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("kni", false);
        assertEquals("[Knife Skills]", shown(eduBank).toString());
    }
}
