/*
 * Static helpers shared by the screens: a restart from Splash, network and permission checks,
 * toasts, a press animation and the image package download. The download's DownloadManager id is
 * kept in shared preferences so later calls and DownloadReceiver can find the same download.
 * startImagePackageDownload stores the id, imagePackageStatus and resumeImagePackageDownload read
 * it, and the receiver sets the downloaded flag once that id completes successfully. appState
 * reflects the prepared flag only after refreshAppState has been called.
 */
package cc.seltavik.com.chefchili.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cc.seltavik.com.chefchili.activity.BaseActivity;
import cc.seltavik.com.chefchili.activity.Splash;

import com.seltavik.cc.meatlovers.R;

import stubs.Analytics;

public final class AppUtils {

    /** 0 in a process where Splash has not run (one Android restored straight into a screen). */
    public static int appState = 0;
    /**
     * Static, so it is false again whenever the process is recreated; that is what lets
     * refreshAppState tell a fresh process from one that Splash prepared.
     */
    private static boolean prepared = false;
    private static final String IMAGE_PACKAGE_URL = "https://storage.googleapis.com/example_bucket/cc_all_meat_recipe.zip";

    private AppUtils() {
    }

    /** Called by Splash once it has prepared this process. */
    public static void markPrepared() {
        prepared = true;
    }

    public static void refreshAppState() {
        appState = prepared ? 1 : 0;
    }

    /** Starts the app anew from Splash. */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, Splash.class);
        // With CLEAR_TOP, any screens stacked above an existing Splash are closed instead of being
        // kept under the new start.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static Analytics getAnalytics(Context context) {
        return Analytics.getInstance();
    }

    public static boolean isNetworkAvailable(Context context, boolean showMessage, String message) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = network != null && network.isConnected();
        if (!available && showMessage) {
            // A null message falls back to the generic network error text.
            showMessage(message != null ? message : context.getString(R.string.net_error_msg), context, Gravity.CENTER_VERTICAL);
        }
        return available;
    }

    /** A short press animation on the view; the listener hears its end. */
    public static void animateClick(View view, Animator.AnimatorListener listener) {
        // Scales both axes from 1 to 0.95 and back over 150 ms, so the view shrinks by 5% and
        // returns to full size.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.95f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.95f, 1f));
        animator.setDuration(150);
        animator.addListener(listener);
        animator.start();
    }

    public static void showMessage(String message, Context context, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static boolean needsRuntimePermission() {
        // Runtime permissions exist from Android 6.0 (API 23) on; below that, permissions are
        // granted at install time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A purchase can be made only online; the message (or the network one) shows when asked. */
    public static boolean checkPurchase(Context context, boolean showMessage, String message) {
        return isNetworkAvailable(context, showMessage, message);
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * True when the image package may be downloaded: no download of it is under way (none was
     * started, or the last one has ended).
     */
    public static boolean isImagePackageDownloading(Context context) {
        int status = imagePackageStatus(context);
        // Pending, running and paused statuses all give false here.
        return status == -1 || status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED;
    }

    /** The DownloadManager status of the last image package download, -1 when there is none. */
    private static int imagePackageStatus(Context context) {
        // With no saved id, -1 is used as the filter; it matches no download, so the cursor is
        // empty and -1 is returned.
        long id = BaseActivity.getSharedPrefs(context).getLong("image_package_download_id", -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor whichever branch returns.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        }
    }

    public static void startImagePackageDownload(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(IMAGE_PACKAGE_URL))
                .setTitle(context.getString(R.string.image_packages_downloading)));
        // The id is saved so that status checks and DownloadReceiver can find this download; a new
        // start replaces the previous id.
        BaseActivity.getPrefsEditor(context).putString("url", IMAGE_PACKAGE_URL)
                .putLong("image_package_download_id", id).commit();
    }

    /** Drops the stalled download and enqueues the package again. */
    public static void resumeImagePackageDownload(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The old download is removed first, so its entry does not linger once a new id replaces
        // it in preferences.
        manager.remove(BaseActivity.getSharedPrefs(context).getLong("image_package_download_id", -1));
        startImagePackageDownload(context);
    }

    /** Marks the image package downloaded when DownloadManager reports it complete. */
    public static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences prefs = BaseActivity.getSharedPrefs(context);
            // The default -2 differs from the stored default -1, so an intent with no id never
            // matches when no download was ever started.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2);
            // The completion broadcast also arrives for failed downloads, so the status is read
            // back and only a successful end sets the flag.
            if (id == prefs.getLong("image_package_download_id", -1)
                    && imagePackageStatus(context) == DownloadManager.STATUS_SUCCESSFUL) {
                BaseActivity.getPrefsEditor(context).putBoolean("spVarientImagePackageDownloaded", true).commit();
            }
        }
    }
}
