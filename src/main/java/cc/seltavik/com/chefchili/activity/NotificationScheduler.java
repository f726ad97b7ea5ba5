/*
 * Sets or cancels one daily alarm whose broadcast reaches Receiver, which posts a notification
 * naming a random recipe; schedule must run again after the preference changes, and Splash runs it
 * on each launch.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;

import com.seltavik.cc.meatlovers.R;

/** The daily recipe-of-the-day alarm, set while pref "showRecipeOfTheDayNotification" is true. */
public class NotificationScheduler {

    private final Context context;

    public NotificationScheduler(Context context) {
        // Keeps the application context, so a scheduler made from an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
    }

    public void schedule() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built the same way in both branches, with request code 0 and the same component, so
        // cancel matches an alarm set earlier.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, Receiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (BaseActivity.getSharedPrefs(context).getBoolean("showRecipeOfTheDayNotification", false)) {
            // RTC does not wake the device, and inexact repeating lets the system shift delivery;
            // the first alarm is one day from now.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, alarm);
        } else {
            alarmManager.cancel(alarm);
        }
    }

    /** Posts a notification naming a recipe of the day; a tap opens the app. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String recipe = DatabaseHelper.getInstance(context).getRandomRecipeName();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Nothing is posted when the recipes table is empty.
            if (recipe == null || manager == null) {
                return;
            }
            // Created on each broadcast; an existing channel id is not added twice.
            manager.createNotificationChannel(new NotificationChannel("recipe_of_the_day",
                    context.getString(R.string.recipe_of_the_day), NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, "recipe_of_the_day")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(context.getString(R.string.recipe_of_the_day))
                    .setContentText(recipe)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Splash.class),
                            PendingIntent.FLAG_IMMUTABLE));
            // The fixed id 1 makes each day's notification replace the previous one.
            manager.notify(1, builder.build());
        }
    }
}
