/*
 * Looks up the recipe id from the list and position extras, records the view, and fills the screen
 * from one getRecipeDetail row.
 */
package cc.seltavik.com.chefchili.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;

import com.seltavik.cc.meatlovers.R;

/**
 * One recipe of the list: the one at "selectedRecipePos" of "recipe_id_list". Back returns 33 (the
 * list scrolls back to it), the toolbar's up arrow 321 (the list closes too).
 */
public class RecipeDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_detail);
        Bundle extras = getIntent().getExtras();
        // E.g. a list [5, 2, 9] with position 1 shows recipe 2.
        int id = extras.getIntegerArrayList("recipe_id_list").get(extras.getInt("selectedRecipePos"));
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Marked before reading, which puts the recipe into the recent list, ordered by this time.
        db.markViewed(id);
        try (Cursor recipe = db.getRecipeDetail(id)) {
            recipe.moveToFirst();
            setupToolbar(recipe.getString(0), true, null, null);
            // Column 2 holds the metric ingredients and column 1 the others, in getRecipeDetail's
            // column order.
            boolean mks = getAppPreferences(this).getBoolean("mks_system_enabled", false);
            ((TextView) findViewById(R.id.ingredients)).setText(recipe.getString(mks ? 2 : 1));
            ((TextView) findViewById(R.id.directions)).setText(recipe.getString(3));
            CheckBox favourite = findViewById(R.id.favourite);
            favourite.setChecked(recipe.getInt(4) == 1);
            // Attached after setChecked, so showing the stored flag does not write it back.
            favourite.setOnCheckedChangeListener((button, checked) -> db.setFavourite(id, checked));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(33);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The superclass then finishes the screen, since no drawer was set up here.
            setResult(321);
        }
        return super.onOptionsItemSelected(item);
    }
}
