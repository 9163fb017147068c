/*
 * Checks two side paths: creating the notification listener service alone posts its ongoing
 * foreground notification, which opens the start screen when tapped, and the privacy activity
 * loads a bundled HTML asset and goes back to the start screen.
 */
package com.garvolor.edgemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DS_NotificationAndPrivacyTest {

    @Test
    public void runningServicePostsTheOngoingNotificationThatOpensTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() is run, so the notification must be posted while the service is created,
        // not by a bind or an incoming notification.
        DS_NotificationListenerExampleService service = Robolectric.buildService(DS_NotificationListenerExampleService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(DS_AW_Utill.NOTIFICATION_ID);
        assertEquals("Edge Mask", shadowOf(notification).getContentTitle().toString());
        assertEquals("app running", shadowOf(notification).getContentText().toString());
        assertEquals("Noti_Overlay", notification.getChannelId());
        // The ongoing flag keeps the notification from being swiped away while the service runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(DS_AW_Utill.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // getSavedIntent unwraps the PendingIntent so its target component can be compared.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DS_StartActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void privacyPageShowsTheShippedPageAndBackReturnsToTheStartScreen() throws Exception {
        DS_Privacy privacy = Robolectric.buildActivity(DS_Privacy.class).setup().get();
        WebView web = privacy.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        // Reading the asset directly checks the shipped page content, which the shadow WebView
        // never renders.
        try (InputStream page = privacy.getAssets().open("privacy.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Nothing is collected"));
        }
        // Back starts the start screen explicitly, so the test looks for a started intent.
        privacy.onBackPressed();
        assertEquals(DS_StartActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }
}
