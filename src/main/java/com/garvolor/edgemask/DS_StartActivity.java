/*
 * Shows four buttons whose listeners start either a system settings page or another screen of the
 * app. The two permission buttons leave this activity running, so onResume runs again when the
 * user comes back and decides afresh whether each is still shown. The settings and privacy buttons
 * finish this screen instead.
 */
package com.garvolor.edgemask;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen. It opens the settings (DS_MainActivity) and the privacy page (DS_Privacy), and
 * while notification access or the overlay permission is missing it offers a button that sends the
 * user to that system settings page.
 */
public class DS_StartActivity extends AppCompatActivity {
    Button btn_notification_access, btn_overlay_permission, btn_settings, btn_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_start);
        btn_notification_access = findViewById(R.id.btn_notification_access);
        btn_overlay_permission = findViewById(R.id.btn_overlay_permission);
        btn_settings = findViewById(R.id.btn_settings);
        btn_privacy = findViewById(R.id.btn_privacy);

        btn_notification_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent names no package, so the system page lists every notification
                // listener and the user picks this app there.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        btn_overlay_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package: URI makes the overlay settings page open on this app's own entry
                // rather than on the list of all apps.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        });
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DS_StartActivity.this, DS_MainActivity.class));
                // Finishing removes the start screen from the back stack, which is why the privacy
                // screen starts it again explicitly on back.
                finish();
            }
        });
        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DS_StartActivity.this, DS_Privacy.class));
                finish();
            }
        });
    }

    /**
     * Checked on every return, so a permission granted in the system settings hides its button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reads a static flag on the listener service instead of asking the system, so the button
        // follows whatever that field holds when this screen resumes.
        btn_notification_access.setVisibility(DS_NotificationListenerExampleService.isNotificationAccessEnabled ? View.GONE : View.VISIBLE);
        // Below API 23 overlays need no runtime grant and Settings.canDrawOverlays does not exist,
        // so the short-circuit both answers true and avoids the call.
        boolean canDraw = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        btn_overlay_permission.setVisibility(canDraw ? View.GONE : View.VISIBLE);
    }
}
