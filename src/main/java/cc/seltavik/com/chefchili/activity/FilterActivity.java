/*
 * Builds one row per base ingredient, then one per diet, each group sorted by name, and keeps
 * parallel lists of id, name and diet flag plus a state array indexed like the ListView rows.
 * onCreate seeds the states from the four received id lists, taps cycle a state, and apply turns
 * the states back into four lists for RecipeFrom.filter and the returned extras.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.seltavik.cc.meatlovers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Narrows a recipe list: each base ingredient and diet type is left alone, included or excluded
 * (a tap moves it on), starting from the lists received. Apply hands the list screen a "fromFilter"
 * source.
 */
public class FilterActivity extends BaseActivity {

    /** The four lists, in the order of RecipeFrom.filter. */
    private static final String[] LISTS = {"baseIngredientIdIngredientList", "baseIngredientIdToExcludeList",
            "typeOfDietIdList", "typeOfDietIdListExclude"};
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<Boolean> isDiet = new ArrayList<>();
    /** 0: left alone, 1: included, 2: excluded. */
    private int[] states;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter);
        setupToolbar(getString(R.string.filter), true, null, null);
        Bundle extras = getIntent().getExtras();
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        add(db.getNames("base_ingredients"), false);
        add(db.getNames("diets"), true);
        // States start at 0; an id present in both an include and an exclude list ends excluded,
        // since the exclude list is read later.
        states = new int[ids.size()];
        for (int list = 0; list < 4; list++) {
            ArrayList<String> received = extras.getStringArrayList(LISTS[list]);
            for (int i = 0; i < ids.size(); i++) {
                // The diet flag pairs diets with lists 2 and 3 and ingredients with 0 and 1, so an
                // ingredient and a diet sharing an id never mix; list % 2 + 1 gives 1 for include
                // lists and 2 for exclude lists, e.g. list 3 marks a diet excluded.
                if (received != null && isDiet.get(i) == list >= 2 && received.contains(ids.get(i))) {
                    states[i] = list % 2 + 1;
                }
            }
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.filter_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Cycles left alone, included, excluded, then back: 2 + 1 wraps to 0.
            states[position] = (states[position] + 1) % 3;
            showStates();
        });
        showStates();
        findViewById(R.id.clear).setOnClickListener(v -> {
            // A fresh array is all zeros, leaving every row alone.
            states = new int[ids.size()];
            showStates();
        });
        findViewById(R.id.apply).setOnClickListener(v -> apply(extras.getParcelable("recipe_from_parcelable")));
    }

    private void add(Map<String, String> rows, boolean diet) {
        for (Map.Entry<String, String> row : rows.entrySet()) {
            ids.add(row.getKey());
            names.add(row.getValue());
            isDiet.add(diet);
        }
    }

    private void showStates() {
        // Indexed by state, so state 0 adds no suffix.
        String[] labels = {"", " (" + getString(R.string.included) + ")", " (" + getString(R.string.excluded) + ")"};
        adapter.clear();
        for (int i = 0; i < ids.size(); i++) {
            adapter.add(names.get(i) + labels[states[i]]);
        }
    }

    private void apply(RecipeFrom base) {
        List<ArrayList<String>> lists = new ArrayList<>();
        for (int list = 0; list < 4; list++) {
            ArrayList<String> chosen = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                // The same test as in onCreate, run the other way: a row joins the one list its
                // diet flag and state point to, so each row lands in at most one list.
                if (isDiet.get(i) == list >= 2 && states[i] == list % 2 + 1) {
                    chosen.add(ids.get(i));
                }
            }
            lists.add(chosen);
        }
        // Clear-top with single-top brings back a list screen already in the stack, dropping the
        // screens above it, instead of opening a second one.
        Intent intent = new Intent(this, RecipePagedListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("recipe_from_parcelable", RecipeFrom.filter(base, lists.get(0), lists.get(1), lists.get(2), lists.get(3)))
                .putExtra("title", base.getTitle());
        for (int list = 0; list < 4; list++) {
            intent.putStringArrayListExtra(LISTS[list], lists.get(list));
        }
        startActivity(intent);
        finish();
    }
}
