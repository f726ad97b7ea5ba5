/*
 * Checks the recipe filter from the all-recipes list: row clicks mark an ingredient and a diet,
 * Apply's intent is fed back to the same list controller through newIntent, and a reopened filter
 * keeps each row's state and is still based on the unfiltered list until Clear empties it.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.view.*;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import cc.seltavik.com.chefchili.activity.*;
import cc.seltavik.com.chefchili.dto.*;
import com.seltavik.cc.meatlovers.R;
import org.junit.*;
import org.robolectric.android.controller.*;

public class FilterTest extends AppTestBase {

    @Test
    public void filterNarrowsTheBaseSourceShowsItsBadgeAndStartsAgainFromTheBase() {
        ActivityController<RecipePagedListActivity> list = fromDrawer(R.id.nav_all, RecipePagedListActivity.class);
        Toolbar toolbar = list.get().findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.filter).getActionView().performClick();
        FilterActivity filter = start(list.get(), FilterActivity.class).get();
        ListView rows = filter.findViewById(R.id.filter_list);
        // Beef, Chicken, Garlic, Onion, Pork, Wine, then the diets High protein, Low carb, Vegetarian
        rows.performItemClick(null, 2, 0);
        rows.performItemClick(null, 7, 0);
        // A second click on Low carb turns it from included to excluded, as the row labels checked
        // below show.
        rows.performItemClick(null, 7, 0);
        click(filter, R.id.apply);
        list.newIntent(shadowOf(filter).getNextStartedActivity());
        assertEquals("[Knife Skills, Onion Soup]", shown(list.get()).toString());
        View filterItem = toolbar.getMenu().findItem(R.id.filter).getActionView();
        // Both marked rows count, included or excluded alike: Garlic plus Low carb makes 2.
        assertEquals("2", ((TextView) filterItem.findViewById(R.id.cart_badge)).getText().toString());

        filterItem.performClick();
        FilterActivity again = start(list.get(), FilterActivity.class).get();
        // The filter gets the base source again, not the filtered one, so each new filter narrows
        // the whole list.
        assertEquals("allRecipes", ((RecipeFrom) again.getIntent().getParcelableExtra("recipe_from_parcelable")).getFromType());
        rows = again.findViewById(R.id.filter_list);
        assertEquals("Garlic (included)", rows.getAdapter().getItem(2));
        assertEquals("Low carb (excluded)", rows.getAdapter().getItem(7));
        click(again, R.id.clear);
        click(again, R.id.apply);
        list.newIntent(shadowOf(again).getNextStartedActivity());
        assertEquals(6, shown(list.get()).size());
    }
}
