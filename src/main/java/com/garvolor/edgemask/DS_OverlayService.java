/*
 * Shows each incoming notification as a full-screen overlay window from a foreground service. Each
 * start intent brings a title, text, package name and PendingIntent. onStartCommand re-measures
 * the screen and inflates the layout only once, keeping it in view. It writes the content into
 * every style's views, then reads style settings from the "M_Edge" preferences, per package when
 * the package is in app_list and globally otherwise. Enabled styles are sized as fractions of a
 * 1080x1920 reference screen and coloured from stored colours or the app icon's centre pixel. The
 * root view is added to the WindowManager and removed after 5 s, or when a visible banner is
 * tapped, which also sends the PendingIntent.
 */
package com.garvolor.edgemask;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DS_OverlayService extends Service {
    /**
     * The WindowManager that the overlay is added to and removed from. It is static and public,
     * and both onCreate and onStartCommand overwrite it. The click listeners and the 5 s timer
     * read this field when they run, so they remove the view through whichever instance was stored
     * last.
     */
    public static WindowManager manager;
    /**
     * Rebuilt on every start command. createFilterLayoutParams asks it for the window height on
     * API 26 and above, so it must be assigned before that method runs.
     */
    DS_ScreenManager sc_manager;
    /**
     * Opened on the "M_Edge" file. onStartCommand reads every style setting from it, either under
     * per-package keys or under global keys.
     */
    SharedPreferences pref;
    SharedPreferences.Editor et;
    /**
     * Colour of the centre pixel of the current notification's app icon, or colorAccent when no
     * bitmap is found. The bookmark, apple, big, message and slim blocks use it as their
     * background when their ext option is on. They compare it with pure white and pure black to
     * pick the text colour.
     */
    int app_icon_color;

    //bookmark style

    boolean bookmark_align_bottom = false, bookmark_two_line = false, bookmark_margin_enable = false, bookmark_ext = false;
    /**
     * Bookmark style settings, overwritten from preferences on every notification that carries
     * extras. bookmark_margin is multiplied by 4 into 1920ths of the screen height, and
     * bookmark_size picks text and icon size as shown in the bookmark block.
     */
    int bookmark_tv_color = 0, bookmark_bg_color = 0, bookmark_margin = 0, bookmark_duration = 0, bookmark_size = 0;

    //msg style

    boolean sms_align_bottom = false, sms_two_line = false, sms_margin_enable = false, sms_ext = false;
    /**
     * Message style settings. Unlike the other banner styles, sms_margin is scaled by 3 rather
     * than 4, and sms_size adds 1 sp per step rather than 2.
     */
    int sms_tv_color = 0, sms_bg_color = 0, sms_margin = 0, sms_duration = 0, sms_size = 0;

    //big style

    boolean big_align_bottom = false, big_ext_color = true, big_remove_margin = false, is_big_margin = false;
    /**
     * Big style settings. big_rounded_corner goes straight to GradientDrawable.setCornerRadius, so
     * it is in pixels. The initial values here only hold until the first notification reads the
     * preferences.
     */
    int big_text_color = 0, big_bg_color = 0, big_rounded_corner = 10, big_margin_val = 0, big_duration = 0, big_size = 0;

    //apple style

    boolean apple_align_bottom = false, apple_ext_color = true, apple_remove_margin = false, is_apple_margin = false;
    /**
     * Apple style settings. Its corner radius, apple_rounded_corner, is declared with the screen
     * size fields and is also in pixels.
     */
    int apple_text_color = 0, apple_bg_color = 0, apple_margin_val = 0, apple_duration = 0, apple_size = 0;

    /**
     * Window layout passed to addView. It is replaced by createFilterLayoutParams on every start
     * command, before the view is added.
     */
    WindowManager.LayoutParams param;
    Context context;
    /**
     * Root of the inflated overlay. It is null only until the first start command inflates it.
     * Afterwards the same view is refilled, re-added and removed for every notification, so all
     * the child view fields below stay bound to this one tree.
     */
    View view;
    RelativeLayout relative_msg, relative_simple, relative_edge, relative_slim, relative_apple, relative_bookmark, relative_ripple, main_layout;
    DisplayMetrics metrics;
    /**
     * handler holds the pending 5 s removal of the overlay. Its callbacks are dropped before it is
     * replaced on each notification.
     */
    Handler h_show, handler;
    LayoutInflater inflater;
    /**
     * Edge lighting view. When edge lighting is enabled, the edge block sizes it to the full
     * screen and calls setSpecificSettings on it.
     */
    DS_EdgeLightingView edge_view;
    LinearLayout layout_msg_top, layout_msg_bottom, layout_simple_bottom, layout_slim_right, layout_slim_left, layout_simple_top, layout_apple_bottom, layout_apple_top, layout_bookmark_bottom, layout_bookmark_top;
    TextView tv_text, tv_title, tv_text_bottom, tv_title_bottom, tv_sms, tv_sms_title, tv_sms_bottom, tv_sms_title_bottom, tv_slim_ticker_text, tv_ticker_text, tv_text_apple_bottom, tv_title_apple_bottom, tv_text_apple, tv_title_apple, tv_text_bookmark_bottom, tv_text_bookmark_top, tv_title_bookmark_bottom, tv_title_bookmark_top;
    /**
     * Vertical text views used by the slim style's right and left panels.
     */
    DS_VerticalTextView tv_slim_text, tv_slim_text_left, tv_slim_title, tv_slim_title_left;
    DS_RoundedCornersMaskView roundedMastView;
    DS_RippleLayout ripple;
    /**
     * Chosen from the SDK level on each start command. The params actually used for the window
     * come from createFilterLayoutParams.
     */
    int windowType;
    /**
     * color is the rounded corner colour from preferences; the per-package branch also paints it
     * on both slim panels. slim_width is a width in 1080ths of the screen, and slim_trans is an
     * alpha in tenths, as used in the slim block.
     */
    int color = 0, size = 0, slim_size = 3, slim_width = 100, slim_duration = 10, slim_trans = 50, slim_bg_color, slim_text_color;
    /**
     * Inside onStartCommand, locals named big_style, with_rounded and sms_style shadow these
     * fields, so the preference reads there do not touch them. The fields are read only by the
     * one-time inflation block. slim_ext_color and slim_right have no shadowing locals, so the
     * preference reads do update them.
     */
    boolean big_style = false, with_rounded = false, slim_ext_color = true, slim_right = true;
    boolean sms_style = false;
    /**
     * PendingIntent of the latest notification. The click listeners read this field at tap time,
     * so a tap on any banner sends the newest notification's intent. Nothing is sent while it is
     * null.
     */
    PendingIntent pendingIntent;
    ImageView img_app_icon, img_sms_icon, img_slim_icon, img_slim_icon_left, img_sms_icon_bottom, img_icon_apple, img_apple_icon_bottom, img_app_icon_bottom, img_icon_bookmark_bottom, img_icon_bookmark_top;
    /**
     * Screen size in pixels from the display metrics, reset at the start of every start command.
     * In portrait the navigation bar height is added to screenheight before any view is sized from
     * it.
     */
    int screenheight, screenwidth, apple_rounded_corner;
    /**
     * Packages that have their own style settings. A package in this list is looked up under keys
     * built from its name followed by "_".
     */
    public List<String> app_list = new ArrayList<>();

    /**
     * Returns null, so clients cannot bind; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Measures the screen, gets the WindowManager, loads the preferences and app_list, and enters
     * the foreground. onStartCommand repeats every one of these steps except startForeground, so
     * the values set here are replaced before any overlay is drawn.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("oncreate","+");
        context = this;

        // getNavigationBarHeight later compares these metrics with the real display size. It reads
        // the screenwidth and screenheight fields, so they must hold the metrics values at that
        // point.
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DS_WindowViewManager windowManager = new DS_WindowViewManager(manager);
        sc_manager = new DS_ScreenManager(this, manager);
        // The same "M_Edge" file is read again in onStartCommand, so preference changes are picked
        // up on each notification.
        pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();
        // Loaded again on each start command, so changes to the stored list apply from the next
        // notification on.
        app_list = DS_Constants.getSharedPreferenceStringList(context, "app_list");
        DS_AW_Utill.setNotification(context);
        // setNotification runs first, and startForeground then builds its notification from
        // DS_AW_Utill.builder. This happens in onCreate, so the service enters the foreground as
        // soon as it is created.
        startForeground(DS_AW_Utill.NOTIFICATION_ID, DS_AW_Utill.builder.build());

    }

    /**
     * Estimates the system bar size as the larger gap between the real display size and the
     * screenwidth and screenheight fields. Example: a real size of 1080x2340 against metrics of
     * 1080x2214 gives a width gap of 0 and a height gap of 126, so it returns 126. With a null
     * context or WindowManager, or on any Throwable, it returns 0. onStartCommand calls it before
     * adding the result to screenheight; calling it afterwards would measure against the enlarged
     * height.
     */
    public final int getNavigationBarHeight(Context context) {
        try {
            if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display d = wm.getDefaultDisplay();

                    Point realDisplaySize = new Point();
                    // getRealSize reports the full display, including areas such as the navigation
                    // bar that the metrics size can leave out.
                    d.getRealSize(realDisplaySize);

                    int displayHeight = realDisplaySize.y;
                    int displayWidth = realDisplaySize.x;

                    int widthDiff = displayWidth - screenwidth;
                    int heightDiff = displayHeight - screenheight;
                    // With the bar on a side, the width gap is the larger one, so taking the
                    // maximum covers both portrait and landscape.
                    return Math.max(widthDiff, heightDiff);
                }
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Builds the overlay window layout. It takes no focus and no touches, is laid out over the
     * whole screen without limits, is translucent, and is anchored top-left. From API 26 it uses
     * TYPE_APPLICATION_OVERLAY with its height from sc_manager. Below that it uses
     * TYPE_SYSTEM_OVERLAY with MATCH_PARENT in both directions. Both branches return the same
     * flags and gravity.
     */
    @SuppressLint("WrongConstant")
    private WindowManager.LayoutParams createFilterLayoutParams() {
        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT >= 26) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, sc_manager.getScreenHeight(),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,

                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // don't stop soft input
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // don't get touch events
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,

                    PixelFormat.TRANSLUCENT);
            // TOP | START puts the window's origin at the screen's top-left corner, so children
            // sized in pixels from screenwidth and screenheight line up with the screen.
            params.gravity = Gravity.TOP | Gravity.START;
            return params;
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,

                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // don't stop soft input
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // don't get touch events
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,

                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            return params;
        }
    }

    /**
     * Only passes the call on to the superclass.
     */
    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    /**
     * Handles one notification. It re-measures the screen, reloads the preferences, app_list and
     * notification builder, and builds the window params. It inflates the layout on the first
     * call. If the intent carries extras, it fills and styles every banner, adds the overlay and
     * posts its removal after 5 s. A null intent, or one without extras, only refreshes this state
     * and shows nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        Log.e("onStartCommand","+");
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();
        app_list = DS_Constants.getSharedPreferenceStringList(context, "app_list");
        // The builder is refreshed on each call, but startForeground is only called in onCreate.
        DS_AW_Utill.setNotification(context);
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DS_WindowViewManager windowManager = new DS_WindowViewManager(manager);
        sc_manager = new DS_ScreenManager(this, manager);
        param = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The window type chosen by SDK level is kept in windowType. The LayoutParams actually
            // passed to addView come from createFilterLayoutParams, which picks its own type.
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // Measured while screenheight still holds the plain metrics height; the portrait addition
        // comes after.
        int nav_height = getNavigationBarHeight(this);

        int rotation = 0;
        try {
            // getRotation returns 0 to 3.
            rotation = manager.getDefaultDisplay().getRotation();
        } catch (Throwable ignored) {
        }
        // Only rotation 0 adds the navigation bar height to screenheight. Other rotations leave it
        // as measured. screenheight is reset from the display metrics earlier in every call, so the
        // addition never builds up across notifications.
        if (rotation == 0 /* portrait */) {
            this.screenheight += nav_height;
        }
        // Replaces the params created above. On API 26 and above its height comes from sc_manager,
        // which was rebuilt just before.
        param = createFilterLayoutParams();

        // Runs only while view is still null, so normally once; later calls reuse the inflated
        // tree. The slim panel, mask, edge view and default icon sizes set here come from that
        // call's screen size. They change only where the style blocks below set them again.
        if (view == null) {
            inflater = (LayoutInflater) this.context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, since the view goes straight into its own window through
            // addView.
            view = inflater.inflate(R.layout.ds_noti_simple, null);
            roundedMastView = view.findViewById(R.id.roundedMastView);
            main_layout = view.findViewById(R.id.main_layout);
            relative_simple = view.findViewById(R.id.relative_simple);
            layout_simple_bottom = view.findViewById(R.id.layout_simple_bottom);
            layout_simple_top = view.findViewById(R.id.layout_simple_top);
            relative_bookmark = view.findViewById(R.id.relative_bookmark);
            layout_bookmark_bottom = view.findViewById(R.id.layout_bookmark_bottom);
            layout_bookmark_top = view.findViewById(R.id.layout_bookmark_top);
            relative_apple = view.findViewById(R.id.relative_apple);
            layout_apple_bottom = view.findViewById(R.id.layout_apple_bottom);
            layout_apple_top = view.findViewById(R.id.layout_apple_top);
            relative_edge = view.findViewById(R.id.relative_edge);
            edge_view = view.findViewById(R.id.edge_view);
            relative_slim = view.findViewById(R.id.relative_slim);
            layout_slim_right = view.findViewById(R.id.layout_slim_right);
            layout_slim_left = view.findViewById(R.id.layout_slim_left);
            img_slim_icon = view.findViewById(R.id.img_slim_icon);
            img_slim_icon_left = view.findViewById(R.id.img_slim_icon_left);
            tv_title_apple = view.findViewById(R.id.tv_title_apple);
            tv_text_apple = view.findViewById(R.id.tv_text_apple);
            tv_title_apple_bottom = view.findViewById(R.id.tv_title_apple_bottom);
            tv_text_apple_bottom = view.findViewById(R.id.tv_text_apple_bottom);
            img_icon_apple = view.findViewById(R.id.img_icon_apple);
            img_apple_icon_bottom = view.findViewById(R.id.img_apple_icon_bottom);
            img_app_icon = view.findViewById(R.id.img_icon);
            tv_text = view.findViewById(R.id.tv_text);
            tv_title = view.findViewById(R.id.tv_title);
            img_app_icon_bottom = view.findViewById(R.id.img_app_icon_bottom);
            tv_text_bottom = view.findViewById(R.id.tv_text_bottom);
            tv_title_bottom = view.findViewById(R.id.tv_title_bottom);
            tv_slim_title = view.findViewById(R.id.tv_slim_title);
            tv_slim_text = view.findViewById(R.id.tv_slim_text);
            tv_slim_title_left = view.findViewById(R.id.tv_slim_title_left);
            tv_slim_text_left = view.findViewById(R.id.tv_slim_text_left);
            tv_text_bookmark_bottom = view.findViewById(R.id.tv_text_bookmark_bottom);
            tv_text_bookmark_top = view.findViewById(R.id.tv_text_bookmark_top);
            img_icon_bookmark_bottom = view.findViewById(R.id.img_icon_bookmark_bottom);
            img_icon_bookmark_top = view.findViewById(R.id.img_icon_bookmark_top);
            tv_title_bookmark_top = view.findViewById(R.id.tv_title_bookmark_top);
            tv_title_bookmark_bottom = view.findViewById(R.id.tv_title_bookmark_bottom);
            relative_msg = view.findViewById(R.id.relative_msg);
            layout_msg_top = view.findViewById(R.id.layout_msg_top);
            layout_msg_bottom = view.findViewById(R.id.layout_msg_bottom);
            img_sms_icon = view.findViewById(R.id.img_sms_icon);
            tv_sms = view.findViewById(R.id.tv_sms);
            tv_sms_title = view.findViewById(R.id.tv_sms_title);
            tv_sms_title_bottom = view.findViewById(R.id.tv_sms_title_bottom);
            img_sms_icon_bottom = view.findViewById(R.id.img_sms_icon_bottom);
            tv_sms_bottom = view.findViewById(R.id.tv_sms_bottom);
            relative_ripple = view.findViewById(R.id.relative_ripple);
            ripple = view.findViewById(R.id.ripple);

            // Both slim panels start 100/1080 of the screen wide and full screen high; on a 1440
            // px wide screen that is 1440*100/1080 = 133 px. The slim block resizes them from
            // slim_width for each notification.
            RelativeLayout.LayoutParams params_right = (RelativeLayout.LayoutParams) layout_slim_right.getLayoutParams();
            int width_right = screenwidth * 100 / 1080;
            params_right.width = width_right;
            params_right.height = screenheight;
            params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout_slim_right.setLayoutParams(params_right);
            RelativeLayout.LayoutParams params_left = (RelativeLayout.LayoutParams) layout_slim_left.getLayoutParams();
            int width_left = screenwidth * 100 / 1080;
            params_left.width = width_left;
            params_left.height = screenheight;
            params_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout_slim_left.setLayoutParams(params_left);
            // The rounded corner mask and the edge view cover the whole screen, using screenheight
            // after the portrait navigation bar addition.
            RelativeLayout.LayoutParams params_rippleview = (RelativeLayout.LayoutParams) roundedMastView.getLayoutParams();
            int width_rippleview = screenwidth;
            params_rippleview.width = width_rippleview;
            params_rippleview.height = screenheight;
            roundedMastView.setLayoutParams(params_rippleview);
            RelativeLayout.LayoutParams params_edgeview = (RelativeLayout.LayoutParams) edge_view.getLayoutParams();
            int width_edgeview = screenwidth;
            params_edgeview.width = width_edgeview;
            params_edgeview.height = screenheight;
            edge_view.setLayoutParams(params_edgeview);
            // Default banner icon size is 100/1080 of the width by 100/1920 of the height; on
            // 1080x2214 that is 100 by 2214*100/1920 = 115 px.
            LinearLayout.LayoutParams params_sms_icon = (LinearLayout.LayoutParams) img_sms_icon.getLayoutParams();
            int width_sms_icon = screenwidth * 100 / 1080;
            int height_sms_icon = screenheight * 100 / 1920;
            params_sms_icon.width = width_sms_icon;
            params_sms_icon.height = height_sms_icon;
            img_sms_icon.setLayoutParams(params_sms_icon);
            // One LayoutParams object is handed to all six icon views. The style blocks later
            // give each style's icons a resized copy of it.
            img_sms_icon_bottom.setLayoutParams(params_sms_icon);
            img_app_icon.setLayoutParams(params_sms_icon);
            img_app_icon_bottom.setLayoutParams(params_sms_icon);
            img_icon_bookmark_bottom.setLayoutParams(params_sms_icon);
            img_icon_bookmark_top.setLayoutParams(params_sms_icon);
            LinearLayout.LayoutParams params_slim_icon = (LinearLayout.LayoutParams) img_slim_icon.getLayoutParams();
            int width_slim_icon = screenwidth * 100 / 1080;
            int height_slim_icon = screenheight * 100 / 1920;
            params_slim_icon.width = width_slim_icon;
            params_slim_icon.height = height_slim_icon;
            img_slim_icon.setLayoutParams(params_slim_icon);
            img_slim_icon_left.setLayoutParams(params_slim_icon);
            // Apple icons start at 70/1080 by 70/1920. img_app_icon_bottom is given this object
            // too, replacing the message icon params it received just above.
            LinearLayout.LayoutParams params_apple_icon = (LinearLayout.LayoutParams) img_apple_icon_bottom.getLayoutParams();
            int width_apple_icon = screenwidth * 70 / 1080;
            int height_apple_icon = screenheight * 70 / 1920;
            params_apple_icon.width = width_apple_icon;
            params_apple_icon.height = height_apple_icon;
            img_icon_apple.setLayoutParams(params_apple_icon);
            img_app_icon_bottom.setLayoutParams(params_apple_icon);
            // setSelected(true) is what lets a TextView scroll when it uses marquee ellipsizing.
            // It is set again for each notification below.
            tv_sms.setSelected(true);
            tv_sms_bottom.setSelected(true);
            // Reads the fields, not the same-named locals that the preference reads below fill.
            // Each notification sets these three visibilities again from its own settings.
            if (with_rounded) {
                roundedMastView.setVisibility(View.VISIBLE);
                roundedMastView.animateCornerSize();
            } else {
                roundedMastView.setVisibility(View.GONE);
            }
            if (big_style) {
                relative_simple.setVisibility(View.VISIBLE);
            } else {
                relative_simple.setVisibility(View.GONE);
            }
            if (sms_style) {
                relative_msg.setVisibility(View.VISIBLE);
            } else {
                relative_msg.setVisibility(View.GONE);
            }
        }

        // With START_STICKY the system may restart the service with a null intent. In that case
        // nothing is shown and no removal timer is posted.
        if (intent != null) {
            tv_sms.setSelected(true);
            tv_sms_bottom.setSelected(true);
            Bundle bn = intent.getExtras();
            // Without extras, nothing is filled, added or timed out; the overlay keeps whatever
            // state it had.
            if (bn != null) {
                String title = bn.getString("title");
                String pckg = bn.getString("package");
                String text = bn.getString("text");
                // get_AppIcon_bmp returns null for an unknown package, which makes the next line
                // fall back to colorAccent.
                Bitmap bmp = get_AppIcon_bmp(pckg);
                // The accent colour is the single pixel at the centre of the app icon; for a
                // 192x192 icon that is pixel (96, 96), and colorAccent when the package is not
                // found. It becomes the background of every style whose "ext" option is on.
                app_icon_color = bmp != null ? bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2) : getResources().getColor(R.color.colorAccent);
                // setPackageName is called on the class rather than on edge_view; the null check
                // ties the call to the layout having an edge view at all.
                if (edge_view != null) {
                    DS_EdgeLightingView.setPackageName(pckg);
                }
                tv_sms.setSelected(true);
                tv_sms_bottom.setSelected(true);
                // Read with Bundle.get and cast, so a value of another type under "pending_intent"
                // throws ClassCastException here. A missing key gives null, and then the click
                // listeners send nothing.
                pendingIntent = (PendingIntent) bn.get("pending_intent");
                // Ripple area is 1000/1080 wide and 700/1920 high; on 1080x2214 that is 1000 by
                // 2214*700/1920 = 807 px.
                RelativeLayout.LayoutParams params_ripple = (RelativeLayout.LayoutParams) relative_ripple.getLayoutParams();
                int width_ripple = screenwidth * 1000 / 1080;
                int height_ripple = screenheight * 700 / 1920;
                params_ripple.width = width_ripple;
                params_ripple.height = height_ripple;
                relative_ripple.setLayoutParams(params_ripple);
                RelativeLayout.LayoutParams params_relative_simple = (RelativeLayout.LayoutParams) relative_simple.getLayoutParams();
                int width_simple = screenwidth;
                int height_simple = screenheight;
                params_relative_simple.width = width_simple;
                params_relative_simple.height = height_simple;
                relative_simple.setLayoutParams(params_relative_simple);
                // Bookmark column: half the screen width, full height, on the right edge, ending
                // 196/1920 of the height above the bottom. On a 2214 px high screen that margin is
                // 2214*196/1920 = 226 px.
                RelativeLayout.LayoutParams params_relative_bookmark = (RelativeLayout.LayoutParams) relative_bookmark.getLayoutParams();
                int width_smart = screenwidth * 540 / 1080;
                int height_smart = RelativeLayout.LayoutParams.MATCH_PARENT;
                params_relative_bookmark.width = width_smart;
                params_relative_bookmark.height = height_smart;
                params_relative_bookmark.setMargins(0, 0, 0, (screenheight * 196 / 1920));
                params_relative_bookmark.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relative_bookmark.setLayoutParams(params_relative_bookmark);
                // Declared without values. Every branch of the if below assigns all seven before
                // they are read, as Java's definite assignment rule requires.
                boolean big_style;
                boolean with_rounded;
                boolean sms_style;
                boolean slim_style;
                boolean apple_style;
                boolean bookmark_style;
                boolean edge_enable;
                // Three cases. A non-empty app_list that contains the package uses keys built as
                // package + "_" + name, e.g. "com.example.app_big_style". A list without the
                // package, or an empty list, uses the global keys. The two global branches read
                // the same keys with the same defaults, so a change to one must be copied to the
                // other.
                if (app_list.size() > 0) {
                    if (app_list.contains(pckg)) {
                        // Some per-package keys differ from the global ones beyond the prefix.
                        // "_rounded_color" and "_rounded_size" pair with "color_rounded_corners"
                        // and "size_rounded_corners", and "_is_rounded" pairs with "with_rounded".
                        color = pref.getInt(pckg + "_rounded_color", Color.BLACK);
                        size = pref.getInt(pckg + "_rounded_size", 27);
                        big_style = pref.getBoolean(pckg + "_big_style", false);
                        with_rounded = pref.getBoolean(pckg + "_is_rounded", false);
                        sms_style = pref.getBoolean(pckg + "_sms_style", false);
                        slim_style = pref.getBoolean(pckg + "_slim_style", false);
                        apple_style = pref.getBoolean(pckg + "_apple_style", false);
                        bookmark_style = pref.getBoolean(pckg + "_bookmark_style", false);
                        edge_enable = pref.getBoolean(pckg + "_edge_enable", false);
                        slim_ext_color = pref.getBoolean(pckg + "_slim_ext_color", true);
                        // The default 10 gives alpha 1.0 in the slim block; the field's declared
                        // value of 50 is overwritten here before that block runs.
                        slim_trans = pref.getInt(pckg + "_slim_trans", 10);
                        slim_duration = pref.getInt(pckg + "_slim_duration", 10);
                        slim_width = pref.getInt(pckg + "_slim_width", 100);
                        slim_size = pref.getInt(pckg + "_slim_size", 3);
                        slim_bg_color = pref.getInt(pckg + "_slim_bg_color", getResources().getColor(R.color.default_color));
                        slim_text_color = pref.getInt(pckg + "_slim_text_color", Color.BLACK);
                        slim_right = pref.getBoolean(pckg + "_slim_right", true);
                        big_ext_color = pref.getBoolean(pckg + "_big_ext_color", true);
                        big_rounded_corner = pref.getInt(pckg + "_big_rounded_corner", 20);
                        big_duration = pref.getInt(pckg + "_big_duration", 10);
                        big_margin_val = pref.getInt(pckg + "_big_margin_val", 80);
                        big_size = pref.getInt(pckg + "_big_size", 3);
                        big_bg_color = pref.getInt(pckg + "_big_bg_color", getResources().getColor(R.color.default_color));
                        big_text_color = pref.getInt(pckg + "_big_text_color", Color.BLACK);
                        big_align_bottom = pref.getBoolean(pckg + "_big_align_bottom", false);
                        is_big_margin = pref.getBoolean(pckg + "_is_big_margin", false);
                        big_remove_margin = pref.getBoolean(pckg + "_big_remove_margin", false);
                        apple_ext_color = pref.getBoolean(pckg + "_apple_ext_color", true);
                        apple_rounded_corner = pref.getInt(pckg + "_apple_rounded_corner", 20);
                        apple_duration = pref.getInt(pckg + "_apple_duration", 10);
                        apple_margin_val = pref.getInt(pckg + "_apple_margin_val", 80);
                        apple_size = pref.getInt(pckg + "_apple_size", 3);
                        apple_bg_color = pref.getInt(pckg + "_apple_bg_color", getResources().getColor(R.color.default_color));
                        apple_text_color = pref.getInt(pckg + "_apple_text_color", Color.BLACK);
                        apple_align_bottom = pref.getBoolean(pckg + "_apple_align_bottom", false);
                        is_apple_margin = pref.getBoolean(pckg + "_is_apple_margin", false);
                        apple_remove_margin = pref.getBoolean(pckg + "_apple_remove_margin", false);
                        sms_ext = pref.getBoolean(pckg + "_sms_ext", false);
                        sms_two_line = pref.getBoolean(pckg + "_sms_two_line", false);
                        sms_align_bottom = pref.getBoolean(pckg + "_sms_align_bottom", false);
                        sms_margin_enable = pref.getBoolean(pckg + "_sms_margin_enable", false);
                        sms_tv_color = pref.getInt(pckg + "_sms_tv_color", Color.BLACK);
                        sms_bg_color = pref.getInt(pckg + "_sms_bg_color", getResources().getColor(R.color.default_color));
                        sms_margin = pref.getInt(pckg + "_sms_margin", 80);
                        sms_size = pref.getInt(pckg + "_sms_size", 3);
                        sms_duration = pref.getInt(pckg + "_sms_duration", 10);
                        bookmark_ext = pref.getBoolean(pckg + "_bookmark_ext", false);
                        bookmark_align_bottom = pref.getBoolean(pckg + "_bookmark_align_bottom", false);
                        bookmark_margin_enable = pref.getBoolean(pckg + "_bookmark_margin_enable", false);
                        bookmark_tv_color = pref.getInt(pckg + "_bookmark_tv_color", Color.BLACK);
                        bookmark_bg_color = pref.getInt(pckg + "_bookmark_bg_color", getResources().getColor(R.color.default_color));
                        bookmark_margin = pref.getInt(pckg + "_bookmark_margin", 50);
                        bookmark_size = pref.getInt(pckg + "_bookmark_size", 3);
                        bookmark_duration = pref.getInt(pckg + "_bookmark_duration", 10);
                        // The per-package branch passes the package name to the mask view; both
                        // global branches pass null.
                        roundedMastView.Set_packagename(pckg);
                        // Only this branch paints the slim panels with the rounded corner colour.
                        // When slim_style is on, the slim block repaints them from app_icon_color
                        // or slim_bg_color.
                        layout_slim_left.setBackgroundColor(color);
                        layout_slim_right.setBackgroundColor(color);
                        // Plain backgrounds from the stored colours. Each enabled style block
                        // below replaces them with a GradientDrawable, so these remain only on
                        // styles that are off.
                        layout_simple_bottom.setBackgroundColor(big_bg_color);
                        layout_simple_top.setBackgroundColor(big_bg_color);
                        layout_apple_top.setBackgroundColor(apple_bg_color);
                        layout_apple_bottom.setBackgroundColor(apple_bg_color);
                        layout_msg_bottom.setBackgroundColor(sms_bg_color);
                        layout_msg_top.setBackgroundColor(sms_bg_color);
                        layout_bookmark_bottom.setBackgroundColor(bookmark_bg_color);
                        layout_bookmark_top.setBackgroundColor(bookmark_bg_color);
                    } else {
                        // Global branch for a package that is not in a non-empty app_list.
                        roundedMastView.Set_packagename(null);
                        color = pref.getInt("color_rounded_corners", Color.BLACK);
                        size = pref.getInt("size_rounded_corners", 27);
                        big_style = pref.getBoolean("big_style", false);
                        with_rounded = pref.getBoolean("with_rounded", false);
                        sms_style = pref.getBoolean("sms_style", false);
                        slim_style = pref.getBoolean("slim_style", false);
                        apple_style = pref.getBoolean("apple_style", false);
                        bookmark_style = pref.getBoolean("bookmark_style", false);
                        edge_enable = pref.getBoolean("edge_enable", false);
                        slim_ext_color = pref.getBoolean("slim_ext_color", true);
                        slim_trans = pref.getInt("slim_trans", 10);
                        slim_duration = pref.getInt("slim_duration", 10);
                        slim_width = pref.getInt("slim_width", 100);
                        slim_size = pref.getInt("slim_size", 3);
                        slim_bg_color = pref.getInt("slim_bg_color", getResources().getColor(R.color.default_color));
                        slim_text_color = pref.getInt("slim_text_color", Color.BLACK);
                        slim_right = pref.getBoolean("slim_right", true);
                        apple_ext_color = pref.getBoolean("apple_ext_color", true);
                        apple_rounded_corner = pref.getInt("apple_rounded_corner", 20);
                        apple_duration = pref.getInt("apple_duration", 10);
                        apple_margin_val = pref.getInt("apple_margin_val", 80);
                        apple_size = pref.getInt("apple_size", 3);
                        apple_bg_color = pref.getInt("apple_bg_color", getResources().getColor(R.color.default_color));
                        apple_text_color = pref.getInt("apple_text_color", Color.BLACK);
                        apple_align_bottom = pref.getBoolean("apple_align_bottom", false);
                        is_apple_margin = pref.getBoolean("is_apple_margin", false);
                        apple_remove_margin = pref.getBoolean("apple_remove_margin", false);
                        big_ext_color = pref.getBoolean("big_ext_color", true);
                        big_rounded_corner = pref.getInt("big_rounded_corner", 20);
                        big_duration = pref.getInt("big_duration", 10);
                        big_margin_val = pref.getInt("big_margin_val", 80);
                        big_size = pref.getInt("big_size", 3);
                        big_bg_color = pref.getInt("big_bg_color", getResources().getColor(R.color.default_color));
                        big_text_color = pref.getInt("big_text_color", Color.BLACK);
                        big_align_bottom = pref.getBoolean("big_align_bottom", false);
                        is_big_margin = pref.getBoolean("is_big_margin", false);
                        big_remove_margin = pref.getBoolean("big_remove_margin", false);
                        sms_ext = pref.getBoolean("sms_ext", false);
                        sms_two_line = pref.getBoolean("sms_two_line", false);
                        sms_align_bottom = pref.getBoolean("sms_align_bottom", false);
                        sms_margin_enable = pref.getBoolean("sms_margin_enable", false);
                        sms_tv_color = pref.getInt("sms_tv_color", Color.BLACK);
                        sms_bg_color = pref.getInt("sms_bg_color", getResources().getColor(R.color.default_color));
                        sms_margin = pref.getInt("sms_margin", 80);
                        sms_size = pref.getInt("sms_size", 3);
                        sms_duration = pref.getInt("sms_duration", 10);
                        bookmark_ext = pref.getBoolean("bookmark_ext", false);
                        bookmark_align_bottom = pref.getBoolean("bookmark_align_bottom", false);
                        bookmark_margin_enable = pref.getBoolean("bookmark_margin_enable", false);
                        bookmark_tv_color = pref.getInt("bookmark_tv_color", Color.BLACK);
                        bookmark_bg_color = pref.getInt("bookmark_bg_color", getResources().getColor(R.color.default_color));
                        bookmark_margin = pref.getInt("bookmark_margin", 50);
                        bookmark_size = pref.getInt("bookmark_size", 3);
                        bookmark_duration = pref.getInt("bookmark_duration", 10);
                        layout_simple_bottom.setBackgroundColor(big_bg_color);
                        layout_simple_top.setBackgroundColor(big_bg_color);
                        layout_apple_bottom.setBackgroundColor(apple_bg_color);
                        layout_apple_top.setBackgroundColor(apple_bg_color);
                        layout_msg_bottom.setBackgroundColor(sms_bg_color);
                        layout_msg_top.setBackgroundColor(sms_bg_color);
                        layout_bookmark_bottom.setBackgroundColor(bookmark_bg_color);
                        layout_bookmark_top.setBackgroundColor(bookmark_bg_color);
                    }
                } else {
                    // Global branch for an empty app_list; it reads the same keys and defaults as
                    // the branch above.
                    roundedMastView.Set_packagename(null);
                    color = pref.getInt("color_rounded_corners", Color.BLACK);
                    size = pref.getInt("size_rounded_corners", 27);
                    big_style = pref.getBoolean("big_style", false);
                    with_rounded = pref.getBoolean("with_rounded", false);
                    sms_style = pref.getBoolean("sms_style", false);
                    slim_style = pref.getBoolean("slim_style", false);
                    apple_style = pref.getBoolean("apple_style", false);
                    bookmark_style = pref.getBoolean("bookmark_style", false);
                    edge_enable = pref.getBoolean("edge_enable", false);
                    slim_ext_color = pref.getBoolean("slim_ext_color", true);
                    slim_trans = pref.getInt("slim_trans", 10);
                    slim_duration = pref.getInt("slim_duration", 10);
                    slim_width = pref.getInt("slim_width", 100);
                    slim_size = pref.getInt("slim_size", 3);
                    slim_bg_color = pref.getInt("slim_bg_color", getResources().getColor(R.color.default_color));
                    slim_text_color = pref.getInt("slim_text_color", Color.BLACK);
                    slim_right = pref.getBoolean("slim_right", true);
                    apple_ext_color = pref.getBoolean("apple_ext_color", true);
                    apple_rounded_corner = pref.getInt("apple_rounded_corner", 20);
                    apple_duration = pref.getInt("apple_duration", 10);
                    apple_margin_val = pref.getInt("apple_margin_val", 80);
                    apple_size = pref.getInt("apple_size", 3);
                    apple_bg_color = pref.getInt("apple_bg_color", getResources().getColor(R.color.default_color));
                    apple_text_color = pref.getInt("apple_text_color", Color.BLACK);
                    apple_align_bottom = pref.getBoolean("apple_align_bottom", false);
                    is_apple_margin = pref.getBoolean("is_apple_margin", false);
                    apple_remove_margin = pref.getBoolean("apple_remove_margin", false);
                    big_ext_color = pref.getBoolean("big_ext_color", true);
                    big_rounded_corner = pref.getInt("big_rounded_corner", 20);
                    big_duration = pref.getInt("big_duration", 10);
                    big_margin_val = pref.getInt("big_margin_val", 80);
                    big_size = pref.getInt("big_size", 3);
                    big_bg_color = pref.getInt("big_bg_color", getResources().getColor(R.color.default_color));
                    big_text_color = pref.getInt("big_text_color", Color.BLACK);
                    big_align_bottom = pref.getBoolean("big_align_bottom", false);
                    is_big_margin = pref.getBoolean("is_big_margin", false);
                    big_remove_margin = pref.getBoolean("big_remove_margin", false);
                    sms_ext = pref.getBoolean("sms_ext", false);
                    sms_two_line = pref.getBoolean("sms_two_line", false);
                    sms_align_bottom = pref.getBoolean("sms_align_bottom", false);
                    sms_margin_enable = pref.getBoolean("sms_margin_enable", false);
                    sms_tv_color = pref.getInt("sms_tv_color", Color.BLACK);
                    sms_bg_color = pref.getInt("sms_bg_color", getResources().getColor(R.color.default_color));
                    sms_margin = pref.getInt("sms_margin", 80);
                    sms_size = pref.getInt("sms_size", 3);
                    sms_duration = pref.getInt("sms_duration", 10);
                    bookmark_ext = pref.getBoolean("bookmark_ext", false);
                    bookmark_align_bottom = pref.getBoolean("bookmark_align_bottom", false);
                    bookmark_margin_enable = pref.getBoolean("bookmark_margin_enable", false);
                    bookmark_tv_color = pref.getInt("bookmark_tv_color", Color.BLACK);
                    bookmark_bg_color = pref.getInt("bookmark_bg_color", getResources().getColor(R.color.default_color));
                    bookmark_margin = pref.getInt("bookmark_margin", 50);
                    bookmark_size = pref.getInt("bookmark_size", 3);
                    bookmark_duration = pref.getInt("bookmark_duration", 10);
                    layout_simple_bottom.setBackgroundColor(big_bg_color);
                    layout_simple_top.setBackgroundColor(big_bg_color);
                    layout_apple_bottom.setBackgroundColor(apple_bg_color);
                    layout_apple_top.setBackgroundColor(apple_bg_color);
                    layout_msg_bottom.setBackgroundColor(sms_bg_color);
                    layout_msg_top.setBackgroundColor(sms_bg_color);
                    layout_bookmark_bottom.setBackgroundColor(bookmark_bg_color);
                    layout_bookmark_top.setBackgroundColor(bookmark_bg_color);
                }
                Log.e("pen", pendingIntent + "");
                Log.e("sms_bg_color", sms_bg_color + "");
                // Every style's views get the same title, text and icon whether or not that style
                // is shown, so the style blocks below only size, colour and show them. get_AppIcon
                // is called once per image view and gives null for an unknown package, which
                // leaves that image empty.
                img_app_icon.setImageDrawable(get_AppIcon(pckg));
                tv_title.setText(title);
                tv_text.setText(text);
                img_app_icon_bottom.setImageDrawable(get_AppIcon(pckg));
                tv_title_bottom.setText(title);
                tv_text_bottom.setText(text);
                img_apple_icon_bottom.setImageDrawable(get_AppIcon(pckg));
                img_icon_apple.setImageDrawable(get_AppIcon(pckg));
                tv_title_apple.setText(title);
                tv_title_apple_bottom.setText(title);
                tv_text_apple_bottom.setText(text);
                tv_text_apple.setText(text);
                img_sms_icon.setImageDrawable(get_AppIcon(pckg));
                // This one-line text is replaced in the message block, which uses its own
                // separator and may split title and text.
                tv_sms.setText(title + " \t \t " + text);
                img_sms_icon_bottom.setImageDrawable(get_AppIcon(pckg));
                tv_sms_bottom.setText(title + "\t \t " + text);
                img_slim_icon.setImageDrawable(get_AppIcon(pckg));
                tv_slim_title.setText(title);
                tv_slim_text.setText(text);
                img_slim_icon_left.setImageDrawable(get_AppIcon(pckg));
                tv_slim_title_left.setText(title);
                tv_slim_text_left.setText(text);
                img_icon_bookmark_bottom.setImageDrawable(get_AppIcon(pckg));
                tv_title_bookmark_bottom.setText(title);
                tv_text_bookmark_bottom.setText(text);
                img_icon_bookmark_top.setImageDrawable(get_AppIcon(pckg));
                tv_title_bookmark_top.setText(title);
                tv_text_bookmark_top.setText(text);
                Log.e("edge",edge_enable+"");
                Log.e("edge",DS_EdgeLightingView.PackageName);
                Log.e("edgewidth",edge_view.getWidth()+"");
                Log.e("edgeheight",edge_view.getHeight()+"");
                Log.e("rainbow",pref.getBoolean("edgeLightingRainbowColorEnable0",false)+"");
                // When enabled, the edge view is stretched to the full screen again, since its
                // size is otherwise set only at inflation, and then setSpecificSettings is called
                // on it.
                if (edge_enable) {
                    if (edge_view != null) {
                        RelativeLayout.LayoutParams params_edge = (RelativeLayout.LayoutParams) edge_view.getLayoutParams();
                        params_edge.width = screenwidth;
                        params_edge.height = screenheight;
                        edge_view.setLayoutParams(params_edge);
                    }
                    relative_edge.setVisibility(View.VISIBLE);
                    edge_view.setSpecificSettings();
                } else {
                    relative_edge.setVisibility(View.GONE);
                }
                if (with_rounded) {
                    roundedMastView.setVisibility(View.VISIBLE);
                    roundedMastView.animateCornerSize();
                } else {
                    roundedMastView.setVisibility(View.GONE);
                }
                Log.e("bookmark111", bookmark_style + "");
                // Bookmark banner: sets margins, picks top or bottom placement, colours and sizes,
                // and then shows the section.
                if (bookmark_style) {
                    Log.e("bookmark", bookmark_style + "");
                    relative_bookmark.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params_bookmark_bottom = (RelativeLayout.LayoutParams) layout_bookmark_bottom.getLayoutParams();
                    int w_bmb = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    int h_bmb = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_bookmark_bottom.width = w_bmb;
                    params_bookmark_bottom.height = h_bmb;
                    // b_mrgn is four times the stored margin, in 1920ths of the screen height. The
                    // default 50 gives 200, the same fixed value used when the margin option is
                    // off. On a 2214 px high screen, a margin of 80 gives 320, so the margin is
                    // 2214*320/1920 = 369 px.
                    int b_mrgn = 4 * bookmark_margin;
                    Log.e("bookmark_margin_enable", bookmark_margin_enable + "");
                    Log.e("bookmark_margin", bookmark_margin + "");
                    if (bookmark_margin_enable) {
                        params_bookmark_bottom.setMargins(0, 0, 0, (screenheight * b_mrgn / 1920));
                    } else {
                        params_bookmark_bottom.setMargins(0, 0, 0, (screenheight * 200 / 1920));
                    }
                    layout_bookmark_bottom.setLayoutParams(params_bookmark_bottom);
                    RelativeLayout.LayoutParams params_bookmark_top = (RelativeLayout.LayoutParams) layout_bookmark_top.getLayoutParams();
                    int w_bmt = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    int h_bmt = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_bookmark_top.width = w_bmt;
                    params_bookmark_top.height = h_bmt;
                    if (bookmark_margin_enable) {
                        params_bookmark_top.setMargins(0, (screenheight * b_mrgn / 1920), 0, 0);
                    } else {
                        params_bookmark_top.setMargins(0, (screenheight * 200 / 1920), 0, 0);
                    }
                    layout_bookmark_top.setLayoutParams(params_bookmark_top);
                    // Only one of the two bookmark layouts is visible: the bottom one when
                    // align_bottom is set, otherwise the top one.
                    if (bookmark_align_bottom) {
                        layout_bookmark_bottom.setVisibility(View.VISIBLE);
                        layout_bookmark_top.setVisibility(View.GONE);
                    } else {
                        layout_bookmark_bottom.setVisibility(View.GONE);
                        layout_bookmark_top.setVisibility(View.VISIBLE);
                    }
                    // One drawable instance is set on both bookmark layouts, so both show the same
                    // colour.
                    GradientDrawable gradientDrawable_bookmark = new GradientDrawable();
                    if (bookmark_ext) {
                        gradientDrawable_bookmark.setColor(app_icon_color);
                    } else {
                        gradientDrawable_bookmark.setColor(bookmark_bg_color);
                    }
                    layout_bookmark_top.setBackground(gradientDrawable_bookmark);
                    layout_bookmark_bottom.setBackground(gradientDrawable_bookmark);
                    // With ext colour on, text is black only when the icon colour is exactly
                    // opaque white (0xFFFFFFFF). Pure black and every other colour, near-white
                    // included, get white text. The apple, big, message and slim blocks use the
                    // same rule.
                    if (bookmark_ext) {
                        if (app_icon_color == Color.WHITE) {
                            tv_text_bookmark_bottom.setTextColor(Color.BLACK);
                            tv_text_bookmark_top.setTextColor(Color.BLACK);
                            tv_title_bookmark_bottom.setTextColor(Color.BLACK);
                            tv_title_bookmark_top.setTextColor(Color.BLACK);
                        } else if (app_icon_color == Color.BLACK) {
                            tv_text_bookmark_bottom.setTextColor(Color.WHITE);
                            tv_text_bookmark_top.setTextColor(Color.WHITE);
                            tv_title_bookmark_bottom.setTextColor(Color.WHITE);
                            tv_title_bookmark_top.setTextColor(Color.WHITE);
                        } else {
                            tv_title_bookmark_top.setTextColor(Color.WHITE);
                            tv_title_bookmark_bottom.setTextColor(Color.WHITE);
                            tv_text_bookmark_bottom.setTextColor(Color.WHITE);
                            tv_text_bookmark_top.setTextColor(Color.WHITE);
                        }
                    } else {
                        tv_title_bookmark_top.setTextColor(bookmark_tv_color);
                        tv_title_bookmark_bottom.setTextColor(bookmark_tv_color);
                        tv_text_bookmark_top.setTextColor(bookmark_tv_color);
                        tv_text_bookmark_bottom.setTextColor(bookmark_tv_color);
                    }
                    // A size of 0 or 1 gives 12 sp text and icons of 110/1080 of the width. Any
                    // other size gives 15 + 2 * size sp and 160/1080 icons. The default 3 gives 21
                    // sp text and, on a 1080 px wide screen, 160 px icons.
                    if (bookmark_size == 0 || bookmark_size == 1) {
                        tv_text_bookmark_top.setTextSize(12);
                        tv_text_bookmark_bottom.setTextSize(12);
                        tv_title_bookmark_bottom.setTextSize(12);
                        tv_title_bookmark_top.setTextSize(12);
                        // Each style resizes a copy of the params fetched here, so other icons
                        // that hold the same object keep the size their own style gives them.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_icon_bookmark_top.getLayoutParams());
                        int w_apl = screenwidth * 110 / 1080;
                        int h_apl = screenheight * 110 / 1920;
                        params.width = w_apl;
                        params.height = h_apl;
                        img_icon_bookmark_top.setLayoutParams(params);
                        img_icon_bookmark_bottom.setLayoutParams(params);
                    } else {
                        tv_text_bookmark_top.setTextSize(15 + (bookmark_size * 2));
                        tv_text_bookmark_bottom.setTextSize(15 + (bookmark_size * 2));
                        tv_title_bookmark_bottom.setTextSize(15 + (bookmark_size * 2));
                        tv_title_bookmark_top.setTextSize(15 + (bookmark_size * 2));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_icon_bookmark_bottom.getLayoutParams());
                        int w_apl = screenwidth * 160 / 1080;
                        int h_apl = screenheight * 160 / 1920;
                        params.width = w_apl;
                        params.height = h_apl;
                        img_icon_bookmark_top.setLayoutParams(params);
                        img_icon_bookmark_bottom.setLayoutParams(params);
                    }
                    // The section is made visible again here; the first setVisibility at the top
                    // of this block already did so.
                    relative_bookmark.setVisibility(View.VISIBLE);
                } else {
                    relative_bookmark.setVisibility(View.GONE);
                }
                // Apple banner: 1000/1080 of the width, at the top or bottom, with rounded
                // corners. Its margins use four times apple_margin_val, or 200 when the margin
                // option is off, both in 1920ths of the height.
                if (apple_style) {
                    RelativeLayout.LayoutParams params_apple_bottom = (RelativeLayout.LayoutParams) layout_apple_bottom.getLayoutParams();
                    int w_aab = screenwidth * 1000 / 1080;
                    int h_aab = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_apple_bottom.width = w_aab;
                    params_apple_bottom.height = h_aab;
                    int b_mrgn = 4 * apple_margin_val;
                    if (is_apple_margin) {
                        params_apple_bottom.setMargins(0, 0, 0, (screenheight * b_mrgn / 1920));
                    } else {
                        params_apple_bottom.setMargins(0, 0, 0, (screenheight * 200 / 1920));
                    }
                    layout_apple_bottom.setLayoutParams(params_apple_bottom);
                    RelativeLayout.LayoutParams params_apple_top = (RelativeLayout.LayoutParams) layout_apple_top.getLayoutParams();
                    int w_aat = screenwidth * 1000 / 1080;
                    int h_aat = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_apple_top.width = w_aat;
                    params_apple_top.height = h_aat;
                    if (is_apple_margin) {
                        params_apple_top.setMargins(0, (screenheight * b_mrgn / 1920), 0, 0);
                    } else {
                        params_apple_top.setMargins(0, (screenheight * 200 / 1920), 0, 0);
                    }
                    layout_apple_top.setLayoutParams(params_apple_top);
                    if (apple_align_bottom) {
                        layout_apple_bottom.setVisibility(View.VISIBLE);
                        layout_apple_top.setVisibility(View.GONE);
                    } else {
                        layout_apple_bottom.setVisibility(View.GONE);
                        layout_apple_top.setVisibility(View.VISIBLE);
                    }
                    GradientDrawable gradientDrawable_apple = new GradientDrawable();
                    if (apple_ext_color) {
                        gradientDrawable_apple.setColor(app_icon_color);
                    } else {
                        gradientDrawable_apple.setColor(apple_bg_color);
                    }
                    // Radius in pixels, default 20; the same drawable backs both apple layouts.
                    gradientDrawable_apple.setCornerRadius(apple_rounded_corner);
                    layout_apple_top.setBackground(gradientDrawable_apple);
                    layout_apple_bottom.setBackground(gradientDrawable_apple);
                    if (apple_ext_color) {
                        if (app_icon_color == Color.WHITE) {
                            tv_text_apple.setTextColor(Color.BLACK);
                            tv_title_apple.setTextColor(Color.BLACK);
                            tv_text_apple_bottom.setTextColor(Color.BLACK);
                            tv_title_apple_bottom.setTextColor(Color.BLACK);
                        } else if (app_icon_color == Color.BLACK) {
                            tv_text_apple.setTextColor(Color.WHITE);
                            tv_title_apple.setTextColor(Color.WHITE);
                            tv_text_apple_bottom.setTextColor(Color.WHITE);
                            tv_title_apple_bottom.setTextColor(Color.WHITE);
                        } else {
                            tv_text_apple.setTextColor(Color.WHITE);
                            tv_title_apple.setTextColor(Color.WHITE);
                            tv_text_apple_bottom.setTextColor(Color.WHITE);
                            tv_title_apple_bottom.setTextColor(Color.WHITE);
                        }
                    } else {
                        tv_text_apple.setTextColor(apple_text_color);
                        tv_title_apple.setTextColor(apple_text_color);
                        tv_text_apple_bottom.setTextColor(apple_text_color);
                        tv_title_apple_bottom.setTextColor(apple_text_color);
                    }
                    // Same size rule as the bookmark block: 0 or 1 gives 12 sp with 110/1080
                    // icons, otherwise 15 + 2 * size sp with 160/1080 icons.
                    if (apple_size == 0 || apple_size == 1) {
                        tv_text_apple.setTextSize(12);
                        tv_title_apple.setTextSize(12);
                        tv_text_apple_bottom.setTextSize(12);
                        tv_title_apple_bottom.setTextSize(12);
                        // Copied because at inflation this params object was also given to
                        // img_app_icon_bottom, which the big style sizes on its own.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_icon_apple.getLayoutParams());
                        int w_apl = screenwidth * 110 / 1080;
                        int h_apl = screenheight * 110 / 1920;
                        params.width = w_apl;
                        params.height = h_apl;
                        img_apple_icon_bottom.setLayoutParams(params);
                        img_icon_apple.setLayoutParams(params);
                    } else {
                        tv_text_apple.setTextSize(15 + (apple_size * 2));
                        tv_title_apple.setTextSize(15 + (apple_size * 2));
                        tv_text_apple_bottom.setTextSize(15 + (apple_size * 2));
                        tv_title_apple_bottom.setTextSize(15 + (apple_size * 2));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_icon_apple.getLayoutParams());
                        int w_apl = screenwidth * 160 / 1080;
                        int h_apl = screenheight * 160 / 1920;
                        params.width = w_apl;
                        params.height = h_apl;
                        img_apple_icon_bottom.setLayoutParams(params);
                        img_icon_apple.setLayoutParams(params);
                    }
                    relative_apple.setVisibility(View.VISIBLE);
                } else {
                    relative_apple.setVisibility(View.GONE);
                }

                // Big banner: the bottom layout is 900/1080 wide and the top one 1000/1080; both
                // wrap their height. As an example of the margin, big_margin_val 80 with the
                // option on gives 320/1920 of the height, i.e. 320 px on a 1920 px high screen.
                if (big_style) {
                    relative_simple.setVisibility(View.VISIBLE);
                    Log.e("align_bottom", big_align_bottom + "");
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_simple_bottom.getLayoutParams();
                    int width_big = screenwidth * 900 / 1080;
                    int height_big = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.width = width_big;
                    params.height = height_big;
                    // The margin takes the same 4x scale and fixed 200 as the apple style.
                    params.setMargins(0, 0, 0, screenheight * (is_big_margin ? 4 * big_margin_val : 200) / 1920);
                    layout_simple_bottom.setLayoutParams(params);
                    RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) layout_simple_top.getLayoutParams();
                    int width_tp = screenwidth * 1000 / 1080;
                    int height_tp = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_top.width = width_tp;
                    params_top.height = height_tp;
                    params_top.setMargins(0, screenheight * (is_big_margin ? 4 * big_margin_val : 200) / 1920, 0, 0);
                    layout_simple_top.setLayoutParams(params_top);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    if (big_ext_color) {
                        gradientDrawable.setColor(app_icon_color);
                    } else {
                        gradientDrawable.setColor(big_bg_color);
                    }
                    // Radius in pixels from big_rounded_corner, default 20.
                    gradientDrawable.setCornerRadius(big_rounded_corner);
                    layout_simple_bottom.setBackground(gradientDrawable);
                    layout_simple_top.setBackground(gradientDrawable);
                    if (big_ext_color) {
                        if (app_icon_color == Color.WHITE) {
                            tv_title.setTextColor(Color.BLACK);
                            tv_text.setTextColor(Color.BLACK);
                            tv_title_bottom.setTextColor(Color.BLACK);
                            tv_text_bottom.setTextColor(Color.BLACK);
                        } else if (app_icon_color == Color.BLACK) {
                            tv_title.setTextColor(Color.WHITE);
                            tv_text.setTextColor(Color.WHITE);
                            tv_title_bottom.setTextColor(Color.WHITE);
                            tv_text_bottom.setTextColor(Color.WHITE);
                        } else {
                            tv_title.setTextColor(Color.WHITE);
                            tv_text.setTextColor(Color.WHITE);
                            tv_title_bottom.setTextColor(Color.WHITE);
                            tv_text_bottom.setTextColor(Color.WHITE);
                        }
                    } else {
                        tv_title.setTextColor(big_text_color);
                        tv_text.setTextColor(big_text_color);
                        tv_title_bottom.setTextColor(big_text_color);
                        tv_text_bottom.setTextColor(big_text_color);
                    }
                    // Same size rule as the bookmark and apple blocks; the copied params keep the
                    // resize off the other views that held the same object.
                    if (big_size == 0 || big_size == 1) {
                        tv_title.setTextSize(12);
                        tv_text.setTextSize(12);
                        tv_title_bottom.setTextSize(12);
                        tv_text_bottom.setTextSize(12);
                        LinearLayout.LayoutParams params_b = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_app_icon_bottom.getLayoutParams());
                        int w_apl = screenwidth * 110 / 1080;
                        int h_apl = screenheight * 110 / 1920;
                        params_b.width = w_apl;
                        params_b.height = h_apl;
                        img_app_icon.setLayoutParams(params_b);
                        img_app_icon_bottom.setLayoutParams(params_b);
                    } else {
                        tv_title.setTextSize(15 + (big_size * 2));
                        tv_text.setTextSize(15 + (big_size * 2));
                        tv_title_bottom.setTextSize(15 + (big_size * 2));
                        tv_text_bottom.setTextSize(15 + (big_size * 2));
                        LinearLayout.LayoutParams params_b = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_app_icon_bottom.getLayoutParams());
                        int w_apl = screenwidth * 160 / 1080;
                        int h_apl = screenheight * 160 / 1920;
                        params_b.width = w_apl;
                        params_b.height = h_apl;
                        img_app_icon.setLayoutParams(params_b);
                        img_app_icon_bottom.setLayoutParams(params_b);
                    }
                    // Only one big layout is shown: the bottom one when big_align_bottom is set,
                    // otherwise the top one.
                    if (big_align_bottom) {
                        layout_simple_bottom.setVisibility(View.VISIBLE);
                        layout_simple_top.setVisibility(View.GONE);
                    } else {
                        layout_simple_bottom.setVisibility(View.GONE);
                        layout_simple_top.setVisibility(View.VISIBLE);
                    }
                    relative_simple.setVisibility(View.VISIBLE);
                } else {
                    relative_simple.setVisibility(View.GONE);
                }

                // Message banner: 1000/1080 of the width, at the top or bottom. Its margin is
                // three times sms_margin in 1920ths of the height; the default 80 gives 240. With
                // the option off the margin is 120. On a 1920 px high screen those come to 240 px
                // and 120 px.
                if (sms_style) {
                    RelativeLayout.LayoutParams params_msg_bottom = (RelativeLayout.LayoutParams) layout_msg_bottom.getLayoutParams();
                    int w_msg = screenwidth * 1000 / 1080;
                    int h_msg = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_msg_bottom.width = w_msg;
                    params_msg_bottom.height = h_msg;
                    int b_mrgn = 3 * sms_margin;
                    if (sms_margin_enable) {
                        params_msg_bottom.setMargins(0, 0, 0, (screenheight * b_mrgn / 1920));
                    } else {
                        params_msg_bottom.setMargins(0, 0, 0, (screenheight * 120 / 1920));
                    }
                    layout_msg_bottom.setLayoutParams(params_msg_bottom);
                    RelativeLayout.LayoutParams params_msg_top = (RelativeLayout.LayoutParams) layout_msg_top.getLayoutParams();
                    int w_mt = screenwidth * 1000 / 1080;
                    int h_mt = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_msg_top.width = w_mt;
                    params_msg_top.height = h_mt;
                    if (sms_margin_enable) {
                        params_msg_top.setMargins(0, (screenheight * b_mrgn / 1920), 0, 0);
                    } else {
                        params_msg_top.setMargins(0, (screenheight * 120 / 1920), 0, 0);
                    }
                    layout_msg_top.setLayoutParams(params_msg_top);
                    relative_msg.setVisibility(View.VISIBLE);
                    if (sms_align_bottom) {
                        layout_msg_top.setVisibility(View.GONE);
                        layout_msg_bottom.setVisibility(View.VISIBLE);
                    } else {
                        layout_msg_bottom.setVisibility(View.GONE);
                        layout_msg_top.setVisibility(View.VISIBLE);
                    }
                    Log.e("sms_align_bottom", sms_align_bottom + "");
                    Log.e("sms_two_line", sms_two_line + "");
                    // Two-line mode shows the title and the text in separate views. One-line mode
                    // hides the title views and joins title and text in the scrolling view.
                    if (sms_two_line) {
                        tv_sms_title_bottom.setVisibility(View.VISIBLE);
                        tv_sms_title.setVisibility(View.VISIBLE);
                        tv_sms_title.setText(title);
                        tv_sms_title_bottom.setText(title);
                        tv_sms.setText(text);
                        tv_sms_bottom.setText(text);
                    } else {
                        tv_sms_title_bottom.setVisibility(View.GONE);
                        tv_sms_title.setVisibility(View.GONE);
                        tv_sms.setText(title + "\t \t" + text);
                        tv_sms_bottom.setText(title + "\t \t" + text);
                    }
                    // With sms_ext on, the background follows the app icon colour; otherwise it
                    // uses sms_bg_color. One drawable backs both layouts.
                    GradientDrawable gradientDrawable_msg = new GradientDrawable();
                    if (sms_ext) {
                        gradientDrawable_msg.setColor(app_icon_color);
                    } else {
                        gradientDrawable_msg.setColor(sms_bg_color);
                    }
                    layout_msg_top.setBackground(gradientDrawable_msg);
                    layout_msg_bottom.setBackground(gradientDrawable_msg);
                    if (sms_ext) {
                        if (app_icon_color == Color.WHITE) {
                            tv_sms_title.setTextColor(Color.BLACK);
                            tv_sms.setTextColor(Color.BLACK);
                            tv_sms_title_bottom.setTextColor(Color.BLACK);
                            tv_sms_bottom.setTextColor(Color.BLACK);
                        } else if (app_icon_color == Color.BLACK) {
                            tv_sms_title.setTextColor(Color.WHITE);
                            tv_sms.setTextColor(Color.WHITE);
                            tv_sms_title_bottom.setTextColor(Color.WHITE);
                            tv_sms_bottom.setTextColor(Color.WHITE);
                        } else {
                            tv_sms_title.setTextColor(Color.WHITE);
                            tv_sms.setTextColor(Color.WHITE);
                            tv_sms_title_bottom.setTextColor(Color.WHITE);
                            tv_sms_bottom.setTextColor(Color.WHITE);
                        }
                    } else {
                        tv_sms_title.setTextColor(sms_tv_color);
                        tv_sms.setTextColor(sms_tv_color);
                        tv_sms_title_bottom.setTextColor(sms_tv_color);
                        tv_sms_bottom.setTextColor(sms_tv_color);
                    }
                    if (sms_size == 0 || sms_size == 1) {
                        tv_sms_title.setTextSize(12);
                        tv_sms.setTextSize(12);
                        tv_sms_title_bottom.setTextSize(12);
                        tv_sms_bottom.setTextSize(12);
                        // img_sms_icon_bottom shares its params with other icons since
                        // inflation, so only a copy is resized.
                        LinearLayout.LayoutParams params_sm = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_sms_icon_bottom.getLayoutParams());
                        int w_sm = screenwidth * 110 / 1080;
                        int h_sm = screenheight * 110 / 1920;
                        params_sm.width = w_sm;
                        params_sm.height = h_sm;
                        img_sms_icon_bottom.setLayoutParams(params_sm);
                        img_sms_icon.setLayoutParams(params_sm);
                    } else {
                        // Text grows by 1 sp per size step here, so the default 3 gives 18 sp;
                        // icons still switch from 110/1080 to 160/1080.
                        tv_sms_title.setTextSize(15 + sms_size);
                        tv_sms.setTextSize(15 + sms_size);
                        tv_sms_title_bottom.setTextSize(15 + sms_size);
                        tv_sms_bottom.setTextSize(15 + sms_size);
                        LinearLayout.LayoutParams params_sm = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) img_sms_icon_bottom.getLayoutParams());
                        int w_sm = screenwidth * 160 / 1080;
                        int h_sm = screenheight * 160 / 1920;
                        params_sm.width = w_sm;
                        params_sm.height = h_sm;
                        img_sms_icon.setLayoutParams(params_sm);
                        img_sms_icon_bottom.setLayoutParams(params_sm);
                    }
                } else {
                    relative_msg.setVisibility(View.GONE);
                }

                // Slim banner: a vertical panel on the right or left edge, full height and
                // slim_width/1080 of the screen wide.
                if (slim_style) {
                    relative_slim.setVisibility(View.VISIBLE);
                    // startAnimation replaces any animation the view is already running. The
                    // bounce animation loaded next, driven by DS_MyBounceInterpolator(0.2, 20), is
                    // the one left on relative_slim.
                    TranslateAnimation translateAnim = new TranslateAnimation(0, 500, 0, 0);
                    translateAnim.setDuration(4000);
                    translateAnim.setFillAfter(true);
                    relative_slim.startAnimation(translateAnim);
                    relative_slim.setVisibility(View.VISIBLE);
                    final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
                    DS_MyBounceInterpolator interpolator = new DS_MyBounceInterpolator(0.2, 20);
                    myAnim.setInterpolator(interpolator);
                    relative_slim.startAnimation(myAnim);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_slim_right.getLayoutParams();
                    // Example: slim_width 100 on a 1440 px wide screen gives 1440*100/1080 = 133
                    // px. The params are changed in place, and ALIGN_PARENT_RIGHT and
                    // ALIGN_PARENT_LEFT keep each panel on its edge.
                    int width = screenwidth * slim_width / 1080;
                    int height = screenheight;
                    params.width = width;
                    params.height = height;
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layout_slim_right.setLayoutParams(params);
                    RelativeLayout.LayoutParams params_left = (RelativeLayout.LayoutParams) layout_slim_left.getLayoutParams();
                    int width_left = screenwidth * slim_width / 1080;
                    int height_left = screenheight;
                    params_left.width = width_left;
                    params_left.height = height_left;
                    params_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layout_slim_left.setLayoutParams(params_left);
                    // slim_right shows the right panel and hides the left one; otherwise the
                    // reverse.
                    if (slim_right) {
                        layout_slim_right.setVisibility(View.VISIBLE);
                        layout_slim_left.setVisibility(View.GONE);
                    } else {
                        layout_slim_right.setVisibility(View.GONE);
                        layout_slim_left.setVisibility(View.VISIBLE);
                    }

                    // With ext colour on, both panels take the icon colour and the text follows
                    // the white/black rule; otherwise they use slim_bg_color and slim_text_color.
                    if (slim_ext_color) {
                        layout_slim_left.setBackgroundColor(app_icon_color);
                        layout_slim_right.setBackgroundColor(app_icon_color);
                        if (app_icon_color == Color.WHITE) {
                            tv_slim_text.setTextColor(Color.BLACK);
                            tv_slim_title.setTextColor(Color.BLACK);
                            tv_slim_text_left.setTextColor(Color.BLACK);
                            tv_slim_title_left.setTextColor(Color.BLACK);
                        } else if (app_icon_color == Color.BLACK) {
                            tv_slim_text.setTextColor(Color.WHITE);
                            tv_slim_title.setTextColor(Color.WHITE);
                            tv_slim_text_left.setTextColor(Color.WHITE);
                            tv_slim_title_left.setTextColor(Color.WHITE);
                        } else {
                            tv_slim_text.setTextColor(Color.WHITE);
                            tv_slim_title.setTextColor(Color.WHITE);
                            tv_slim_text_left.setTextColor(Color.WHITE);
                            tv_slim_title_left.setTextColor(Color.WHITE);
                        }
                    } else {
                        layout_slim_left.setBackgroundColor(slim_bg_color);
                        layout_slim_right.setBackgroundColor(slim_bg_color);
                        tv_slim_text.setTextColor(slim_text_color);
                        tv_slim_title.setTextColor(slim_text_color);
                        tv_slim_text_left.setTextColor(slim_text_color);
                        tv_slim_title_left.setTextColor(slim_text_color);
                    }

                    // slim_trans is in tenths: 10 gives alpha 1.0 and 5 gives 0.5. Since 0 would
                    // make the panel fully transparent, it is mapped to 0.5 instead.
                    if (slim_trans == 0) {
                        layout_slim_left.setAlpha(0.5f);
                        layout_slim_right.setAlpha(0.5f);
                    } else {
                        layout_slim_right.setAlpha((float) slim_trans / 10);
                        layout_slim_left.setAlpha((float) slim_trans / 10);
                    }

                    // Same size rule as bookmark and apple: 0 or 1 gives 12 sp with 110/1080
                    // icons, otherwise 15 + 2 * size sp with 160/1080 icons.
                    if (slim_size == 0 || slim_size == 1) {
                        tv_slim_text.setTextSize(12);
                        tv_slim_title.setTextSize(12);
                        tv_slim_text_left.setTextSize(12);
                        tv_slim_title_left.setTextSize(12);
                        // Changed in place rather than copied. Since inflation, the two slim icons
                        // hold this object and no other view does, so one resize reaches both.
                        LinearLayout.LayoutParams params_sl = (LinearLayout.LayoutParams) img_slim_icon_left.getLayoutParams();
                        int w_sl = screenwidth * 110 / 1080;
                        int h_sl = screenheight * 110 / 1920;
                        params_sl.width = w_sl;
                        params_sl.height = h_sl;
                        img_slim_icon_left.setLayoutParams(params_sl);
                        img_slim_icon.setLayoutParams(params_sl);
                    } else {
                        tv_slim_text.setTextSize(15 + (slim_size * 2));
                        tv_slim_title.setTextSize(15 + (slim_size * 2));
                        tv_slim_text_left.setTextSize(15 + (slim_size * 2));
                        tv_slim_title_left.setTextSize(15 + (slim_size * 2));
                        LinearLayout.LayoutParams params_sl = (LinearLayout.LayoutParams) img_slim_icon_left.getLayoutParams();
                        int w_sl = screenwidth * 160 / 1080;
                        int h_sl = screenheight * 160 / 1920;
                        params_sl.width = w_sl;
                        params_sl.height = h_sl;
                        img_slim_icon_left.setLayoutParams(params_sl);
                        img_slim_icon.setLayoutParams(params_sl);
                    }
                } else {
                    relative_slim.setVisibility(View.GONE);
                }

                // addView throws when the view is still attached from an earlier notification
                // inside its 5 s. The catch absorbs that, and the overlay already on screen shows
                // the updated children but keeps its old window params.
                try {
                    manager.addView(view, param);
                } catch (Exception e) {
                }


                // Tapping the bottom apple banner while it is visible removes the overlay, then
                // sends the PendingIntent. The two steps sit in separate try blocks, so a failed
                // removal still sends, and a send on a cancelled intent is ignored. All listeners
                // are set again for every notification, each replacing the previous one on its
                // view.
                layout_apple_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_apple_bottom.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }

                        }

                    }
                });

                // Same tap handling for the top apple banner: it is checked against its own
                // visibility, and the latest pendingIntent is sent after removal.
                layout_apple_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_apple_top.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Same tap handling for the bottom message banner.
                layout_msg_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_msg_bottom.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Same tap handling for the top message banner.
                layout_msg_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_msg_top.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Same tap handling for the bottom big banner.
                layout_simple_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_simple_bottom.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Same tap handling for the top big banner.
                layout_simple_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_simple_top.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Same tap handling for the right slim panel. The visibility check means a panel
                // hidden by slim_right does nothing when tapped.
                layout_slim_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_slim_right.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Same tap handling for the left slim panel.
                layout_slim_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layout_slim_left.getVisibility() == View.VISIBLE) {
                            if (pendingIntent != null) {
                                try {
                                    manager.removeView(view);
                                } catch (Exception e) {
                                }
                                try {
                                    pendingIntent.send();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                });

                // Every start command posts its own removal after 5000 ms, and all of them target
                // the one shared view. The earlier notification's timer is dropped first, so the
                // overlay refreshed by a later one stays its full 5 s. A removal that runs when
                // the view is not attached throws, and the catch absorbs it. The per-style
                // duration preferences are not used for this delay.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // new Handler() binds to the looper of the calling thread, and onStartCommand runs
                // on the main thread, so the removal runs there too.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            manager.removeView(view);
                        } catch (Exception e) {
                        }
                    }
                }, 5000);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart may
        // bring a null intent, which the check above turns into a no-op.
        return START_STICKY;
    }

    /**
     * Looks up the app icon through the PackageManager. An unknown package prints the stack trace
     * and returns null, which callers pass to setImageDrawable.
     */
    public Drawable get_AppIcon(String package_name) {
        Drawable icon = null;
        try {
            icon = getPackageManager().getApplicationIcon(package_name);
            if (icon != null) {
                return icon;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Returns the icon's bitmap, or null when the package is not found.
     */
    public Bitmap get_AppIcon_bmp(String package_name) {
        Bitmap icon = null;
        try {
            Drawable d_icon = getPackageManager().getApplicationIcon(package_name);
            if (d_icon != null) {
                // The drawable is turned into a bitmap by DS_Constants.getBitmap. A null from that
                // also returns null, which onStartCommand treats like an unknown package and falls
                // back to colorAccent.
                icon = DS_Constants.getBitmap(d_icon);
                if (icon != null) {
                    return icon;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }


    /**
     * Makes the view visible and slides it up from one view height below its place to its place
     * over 500 ms; fillAfter keeps the end position. Before layout getHeight is 0, so the view
     * appears without moving.
     */
    public void slideUp(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Slides the view down by its own height over 500 ms and sets it GONE when the animation ends.
     * Before layout the height is 0, so there is no visible motion, but the view still ends GONE.
     */
    public void slideDown(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Enters from one full parent width to the right back to its place over 500 ms, speeding up as
     * it goes because of the AccelerateInterpolator.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Leaves from its place to one full parent width to the left over 500 ms, speeding up as it
     * goes.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Leaves from its place to one full parent width to the right over 500 ms, speeding up as it
     * goes.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Enters from one full parent width to the left back to its place over 500 ms, speeding up as
     * it goes.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }
}
