/*
 * Shows every base ingredient as a multiple-choice row and, when the cook button is pressed, opens
 * the paged recipe list for the ticked ones. Row positions map back to ingredient ids through a
 * list built from the same map, so position i in the view and in ids name the same ingredient.
 * With nothing ticked, it only shows a prompt.
 */
package cc.seltavik.com.chefchili.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cc.seltavik.com.chefchili.activity.RecipePagedListActivity;
import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;

import java.util.ArrayList;
import java.util.Map;

/** Search page 1: recipes holding every chosen base ingredient. */
public class CookWithFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cook_with, container, false);
        Map<String, String> ingredients = DatabaseHelper.getInstance(getContext()).getNames("base_ingredients");
        // Keys become the ids passed on and values are the names displayed, both in the map's
        // iteration order.
        ArrayList<String> ids = new ArrayList<>(ingredients.keySet());
        ListView list = view.findViewById(R.id.ingredient_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice,
                new ArrayList<>(ingredients.values())));
        view.findViewById(R.id.cook_button).setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < ids.size(); i++) {
                // A position never touched reads as false, and so does one that was ticked and
                // then unticked.
                if (checked.get(i)) {
                    chosen.add(ids.get(i));
                }
            }
            if (chosen.isEmpty()) {
                AppUtils.showMessage(getString(R.string.choose_ingredients), getContext(), Gravity.CENTER_VERTICAL);
                return;
            }
            String title = getString(R.string.tab_cook_with);
            // The source carries the chosen ids; the matcher flag and the title travel as separate
            // extras for the list screen.
            startActivity(new Intent(getContext(), RecipePagedListActivity.class)
                    .putExtra("recipe_from_parcelable", RecipeFrom.cookWith(title, chosen))
                    .putExtra("ingredientMatcher", true)
                    .putExtra("title", title));
        });
        return view;
    }
}
