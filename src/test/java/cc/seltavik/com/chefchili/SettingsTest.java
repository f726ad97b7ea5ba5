/*
 * Drives the Settings screen row by row: each test clicks a row and checks what it leaves behind,
 * in shared preferences, the started intent, a dialog, a toast, a permission request, an alarm, a
 * notification or a download. Several settings take effect only through a restart, which shows as
 * Splash being the next started activity, and the tests then rebuild a screen to see the new
 * state. The stubs' billing, ad and consent classes decide the purchase, banner and EEA outcomes.
 */
package cc.seltavik.com.chefchili;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.*;
import android.app.*;
import android.content.*;
import android.net.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import cc.seltavik.com.chefchili.activity.*;
import com.seltavik.cc.meatlovers.R;
import java.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubs.*;

public class SettingsTest extends AppTestBase {

    private Settings settings() {
        return fromDrawer(R.id.nav_settings, Settings.class).get();
    }

    private static SharedPreferences prefs(Context context) {
        return BaseActivity.getSharedPrefs(context);
    }

    private static String next(Settings settings) {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Gives the class name of an explicit intent, the data string of an implicit one such as a
        // web page, or null when nothing was started.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static View content(Activity activity) {
        // The first child of the content frame, the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void languagePickerStoresTheCodeAndRestartsTheAppInIt() {
        Settings settings = settings();
        click(settings, R.id.change_language);
        idle(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        assertEquals("es", prefs(settings).getString("sp_selected_app_language_locale", ""));
        assertEquals(Splash.class.getName(), next(settings));
        assertEquals("Cambiar idioma - ES", text(Robolectric.buildActivity(Settings.class).setup().get(), R.id.change_language));
    }

    @Test
    public void voiceCommandsNeedTheMicrophone() {
        Settings settings = settings();
        click(settings, R.id.voice_commands);
        assertEquals(2022, shadowOf(settings).getLastRequestedPermission().requestCode);
        // A denial under request code 2022 leaves voice commands off; once the permission is
        // granted, the same row turns them on with no new request.
        settings.onRequestPermissionsResult(2022, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        assertFalse(prefs(settings).getBoolean("enableVoiceCommand", true));
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(settings, R.id.voice_commands);
        assertTrue(prefs(settings).getBoolean("enableVoiceCommand", false));
    }

    @Test
    public void recipeOfTheDayAlarmIsSetPostsANotificationAndIsCancelled() {
        Settings settings = settings();
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        click(settings, R.id.notification_recipe_of_day);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Firing the alarm's receiver by hand posts the recipe-of-the-day notification.
        new NotificationScheduler.Receiver().onReceive(settings, new Intent());
        assertEquals(1, shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // A second click cancels the alarm and shows a toast.
        click(settings, R.id.notification_recipe_of_day);
        assertEquals("All your notifications might be turned off.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void mksSystemRestartsAndTheDetailShowsMetricIngredients() {
        Settings settings = settings();
        click(settings, R.id.mks_text);
        assertEquals(Splash.class.getName(), next(settings));
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, new Intent()
                .putExtra("recipe_id_list", new ArrayList<>(Arrays.asList(2))).putExtra("selectedRecipePos", 0)).setup().get();
        assertEquals("900 g beef, 1 onion", text(detail, R.id.ingredients));
    }

    @Test
    public void excludedBeefLeavesTheListsAfterARestartAndAToggleUndoneRestartsNothing() {
        Settings settings = settings();
        click(settings, R.id.pork);
        // Toggling pork twice returns it to where it started, so back restarts nothing; one beef
        // toggle does restart, and Beef Stew then leaves the full list.
        click(settings, R.id.pork);
        settings.onBackPressed();
        assertNull(next(settings));
        settings = settings();
        click(settings, R.id.beef);
        settings.onBackPressed();
        assertEquals(Splash.class.getName(), next(settings));
        assertFalse(shown(fromDrawer(R.id.nav_all, RecipePagedListActivity.class).get()).contains("Beef Stew"));
    }

    @Test
    public void purchasesNeedTheNetworkAndOnlyAPaidOneMakesThePremiumUser() {
        Settings settings = settings();
        ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the purchase rows only toast and start nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        click(settings, R.id.remove_ads);
        assertEquals("No network connection. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(next(settings));
        shadowOf(network).setActiveNetworkInfo(online);
        click(settings, R.id.upgrade_to_premium);
        Intent purchase = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.ma.chefchili.premium", purchase.getStringExtra("in_app_purchase_id"));
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, purchase).setup().get();
        idle(10);
        // The Billing stub answers in a posted callback, so the idle lets it arrive; unpaid, the
        // purchase screen just finishes without setting ispremium.
        assertTrue(premium.isFinishing() && !prefs(premium).getBoolean("ispremium", false));
        Billing.setBoughtForTest("com.ma.chefchili.premium", true);
        Robolectric.buildActivity(PremiumActivity.class, purchase).setup();
        idle(10);
        // The bought set is static, so it is cleared again before other tests run in the same
        // process.
        Billing.setBoughtForTest("com.ma.chefchili.premium", false);
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rl_remove_ads).getVisibility());
        // A premium user gets no remove-ads row and no banner child in the ad view.
        assertEquals(0, settings.<ViewGroup>findViewById(R.id.adView).getChildCount());
    }

    @Test
    public void imagePackageDownloadStartsResumesAndCompletes() {
        Settings settings = settings();
        click(settings, R.id.download_image_packages);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("45 MB"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // The positive button starts the download and the row offers to stop it; a click then
        // pauses it and the row offers to resume.
        assertEquals("Stop downloading image packages", text(settings, R.id.download_image_packages));
        click(settings, R.id.download_image_packages);
        assertEquals("Resume downloading image packages", text(settings, R.id.download_image_packages));
        prefs(settings).edit().putString("url", "").commit();
        click(settings, R.id.download_image_packages);
        // With the url preference emptied, another click only reports that a download is in
        // progress.
        assertEquals("A download is in progress.", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = prefs(settings).getLong("image_package_download_id", -1);
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the id that Settings stored in preferences, after the
        // request for that id is marked successful.
        settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(10);
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        // A new Settings shows the checkmark once the packages are in.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_download_image_packages_checked).getVisibility());
    }

    @Test
    public void storageRowAsksForThePermissionAndHidesOnAGrant() {
        Settings settings = settings();
        click(settings, R.id.storage_permission_layout);
        assertEquals(53322, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(53322, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        // A grant under request code 53322 hides the storage row.
        assertEquals(View.GONE, settings.findViewById(R.id.storage_permission_layout).getVisibility());
    }

    @Test
    public void disclaimerTermsAndPrivacyOpenTheirPages() {
        Settings settings = settings();
        click(settings, R.id.disclaimer);
        HtmlOpener page = Robolectric.buildActivity(HtmlOpener.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The disclaimer opens in HtmlOpener as a bundled asset page, while terms and privacy
        // leave as web intents, which next reports as their URLs.
        assertEquals("file:///android_asset/disclaimer.html", shadowOf((WebView) content(page)).getLastLoadedUrl());
        click(settings, R.id.terms);
        assertEquals("http://www.appmaker.example/terms.php", next(settings));
        click(settings, R.id.privacy);
        assertEquals("http://www.appmaker.example/privacy.php", next(settings));
    }

    @Test
    public void eeaConsentDialogStoresTheAnswer() {
        // The row is hidden under the US locale and shown under Germany, which is in the stub's
        // EEA list.
        assertEquals(View.GONE, settings().findViewById(R.id.eea_consent).getVisibility());
        Locale.setDefault(Locale.GERMANY);
        try {
            Settings settings = settings();
            click(settings, R.id.eea_consent);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_privacy_text).performClick();
            assertEquals("http://www.appmaker.example/privacy.php", next(settings));
            dialog.findViewById(R.id.btn_consent_no).performClick();
            // Answering no stores both that ads are non-personalised and that consent was asked.
            assertTrue(prefs(settings).getBoolean("is_ad_non_personalized", false) && prefs(settings).getBoolean("is_consent_asked", false));
        } finally {
            // The default locale is global, so it is put back even when an assertion fails.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void hiddenRowsStillOpenTheirScreens() {
        Settings settings = settings();
        // performClick runs a row's listener whatever its visibility, so rows hidden from users
        // still open their screens.
        click(settings, R.id.remove_planned_menu);
        assertEquals("Menu planner", start(settings, MenuPlannerListActivity.class).get().getSupportActionBar().getTitle());
        click(settings, R.id.change_food_preferences);
        ((ListView) content(start(settings, PreferenceActivity.class).get())).performItemClick(null, 2, 0);
        assertEquals("foodPrefVeg", prefs(settings).getString("User_Pref_Food", ""));
        click(settings, R.id.app_info_in_know_how);
        idle(10);
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("knowhowfragment") != null);
    }
}
