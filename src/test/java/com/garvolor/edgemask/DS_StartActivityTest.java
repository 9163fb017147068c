/*
 * Robolectric tests for the start screen. Each click builds a fresh DS_StartActivity, presses one
 * button and reads the intent that the click started. The permission test then sets both grants
 * and builds the screen again to check that the permission buttons are gone. The
 * notification-access flag is a static on DS_NotificationListenerExampleService, so it outlives a
 * single test and is cleared after each one.
 */
package com.garvolor.edgemask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DS_StartActivityTest {

    @After
    public void resetAccess() {
        // Tests run in no fixed order, so a test that leaves the shared static set would hide the
        // notification-access button for whichever test runs next.
        DS_NotificationListenerExampleService.isNotificationAccessEnabled = false;
    }

    /**
     * Builds a new activity on every call, so each click starts from a freshly set-up screen. It
     * fails first if the button is not visible, and returns the intent the click started, or null
     * if the click started none.
     */
    private Intent clickAndGetStarted(int buttonId) {
        DS_StartActivity activity = Robolectric.buildActivity(DS_StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(buttonId).getVisibility());
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startScreenOpensSettingsAndPrivacy() {
        assertEquals(DS_MainActivity.class.getName(), clickAndGetStarted(R.id.btn_settings).getComponent().getClassName());
        assertEquals(DS_Privacy.class.getName(), clickAndGetStarted(R.id.btn_privacy).getComponent().getClassName());
    }

    @Test
    public void missingPermissionsSendToTheirSystemPagesUntilGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        // With overlay drawing denied and notification access still off from the reset, both
        // permission buttons must show and each must open its own system settings page.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, clickAndGetStarted(R.id.btn_notification_access).getAction());
        Intent overlay = clickAndGetStarted(R.id.btn_overlay_permission);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.garvolor.edgemask", overlay.getDataString());

        // The system connects the listener once access is granted.
        Robolectric.buildService(DS_NotificationListenerExampleService.class).create().get().onListenerConnected();
        // The activity is built again after both grants, so the GONE checks see a screen set up
        // with them rather than the one from the clicks above.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<DS_StartActivity> controller = Robolectric.buildActivity(DS_StartActivity.class).setup();
        assertEquals(View.GONE, controller.get().findViewById(R.id.btn_notification_access).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.btn_overlay_permission).getVisibility());
    }
}
