/*
 * Lists four food preferences, stores the tapped one's key, then closes.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltavik.cc.meatlovers.R;

/** Food preference: the choice is stored in pref "User_Pref_Food". */
public class PreferenceActivity extends BaseActivity {

    /**
     * Same order as the adapter's rows, so the tapped position picks the key.
     */
    private static final String[] KEYS = {"foodPrefAll", "foodPrefNonVeg", "foodPrefVeg", "foodPrefVegan"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.preference_all), getString(R.string.preference_non_vegetarian),
                getString(R.string.preference_vegetarian), getString(R.string.preference_vegan)}));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // commit writes synchronously through the shared editor, so the choice is saved before
            // finish returns to the previous screen.
            getAppEditor(this).putString("User_Pref_Food", KEYS[position]).commit();
            finish();
        });
        setContentView(list);
    }
}
