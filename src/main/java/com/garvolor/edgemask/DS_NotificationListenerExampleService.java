/*
 * Listens for posted notifications and handles each one that is clearable, not ongoing and not a
 * group summary. For that notification it looks up the overlay style saved for its package, or the
 * global style when the package is not in the saved "app_list". It then starts DS_OverlayService
 * with the notification's title, text, package, content intent and style flags. The service stays
 * in the foreground with the shared notification from DS_AW_Utill. The style and text fields are
 * instance state that each posted notification overwrites. A static flag records whether the
 * system has the listener connected.
 */
package com.garvolor.edgemask;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DS_NotificationListenerExampleService extends NotificationListenerService {

    public static List<StatusBarNotification> notificationList = new ArrayList<>();
    Context context;
    int color = 0;
    int size = 0;
    PendingIntent pendingIntent = null;
    boolean is_Big_Style = false;
    boolean with_rounded = false;
    boolean edge_enable = false;
    boolean bookmark_style = false;
    boolean apple_style = false;
    boolean slim_style = false;
    boolean sms_style = false;
    public List<String> app_list = new ArrayList<>();
    Drawable app_icon = null;
    String packageName;
    public static boolean isNotificationAccessEnabled;
    String pack = null;
    String ticker = null;
    String text = null;
    String title = null;
    SharedPreferences pref;
    SharedPreferences.Editor et;

    public static final class InterceptedNotificationCode {
        public static final int FACEBOOK_CODE = 1;
        public static final int INSTAGRAM_CODE = 3;
        public static final int OTHER_NOTIFICATIONS_CODE = 4;
        public static final int WHATSAPP_CODE = 2;
    }

    private static final class ApplicationPackageNames {
        public static final String FACEBOOK_MESSENGER_PACK_NAME = "com.facebook.orca";
        public static final String FACEBOOK_PACK_NAME = "com.facebook.katana";
        public static final String INSTAGRAM_PACK_NAME = "com.instagram.android";
        public static final String WHATSAPP_PACK_NAME = "com.whatsapp";
    }
    /**
     * Goes foreground with the shared "app running" notification. setNotification must run first
     * because it creates DS_AW_Utill.builder.
     */
    public void onCreate() {
        super.onCreate();
        context = this;
        DS_AW_Utill.setNotification(context);
        startForeground(DS_AW_Utill.NOTIFICATION_ID, DS_AW_Utill.builder.build());
    }
    /**
     * Reposts the notification and returns to the foreground on every start request. START_STICKY
     * asks the system to recreate the service if it kills it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        DS_AW_Utill.setNotification(context);
        startForeground(DS_AW_Utill.NOTIFICATION_ID, DS_AW_Utill.builder.build());
        return Service.START_STICKY;
    }
    /**
     * Defers to NotificationListenerService, whose binding is how the system delivers
     * notifications to this listener.
     */
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
            if (sbn.getPackageName() != null) {
                int flags = sbn.getNotification().flags;
                // Group summaries carry FLAG_GROUP_SUMMARY. Testing this bit keeps the summary of
                // a bundled group from producing an extra overlay next to its child notifications.
                boolean isGroupSummary = (flags & Notification.FLAG_GROUP_SUMMARY) != 0;
                //Notification is clearable and not Persistent; group summaries are skipped
                if (sbn.isClearable() && !sbn.isOngoing() && !isGroupSummary) {
                    matchNotificationCode(sbn);
                }

            }

    }
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Set from the system's connect and disconnect callbacks, so it tracks whether
        // notification access is live right now, not whether it was ever granted.
        isNotificationAccessEnabled = true;
        Log.e("isNotification", "" + isNotificationAccessEnabled);
    }

    public void onClick(View view) {
        Log.e("view","");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        isNotificationAccessEnabled = false;
        Log.e("isNotification", "" + isNotificationAccessEnabled);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.e("remove", "");
    }

    private void matchNotificationCode(StatusBarNotification sbn) {
        // Preferences and the app list are re-read on every notification, so settings saved
        // elsewhere take effect on the next notification without restarting the service.
        pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();
        app_list = DS_Constants.getSharedPreferenceStringList(context,"app_list");
        Log.e("applist1", ""+app_list.size());

        // Apps in the saved list use keys prefixed with their package name; for package "a.b" the
        // color comes from "a.b_rounded_color". Other apps fall back to the global keys below.
        // Both branches default to black and size 27 when a key is missing.
        if (app_list.contains(sbn.getPackageName())) {

            String package_name=sbn.getPackageName();
            color = pref.getInt(package_name + "_rounded_color", Color.BLACK);
            size = pref.getInt(package_name + "_rounded_size", 27);
            is_Big_Style = pref.getBoolean(package_name + "_big_style", false);
            with_rounded = pref.getBoolean(package_name + "_is_rounded", false);
            sms_style = pref.getBoolean(package_name + "_sms_style", false);
            slim_style = pref.getBoolean(package_name + "_slim_style", false);
            apple_style = pref.getBoolean(package_name + "_apple_style", false);
            bookmark_style = pref.getBoolean(package_name + "_bookmark_style", false);
            edge_enable = pref.getBoolean(package_name + "_edge_enable", false);


        } else {

            color = pref.getInt("color_rounded_corners", Color.BLACK);
            size = pref.getInt("size_rounded_corners", 27);
            is_Big_Style = pref.getBoolean("big_style", false);
            with_rounded = pref.getBoolean("with_rounded", false);
            sms_style = pref.getBoolean("sms_style", false);
            slim_style = pref.getBoolean("slim_style", false);
            apple_style = pref.getBoolean("apple_style", false);
            bookmark_style = pref.getBoolean("bookmark_style", false);
            edge_enable = pref.getBoolean("edge_enable", false);
        }
        Log.e("sms1",""+sms_style);
        Log.e("big1",""+is_Big_Style);
        Log.e("rounded1",""+with_rounded);
        // ticker is a field that is only overwritten when the notification supplies it. Title,
        // text and pendingIntent are cleared when the notification has none, so the previous
        // one's values never reach the overlay.
        this.packageName=sbn.getPackageName();
        Bundle extras = null;

        if (sbn.getNotification().tickerText != null) {
            this.ticker = sbn.getNotification().tickerText.toString();
            Log.e("Ticker333", ""+ticker);
        }
        if (sbn.getPackageName() != null) {
            this.pack=sbn.getPackageName();
            // get_AppIcon returns null when the package cannot be found, so app_icon may be null.
            app_icon = get_AppIcon(pack);
            Log.e("Package33", ""+pack);
        }
        if (sbn.getNotification().contentIntent != null) {
            pendingIntent = sbn.getNotification().contentIntent;
        } else {
            pendingIntent = null;
        }

        // Title and text are read from the notification's extras Bundle only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Get title
            if (sbn.getNotification().extras != null) {
                extras = sbn.getNotification().extras;
            }

            if (extras != null) {
                this.title = extras.getString(Notification.EXTRA_TITLE);
                //Get text
                if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                    this.text = extras.getCharSequence(Notification.EXTRA_TEXT).toString();

                } else {
                    this.text = null;
                }
                if (extras.getString(Notification.EXTRA_TITLE) != null) {
                    this.title = extras.getString(Notification.EXTRA_TITLE);
                }

                if (this.title != null) {
                    Log.e("Title33", "" + this.title);
                }
                if (this.text != null) {
                    Log.e("Text33", "" + this.text);

                }
            }
        }



        // Everything the overlay needs is copied into extras here, because the listener's fields
        // are overwritten by the next notification.
        Intent intent = new Intent(this, DS_OverlayService.class);
        intent.putExtra("title", this.title);
        intent.putExtra("ticker_text", ticker);
        intent.putExtra("package",pack);
        intent.putExtra("text",this.text);

        // add style values
        intent.putExtra("with_rounded", with_rounded);
        intent.putExtra("sms_style", sms_style);
        intent.putExtra("slim_style", slim_style);
        intent.putExtra("apple_style", apple_style);
        intent.putExtra("bookmark_style", bookmark_style);
        intent.putExtra("edge_enable", edge_enable);

        intent.putExtra("is_Big_Style",is_Big_Style);
        // The notification's own PendingIntent travels as a Parcelable extra, or null when it has
        // none.
        intent.putExtra("pending_intent",pendingIntent);
        // The "key" extra changes type with the release. Below Lollipop it is an int: the current
        // time in milliseconds, truncated by the cast, sent alongside the tag and id. From
        // Lollipop on it is the String from sbn.getKey(). A reader must use the matching getter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra("notification_tag",sbn.getTag());
            intent.putExtra("id",sbn.getId());
            intent.putExtra("key",(int)System.currentTimeMillis());

        } else {
            intent.putExtra("key",sbn.getKey());
        }
        // From Android O, startForegroundService is the call for starting a service that must come
        // to the foreground. The started service then has to call startForeground itself within a
        // short time.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundService(intent);
        }else{
            startService(intent);
        }

    }

    /**
     * Returns the package's icon from PackageManager, or null after printing the stack trace when
     * the package is not installed.
     */
    public Drawable get_AppIcon(String packageName) {
        Drawable icon = null;
        try {
            icon = getPackageManager().getApplicationIcon(packageName);
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return icon;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Removed","HAHAHAHA Removed");
        // Sends a broadcast with the "com.android.ServiceStopped" action when the app's task is
        // removed from recents.
        sendBroadcast(new Intent("com.android.ServiceStopped"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Removed","HAHAHAHA Destroy");
    }

}
