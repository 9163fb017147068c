/*
 * Follows a notification from the listener to the overlay window. post builds a notification as
 * the chat app would send it and feeds it to onNotificationPosted, which answers by starting
 * DS_OverlayService with extras. showOverlay runs that service and returns the first window added
 * through its static window manager, whose views the tests inspect and whose removal after five
 * seconds or a tap they wait for.
 */
package com.garvolor.edgemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DS_OverlayServiceTest {
    static final String CHAT = "com.example.chat";
    Application app;
    Intent open;

    @Before
    public void installChat() {
        // The edge view animates from the moment the window shows; frames come only as the test's
        // clock moves, so the 5 s removal runs when the test says.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        installRedIconChat();
        // Explicit intent to an activity in the chat package, wrapped as the notification's
        // content intent and expected back when the banner is tapped.
        open = new Intent(Intent.ACTION_VIEW).setClassName(CHAT, CHAT + ".Chat");
    }

    static void installRedIconChat() {
        // An adaptive icon, the platform's default app icon, is not a BitmapDrawable.
        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.RED);
        red.setSize(108, 108);
        // Every test expects red wherever a colour is taken from this icon.
        DS_AppListTest.install(CHAT, "Chat", true, new AdaptiveIconDrawable(red, null));
    }

    /** Posts a notification from the chat app to the listener, as Android would, and returns the overlay service start. */
    Intent post(int flags) {
        Notification.Builder builder = new Notification.Builder(app, "chat").setContentTitle("Anna")
                .setContentText("See you at six").setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE));
        // A new listener for each call, so no state carries over between posts made through this
        // helper.
        return post(Robolectric.buildService(DS_NotificationListenerExampleService.class).create().get(), builder, flags);
    }

    static Intent post(DS_NotificationListenerExampleService listener, Notification.Builder builder, int flags) {
        Notification notification = builder.setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        // Extra flags are ORed in after building, so a test can mark the notification ongoing or a
        // group summary.
        notification.flags |= flags;
        // Wrapped with the chat package as both package and op package, id 7 and uid 10001, in the
        // shape the system hands to a listener.
        StatusBarNotification sbn = new StatusBarNotification(CHAT, CHAT, 7, null, 10001, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        listener.onNotificationPosted(sbn);
        // Returns null when the listener started no service, which is how the skip test recognises
        // a dropped notification.
        return shadowOf(listener).getNextStartedService();
    }

    /** The windows added through the overlay service's window manager. */
    static List<View> windows() {
        // DS_OverlayService.manager is static, so windows added by any instance of the service
        // show up here.
        return ((ShadowWindowManagerImpl) Shadow.extract(DS_OverlayService.manager)).getViews();
    }

    static View showOverlay(Intent start) {
        // Runs create() followed by one start command with flags 0 and start id 1, delivering the
        // intent the way the system would.
        Robolectric.buildService(DS_OverlayService.class, start).create().startCommand(0, 1);
        return windows().get(0);
    }

    static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationShowsTheEnabledStylesForFiveSeconds() {
        DS_MainActivityTest.prefs().edit().putBoolean("big_style", true).putBoolean("sms_style", true).commit();
        Intent start = post(0);
        // The listener targets the service explicitly and copies the title, package and style
        // flags into extras.
        assertEquals(DS_OverlayService.class.getName(), start.getComponent().getClassName());
        assertEquals("Anna", start.getStringExtra("title"));
        assertEquals(CHAT, start.getStringExtra("package"));
        assertTrue(start.getBooleanExtra("is_Big_Style", false));
        assertTrue(start.getBooleanExtra("sms_style", false));

        View overlay = showOverlay(start);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.relative_simple).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layout_simple_top).getVisibility());
        assertEquals("Anna", text(overlay, R.id.tv_title));
        assertEquals("See you at six", text(overlay, R.id.tv_text));
        // The big banner takes its colour from the app icon by default.
        assertEquals(Color.RED, ((GradientDrawable) overlay.findViewById(R.id.layout_simple_top).getBackground()).getColor().getDefaultColor());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.relative_msg).getVisibility());
        // The small bar joins title and text with a tab, a space and a tab.
        assertEquals("Anna\t \tSee you at six", text(overlay, R.id.tv_sms));
        // Styles that are off, and the rounded mask, must stay hidden.
        for (int hidden : new int[]{R.id.relative_apple, R.id.relative_slim, R.id.relative_bookmark, R.id.relative_edge, R.id.roundedMastView}) {
            assertEquals(View.GONE, overlay.findViewById(hidden).getVisibility());
        }

        // Advancing the paused clock by 5 s runs the removal, leaving no overlay window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void notificationWithoutTextOrTargetTakesNoneFromTheOneBefore() {
        DS_NotificationListenerExampleService listener = Robolectric.buildService(DS_NotificationListenerExampleService.class).create().get();
        post(listener, new Notification.Builder(app, "chat").setContentTitle("Anna").setContentText("See you at six")
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)), 0);
        // The same listener gets a second notification with no text and no content intent; the
        // null extras show nothing from the first carried into the second.
        Intent start = post(listener, new Notification.Builder(app, "chat").setContentTitle("Backup done"), 0);
        assertEquals("Backup done", start.getStringExtra("title"));
        assertNull(start.getStringExtra("text"));
        assertNull(start.getParcelableExtra("pending_intent"));
    }

    @Test
    public void appThatIsNotInstalledGetsTheAccentColourAndEachStyleKeepsItsIconSize() {
        DS_MainActivityTest.prefs().edit().putBoolean("big_style", true).putInt("big_size", 0)
                .putBoolean("apple_style", true).putInt("apple_size", 3).commit();
        // No package by that name is installed, so no icon colour can be extracted and the accent
        // colour is used instead.
        Intent start = new Intent(app, DS_OverlayService.class).putExtra("package", "com.example.gone").putExtra("title", "Anna");
        View overlay = showOverlay(start);
        int accent = app.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((GradientDrawable) overlay.findViewById(R.id.layout_simple_top).getBackground()).getColor().getDefaultColor());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Icon widths scale with screen width over a 1080-wide reference: big size 0 maps to 110
        // and apple size 3 to 160, so on a 1080 px screen they are 110 px and 160 px.
        assertEquals(width * 110 / 1080, overlay.findViewById(R.id.img_icon).getLayoutParams().width);
        assertEquals(width * 160 / 1080, overlay.findViewById(R.id.img_icon_apple).getLayoutParams().width);
    }

    @Test
    public void ongoingNotificationsAndGroupSummariesAreSkipped() {
        assertNull(post(Notification.FLAG_ONGOING_EVENT));
        assertNull(post(Notification.FLAG_GROUP_SUMMARY));
    }

    @Test
    public void appInTheListUsesItsOwnSettings() {
        // With the package listed, only the CHAT-prefixed keys apply: the global big_style is
        // ignored and the prefixed apple style shows.
        DS_Constants.setSharedPreferenceStringList(app, "app_list", Collections.singletonList(CHAT));
        DS_MainActivityTest.prefs().edit().putBoolean("big_style", true).putBoolean(CHAT + "_apple_style", true).commit();
        Intent start = post(0);
        assertTrue(start.getBooleanExtra("apple_style", false));
        View overlay = showOverlay(start);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.relative_apple).getVisibility());
        assertEquals("Anna", text(overlay, R.id.tv_title_apple));
        assertEquals(View.GONE, overlay.findViewById(R.id.relative_simple).getVisibility());
    }

    @Test
    public void tapOnAVisibleBannerOpensTheNotificationAndClosesTheOverlay() {
        DS_MainActivityTest.prefs().edit().putBoolean("big_style", true).putBoolean("is_big_margin", true).putInt("big_margin_val", 30).commit();
        View overlay = showOverlay(post(0));
        View banner = overlay.findViewById(R.id.layout_simple_top);
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The margin scales with screen height over a 1920-high reference, times 4: on a 1920 px
        // screen a value of 30 gives 120 px.
        assertEquals(height * 4 * 30 / 1920, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        // A tap sends the stored content intent and removes the overlay window at once.
        banner.performClick();
        assertTrue(windows().isEmpty());
        assertEquals(open.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }
}
