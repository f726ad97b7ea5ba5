/*
 * Shows the shared one-text screen layout with the menu planner title, a back arrow and the
 * no-planned-menus message.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.seltavik.cc.meatlovers.R;

/** The planned menus, none yet. */
public class MenuPlannerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen);
        setupToolbar(getString(R.string.menu_planner), true, null, null);
        ((TextView) findViewById(R.id.text)).setText(R.string.no_planned_menus);
    }
}
