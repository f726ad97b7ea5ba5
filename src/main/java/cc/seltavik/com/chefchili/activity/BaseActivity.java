/*
 * Shared base for the screens: every read and write goes through the private preferences file
 * "chefchili_prefs", and attachBaseContext applies the stored language before resources load.
 * Subclasses call setupToolbar after setContentView; passing a DrawerLayout wires the toggle and
 * records the drawer, which stops the home button from finishing the screen. Drawer items start
 * Search, Settings or RecipePagedListActivity with a RecipeFrom source, and an interstitial's end
 * returns through onInterstitialClosed for subclasses to override.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.meatlovers.R;

import java.util.Locale;

import stubs.AdService;

/**
 * Base of every screen: the app's one preferences file, the stored language, ads, the toolbar and
 * the navigation drawer's items.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by all callers, so puts made from one class wait until any class commits; it is
     * rebuilt only when getSharedPrefs returns a different object than editorOwner.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences editorOwner;
    private DrawerLayout drawer;

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("chefchili_prefs", Context.MODE_PRIVATE);
    }

    /** One Editor for the preferences file, kept across commits, so a put and a later commit meet. */
    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);
        if (editorOwner != prefs) {
            editorOwner = prefs;
            editor = prefs.edit();
        }
        return editor;
    }

    public SharedPreferences getAppPreferences(Context context) {
        return getSharedPrefs(context);
    }

    public SharedPreferences.Editor getAppEditor(Context context) {
        return getPrefsEditor(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // An empty value keeps the system locale; overriding here, before onCreate, makes the
        // first layout already load the chosen language's resources.
        String language = getSharedPrefs(base).getString("sp_selected_app_language_locale", "");
        if (!language.isEmpty()) {
            Configuration configuration = new Configuration(base.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    public void loadBannerAd(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        // Clearing first makes a repeat call replace the banner rather than stack a second one.
        container.removeAllViews();
        container.addView(AdService.banner(activity,
                getSharedPrefs(activity).getBoolean("is_ad_non_personalized", false)));
    }

    public void showInterstitialAd(Activity activity) {
        AdService.showInterstitial(activity, this::onInterstitialClosed);
    }

    /** Called once the interstitial is gone; startAction is true when the ad was shown to the end. */
    public void onInterstitialClosed(boolean startAction) {
    }

    public void setupToolbar(String title, boolean showBack, DrawerLayout drawerLayout, Toolbar toolbar) {
        // A null toolbar falls back to R.id.toolbar, so setContentView must run first.
        setSupportActionBar(toolbar != null ? toolbar : findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);
        // Skipping a drawer already stored keeps repeat calls from adding a second toggle
        // listener.
        if (drawerLayout != null && drawer != drawerLayout) {
            drawer = drawerLayout;
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.app_name, R.string.app_name);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        } else if (drawerLayout == null) {
            // Drawerless screens show the back arrow only when showBack is true.
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing only without a drawer leaves the home button to the drawer toggle on screens
        // that have one.
        if (item.getItemId() == android.R.id.home && drawer == null) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_search) {
            intent = new Intent(this, Search.class).putExtra("bk_from_home", true);
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, Settings.class);
        } else {
            // Any other item id gets the type "allRecipes".
            String type = id == R.id.nav_favourites ? "favourites" : id == R.id.nav_recent ? "recentRecipes"
                    : id == R.id.nav_edubank ? "EduBank" : "allRecipes";
            String title = item.getTitle().toString();
            intent = new Intent(this, RecipePagedListActivity.class)
                    .putExtra("recipe_from_parcelable", new RecipeFrom(type, title))
                    .putExtra("title", title)
                    .putExtra("fromFavorites", id == R.id.nav_favourites)
                    .putExtra("recentRecipes", id == R.id.nav_recent);
        }
        startActivity(intent);
        // Looked up by id, so only layouts with a drawer at R.id.activity_main, like Home's, close
        // one; elsewhere this is null.
        DrawerLayout drawerLayout = findViewById(R.id.activity_main);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // Returning true shows the tapped item as selected.
        return true;
    }
}
