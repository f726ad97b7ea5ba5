/*
 * Opens the writable database, which seeds it on first run, registers the daily alarm again, marks
 * the process prepared through AppUtils, then starts Home and finishes so back does not return
 * here.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;
import cc.seltavik.com.chefchili.utils.AppUtils;

/** The launcher: prepares this process for the screens, then opens Home. */
public class Splash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHelper.getInstance(this).getWritableDatabase();
        new NotificationScheduler(this).schedule();
        AppUtils.markPrepared();
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
