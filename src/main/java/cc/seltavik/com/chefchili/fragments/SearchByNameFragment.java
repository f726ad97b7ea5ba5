/*
 * Takes the typed recipe name and opens the paged recipe list searching for it, with the same text
 * used as the list's title.
 */
package cc.seltavik.com.chefchili.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cc.seltavik.com.chefchili.activity.RecipePagedListActivity;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;

/** Search page 0: recipes whose name holds the typed text. */
public class SearchByNameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_by_name, container, false);
        EditText text = view.findViewById(R.id.search_text);
        view.findViewById(R.id.search_button).setOnClickListener(v -> {
            // Trimmed first, so text of only spaces counts as empty and leading or trailing spaces
            // never reach the search.
            String name = text.getText().toString().trim();
            if (name.isEmpty()) {
                AppUtils.showMessage(getString(R.string.enter_recipe_name), getContext(), Gravity.CENTER_VERTICAL);
                return;
            }
            // The same trimmed text goes into the source and into the title extra; for example, "
            // soup " becomes "soup" in both.
            startActivity(new Intent(getContext(), RecipePagedListActivity.class)
                    .putExtra("recipe_from_parcelable", RecipeFrom.nameSearch(name))
                    .putExtra("title", name));
        });
        return view;
    }
}
