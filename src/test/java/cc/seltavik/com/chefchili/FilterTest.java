package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cc.seltavik.com.chefchili.activity.FilterActivity;
import cc.seltavik.com.chefchili.activity.RecipePagedListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.seltavik.cc.meatlovers.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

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
        rows.performItemClick(null, 7, 0);
        filter.findViewById(R.id.apply).performClick();
        list.newIntent(shadowOf(filter).getNextStartedActivity());
        assertEquals("[Knife Skills, Onion Soup]", shown(list.get()).toString());
        View filterItem = toolbar.getMenu().findItem(R.id.filter).getActionView();
        assertEquals("2", ((TextView) filterItem.findViewById(R.id.cart_badge)).getText().toString());

        filterItem.performClick();
        FilterActivity again = start(list.get(), FilterActivity.class).get();
        assertEquals("allRecipes", ((RecipeFrom) again.getIntent().getParcelableExtra("recipe_from_parcelable")).getFromType());
        rows = again.findViewById(R.id.filter_list);
        assertEquals("Garlic (included)", rows.getAdapter().getItem(2));
        assertEquals("Low carb (excluded)", rows.getAdapter().getItem(7));
        again.findViewById(R.id.clear).performClick();
        again.findViewById(R.id.apply).performClick();
        list.newIntent(shadowOf(again).getNextStartedActivity());
        assertEquals(6, shown(list.get()).size());
    }
}
