/*
 * Hosts the search screen: a tabbed ViewPager filled by SearchPagerAdapter, plus a banner ad for
 * users without the premium flag. onCreate first refreshes the app state and, when AppUtils
 * reports 0, restarts the app and closes without building any views. An analytics session and a
 * "Search Page" timed event run from onStart to onStop.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.adapters.SearchPagerAdapter;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;
import com.google.android.material.tabs.TabLayout;

public class Search extends BaseActivity {

    protected boolean initialized;
    public LinearLayout adContainer;
    private ViewPager viewPager = null;

    private TabLayout tabLayout;
    private boolean openBooksTab = false;
    private InputMethodManager inputMethodManager;

    @Override
    public void finish() {
        super.finish();
        viewPager = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.refreshAppState();
        if (AppUtils.appState == 0) {
            AppUtils.restartApp(this);
            finish();
        } else {

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            setContentView(R.layout.ebooks_layout);
            // The bk_from_home extra makes the pager start on the page at index 1 instead of the
            // first.
            openBooksTab = getIntent().getBooleanExtra("bk_from_home", false);

            if (!(BaseActivity.getSharedPrefs(this).getBoolean(
                    "ispremium", false))) {
                try {
                    loadBannerAd(this, R.id.adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            adContainer = findViewById(R.id.adView);

            getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(this,
                            R.color.foreground_color_common)));

            final TextView goPremium = findViewById(R.id.go_premium);
            goPremium.setVisibility(View.GONE);

            setupToolbar(getString(R.string.search_title), true, null, null);
            setupPager();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Started here and ended in onStop, so the timed event covers the time the screen is
            // visible; failures are printed and ignored.
            AppUtils.getAnalytics(this).startSession(this);
            AppUtils.getAnalytics(this).startTimedEvent("Search Page");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            AppUtils.getAnalytics(this).endTimedEvent("Search Page");
            AppUtils.getAnalytics(this).endSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupPager() {
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.title2);
        // setupWithViewPager takes the tab titles from the pager's adapter once it is set, and
        // keeps tab selection and page in step both ways.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        viewPager.setAdapter(new SearchPagerAdapter(this, getSupportFragmentManager()));
        if (openBooksTab)
            viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hide the keyboard when the second page is reached
                if (position == 1) {
                    inputMethodManager.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }
            }
        });

    }


}
