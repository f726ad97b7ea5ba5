/*
 * Main screen: its drawer items go to BaseActivity.onNavigationItemSelected, and handing the
 * drawer to setupToolbar wires the toggle.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.meatlovers.R;

import stubs.AdService;

/** The main screen: its navigation drawer leads to Search, the recipe lists and Settings. */
public class Home extends BaseActivity {

    /**
     * Static, so other classes reach it through Home; replaced by a new AdService.RewardedVideo
     * each time Home is created.
     */
    public static AdService.RewardedVideo rewardedVideoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardedVideoHelper = new AdService.RewardedVideo();
        setContentView(R.layout.home);
        ((NavigationView) findViewById(R.id.nv)).setNavigationItemSelectedListener(this);
        setupToolbar(getString(R.string.app_name), false, (DrawerLayout) findViewById(R.id.activity_main), findViewById(R.id.toolbar));
    }
}
