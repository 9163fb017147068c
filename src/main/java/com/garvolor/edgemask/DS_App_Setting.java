/*
 * Lets the user configure, for the one app whose package name arrives in the launching intent, how
 * that app's notifications are drawn: a row of on/off switches for several styles, plus one
 * settings dialog per style. Every value lives in the private SharedPreferences file M_Edge, under
 * a key made of the package name, an underscore and the setting name. Each switch, colour pick,
 * slider move or accepted size entry writes its key as soon as it happens, so there is no separate
 * save step. onCreate loads stored values into fields, paints the switches from them and wires
 * every listener. Each style dialog reloads its own keys when it opens, so its controls start from
 * what was last stored. The apply button adds the package to, or removes it from, the shared
 * app_list, and both ways out of the screen lead to the app list activity.
 */
package com.garvolor.edgemask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorPickerPopup;

/**
 * Keeps one field per stored setting so the anonymous listeners built in onCreate can read and
 * flip them between clicks. The fields are the in-memory copy and the M_Edge preferences are the
 * lasting copy. Every style dialog reloads its group of fields from preferences when it opens, so
 * a field that went stale is corrected at the next opening.
 */
public class DS_App_Setting extends AppCompatActivity {

    /**
     * Apple-style values. onCreate never loads them; the apple settings dialog reads every one
     * from preferences when it opens. Until then they hold these initializers, with
     * apple_rounded_corner at Java's default of 0.
     */
    boolean apple_align_bottom = false, apple_ext_color = true, apple_remove_margin = false, is_apple_margin = false;
    int apple_text_color = Color.BLACK, apple_bg_color = 0, apple_margin_val = 0, apple_duration = 0, apple_size = 0, apple_rounded_corner;
    /**
     * packagename is the prefix of every preference key this screen reads or writes, and app_name
     * is only displayed. Both come from the intent extras package_name and app_name, and both stay
     * null when the intent carries no extras.
     */
    String packagename, app_name;
    /**
     * Holds the last slim, big or apple dialog. onDestroy dismisses it and the one in d_size.
     */
    Dialog d_sett;
    /**
     * Colour and size of the rounded style, kept under the _rounded_color and _rounded_size keys.
     * size holds the halved number that the size dialog stores, and it also becomes that dialog's
     * hint text.
     */
    int color = 0, size = 0;
    Drawable app_icon;
    ImageView btn_size;
    ImageView tv_app;
    DisplayMetrics metrics;
    /**
     * Package names of the apps this screen has applied. The list is read under the key app_list
     * through DS_Constants.getSharedPreferenceStringList and saved back through
     * setSharedPreferenceStringList. Whether packagename is in it decides both the apply button's
     * label and whether onCreate loads stored values.
     */
    public List<String> app_list = new ArrayList<>();
    ImageView img_app_icon, img_apple_setting, img_app_icom;
    TextView tv_app_name, tv_app_icon;
    /**
     * pref and et are replaced by a fresh handle and a fresh editor each time a style dialog
     * opens. Every listener writes through whichever editor et holds at the moment it fires, not
     * the one that existed when the listener was created.
     */
    SharedPreferences pref;
    SharedPreferences.Editor et;
    /**
     * btn_color shows and picks the rounded colour. btn_apply adds this package to app_list or
     * removes it.
     */
    Button btn_color, btn_apply;

    /**
     * Slim-style values. onCreate loads them only for a package already in app_list. The slim
     * dialog reloads them every time it opens, using the same fallback defaults as onCreate.
     */
    int slim_bg_color, slim_text_color = Color.BLACK, slim_size = 3, slim_width = 100, slim_duration = 10, slim_trans = 50;
    /**
     * Switch states for the big and rounded styles, plus the slim side choice. with_rounded is
     * stored under the key _is_rounded, whose name does not match the field's.
     */
    boolean big_style = false, with_rounded = false, slim_right = true;
    ImageView img_slim_setting, btn_slim, img_big_setting, img_edge_setting, img_sms_setting;
    ImageView btn_big, btn_rounded, img_back, btn_sms, btn_bookmark, btn_apple, btn_edge;
    ImageView img_bookmark_setting;
    /**
     * Style switches shown on the main screen, each stored under a key named after its style; for
     * example, apple_style maps to _apple_style. bookmark_ext and slim_ext_color are extraction
     * flags that belong to the bookmark and slim dialogs.
     */
    boolean edge_enable = false, bookmark_style = false, apple_style = false, slim_style = false, sms_style = false, slim_ext_color = true;
    /**
     * Big-style dialog values. They are loaded in onCreate for a listed package and again each
     * time the big dialog opens, with fallbacks of 20 for the corner, 10 for the duration and 50
     * for the margin.
     */
    boolean big_align_bottom = false, big_ext_color = true, big_remove_margin = false, is_big_margin = false;
    int big_text_color = Color.BLACK, big_bg_color = 0, big_rounded_corner = 10, big_margin_val = 0, big_duration = 0, big_size = 0;
    /**
     * Display size in pixels, read once in onCreate. The style dialogs scale their panels from
     * these numbers.
     */
    int screenwidth, screenheight;
    /**
     * Bookmark dialog values. Like the apple group, they are read from preferences only when the
     * bookmark dialog opens.
     */
    boolean bookmark_align_bottom = false, bookmark_two_line = false, bookmark_margin_enable = false, bookmark_ext = false;
    int bookmark_tv_color = Color.BLACK, bookmark_bg_color = 0, bookmark_margin = 0, bookmark_duration = 0, bookmark_size = 0;
    /**
     * Edge lighting and notch values. The notch numbers are edited in a section of the edge dialog
     * that is visible only while notch_enable is true.
     */
    boolean edge_rotation = false, edge_side_only = false, edge_singl_ext = false, edge_mix_enable = false, edge_mix_ext = false, edge_rainbow = false, notch_enable = false;
    int notch_width = 0, notch_height = 0, notch_inner_offset = 0, notch_inner_rounded_corners = 0, edge_duration = 0,
            edgeLightingTransparency = 0, edge_speed = 0, edge_size = 0, edge_mix_color = 0, edge_single_color = 0;
    /**
     * SMS dialog values. They are loaded in onCreate for a listed package and again whenever the
     * SMS dialog opens.
     */
    boolean sms_align_bottom = false, sms_two_line = false, sms_margin_enable = false, sms_ext = false;
    int sms_tv_color = 0, sms_bg_color = 0, sms_margin = 0, sms_duration = 0, sms_size = 0;
    /**
     * Holds the size, edge, SMS or bookmark dialog, whichever was opened last. Each new opening
     * overwrites the reference, and onDestroy dismisses only what is held here at that time.
     */
    Dialog d_size;

    /**
     * Builds the whole screen in one pass. It reads the package from the intent, loads stored
     * values if the package is already applied, paints every switch from those values, and then
     * attaches listeners that keep each field, its image and its preference key in step. The
     * listeners run only on later user input, so the blocks that paint switches must come before
     * any click can change the fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_app_settings);

        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read once here. Every dialog opened later reuses these pixel counts for its size.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // Without extras, both names stay null. Every key then begins with the text null, for
        // example null_slim_size, because string concatenation turns a null reference into that
        // word.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packagename = bundle.getString("package_name");
            app_name = bundle.getString("app_name");
        }
        // All per-app keys share this one private file. The same editor instance gathers writes
        // until a style dialog replaces it.
        pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();

        // Loaded once here. The apply handler later edits this same in-memory list and saves it,
        // so the label chosen at the end of onCreate and the handler's toggling agree.
        app_list = DS_Constants.getSharedPreferenceStringList(DS_App_Setting.this, "app_list");
        // Stored values are read only for a package already in app_list. For an unlisted package,
        // the switches show the field initializers, with every style off, even if keys were
        // written during an earlier visit. Every key here is packagename followed by a suffix, for
        // example com.example.mail_slim_size.
        if (app_list.contains(packagename)) {

            // Fallbacks when unset: black for the rounded colour and 27 for its size.
            color = pref.getInt(packagename + "_rounded_color", Color.BLACK);
            size = pref.getInt(packagename + "_rounded_size", 27);
            big_style = pref.getBoolean(packagename + "_big_style", false);
            with_rounded = pref.getBoolean(packagename + "_is_rounded", false);
            sms_style = pref.getBoolean(packagename + "_sms_style", false);
            slim_style = pref.getBoolean(packagename + "_slim_style", false);
            bookmark_style = pref.getBoolean(packagename + "_bookmark_style", false);
            apple_style = pref.getBoolean(packagename + "_apple_style", false);
            edge_enable = pref.getBoolean(packagename + "_edge_enable", false);
            slim_ext_color = pref.getBoolean(packagename + "_slim_ext_color", true);
            // Fallbacks when unset: transparency 10, duration 10, width 100, size 3, and the right
            // side chosen.
            slim_trans = pref.getInt(packagename + "_slim_trans", 10);
            slim_duration = pref.getInt(packagename + "_slim_duration", 10);
            slim_width = pref.getInt(packagename + "_slim_width", 100);
            slim_size = pref.getInt(packagename + "_slim_size", 3);
            // The fallback colour is read from the app's default_color resource. getColor(int)
            // resolves a resource id, not a literal colour.
            slim_bg_color = pref.getInt(packagename + "_slim_bg_color", getResources().getColor(R.color.default_color));
            slim_text_color = pref.getInt(packagename + "_slim_text_color", Color.BLACK);
            slim_right = pref.getBoolean(packagename + "_slim_right", true);
            big_ext_color = pref.getBoolean(packagename + "_big_ext_color", true);
            // Big-style fallbacks: corner 20, duration 10, margin 50, size 3, with bottom
            // alignment, margin and margin removal all off.
            big_rounded_corner = pref.getInt(packagename + "_big_rounded_corner", 20);
            big_duration = pref.getInt(packagename + "_big_duration", 10);
            big_margin_val = pref.getInt(packagename + "_big_margin_val", 50);
            big_size = pref.getInt(packagename + "_big_size", 3);
            big_bg_color = pref.getInt(packagename + "_big_bg_color", getResources().getColor(R.color.default_color));
            big_text_color = pref.getInt(packagename + "_big_text_color", Color.BLACK);
            big_align_bottom = pref.getBoolean(packagename + "_big_align_bottom", false);
            is_big_margin = pref.getBoolean(packagename + "_is_big_margin", false);
            big_remove_margin = pref.getBoolean(packagename + "_big_remove_margin", false);

            // Edge keys use camel-case names such as _edgeLightingSpeed, unlike the snake-case
            // keys of the other styles. Any code reading the same file must use these exact
            // spellings, including the trailing 0 on the rainbow key and _is_notch_enable for the
            // notch.
            edge_side_only = pref.getBoolean(packagename + "_edgeLightingSideOnlyEnable", false);
            edge_rotation = pref.getBoolean(packagename + "_edgeLightingRotationEnable", false);
            notch_enable = pref.getBoolean(packagename + "_is_notch_enable", false);
            edge_rainbow = pref.getBoolean(packagename + "_edgeLightingRainbowColorEnable0", false);
            edge_singl_ext = pref.getBoolean(packagename + "_edgeLightingColorExtractEnable", true);
            edge_mix_enable = pref.getBoolean(packagename + "_edgeLightingMixedColorEnable", false);
            edge_mix_ext = pref.getBoolean(packagename + "_edgeLightingMixedColorExtractEnable", false);
            // Notch fallbacks: 500 wide, 150 high, an inner offset of 0 and corners of 33.
            notch_width = pref.getInt(packagename + "_notch_width", 500);
            notch_height = pref.getInt(packagename + "_notch_height", 150);
            notch_inner_offset = pref.getInt(packagename + "_notch_inner_offset", 0);
            notch_inner_rounded_corners = pref.getInt(packagename + "_notch_inner_rounded_corners", 33);
            edgeLightingTransparency = pref.getInt(packagename + "_edgeLightingTransparency", 100);
            edge_duration = pref.getInt(packagename + "_edge_duration", 10);
            // Color.parseColor turns the six-digit hex strings into colour ints with full alpha.
            // These serve only as fallbacks when the mixed or single edge colour has never been
            // picked.
            edge_mix_color = pref.getInt(packagename + "_edgeLightingMixedColor", Color.parseColor("#5d2479"));
            edge_single_color = pref.getInt(packagename + "_edgeLightingColor", Color.parseColor("#969696"));
            edge_speed = pref.getInt(packagename + "_edgeLightingSpeed", 600);
            edge_size = pref.getInt(packagename + "_edgeLightingSize", 3);

            // SMS fallbacks: extraction, two-line, bottom alignment and margin all off, black
            // text, default_color background, margin 50, size 3 and duration 10.
            sms_ext = pref.getBoolean(packagename + "_sms_ext", false);
            sms_two_line = pref.getBoolean(packagename + "_sms_two_line", false);
            sms_align_bottom = pref.getBoolean(packagename + "_sms_align_bottom", false);
            sms_margin_enable = pref.getBoolean(packagename + "_sms_margin_enable", false);
            sms_tv_color = pref.getInt(packagename + "_sms_tv_color", Color.BLACK);
            sms_bg_color = pref.getInt(packagename + "_sms_bg_color", getResources().getColor(R.color.default_color));
            sms_margin = pref.getInt(packagename + "_sms_margin", 50);
            sms_size = pref.getInt(packagename + "_sms_size", 3);
            sms_duration = pref.getInt(packagename + "_sms_duration", 10);
        }

        // Every id must exist in ds_activity_app_settings. findViewById returns null for a missing
        // one, and the first call on that view would then throw.
        btn_size = findViewById(R.id.btn_size);
        btn_color = findViewById(R.id.btn_color);
        btn_apply = findViewById(R.id.btn_apply);
        btn_sms = findViewById(R.id.btn_sms);
        btn_bookmark = findViewById(R.id.btn_bookmark);
        btn_apple = findViewById(R.id.btn_apple);
        tv_app = findViewById(R.id.tv_app);
        btn_edge = findViewById(R.id.btn_edge);
        tv_app_name = findViewById(R.id.tv_app_name);
        img_app_icon = findViewById(R.id.img_app_icon);
        btn_slim = findViewById(R.id.btn_slim);
        img_slim_setting = findViewById(R.id.img_slim_setting);
        img_big_setting = findViewById(R.id.img_big_setting);
        img_edge_setting = findViewById(R.id.img_edge_setting);
        img_sms_setting = findViewById(R.id.img_sms_setting);
        img_bookmark_setting = findViewById(R.id.img_bookmark_setting);
        img_apple_setting = findViewById(R.id.img_apple_setting);

        btn_rounded = findViewById(R.id.btn_rounded);
        btn_big = findViewById(R.id.btn_big);
        img_back = findViewById(R.id.img_back);
        // Paints the rounded colour button with color, which is black unless a stored value was
        // loaded above.
        btn_color.setBackgroundColor(color);

        // getApplicationIcon throws NameNotFoundException when no installed package has this name.
        // The exception is only printed, the icon view keeps whatever the layout gave it, and the
        // screen still opens.
        if (packagename != null) {
            try {
                Drawable d = getPackageManager().getApplicationIcon(packagename);
                img_app_icon.setImageDrawable(d);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Each switch image mirrors its field: toggle_on for true and toggle_off for false. The
        // click handlers below keep the same mapping when they flip the field.
        if (edge_enable) {
            btn_edge.setImageResource(R.drawable.toggle_on);
        } else {
            btn_edge.setImageResource(R.drawable.toggle_off);
        }
        if (slim_style) {
            btn_slim.setImageResource(R.drawable.toggle_on);
        } else {
            btn_slim.setImageResource(R.drawable.toggle_off);
        }
        if (apple_style) {
            btn_apple.setImageResource(R.drawable.toggle_on);
        } else {
            btn_apple.setImageResource(R.drawable.toggle_off);
        }
        if (bookmark_style) {
            btn_bookmark.setImageResource(R.drawable.toggle_on);
        } else {
            btn_bookmark.setImageResource(R.drawable.toggle_off);
        }

        // A missing app name leaves the layout's own text in place instead of blanking it.
        if (app_name != null) {
            tv_app_name.setText(app_name);
        }
        if (sms_style) {
            btn_sms.setImageResource(R.drawable.toggle_on);
        } else {
            btn_sms.setImageResource(R.drawable.toggle_off);
        }
        if (big_style) {
            btn_big.setImageResource(R.drawable.toggle_on);
        } else {
            btn_big.setImageResource(R.drawable.toggle_off);
        }
        if (with_rounded) {
            btn_rounded.setImageResource(R.drawable.toggle_on);
        } else {
            btn_rounded.setImageResource(R.drawable.toggle_off);
        }
        // The label reads done when the package is listed and Apply when it is not. The apply
        // handler flips the label at the same time as it changes membership.
        if (app_list.contains(packagename)) {
            btn_apply.setText(R.string.done);
        } else {
            btn_apply.setText(R.string.Apply);
        }
        btn_color.setBackgroundColor(color);
        // Each main-screen style switch takes three steps: flip the field, swap the image, then
        // write the key. Because the write happens on every click, leaving the screen by any route
        // keeps the change.
        btn_apple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apple_style) {
                    apple_style = false;
                    btn_apple.setImageResource(R.drawable.toggle_off);
                } else {
                    apple_style = true;
                    btn_apple.setImageResource(R.drawable.toggle_on);
                }
                // Written immediately. There is no separate save, so the stored flag always
                // matches the image the user just saw.
                et.putBoolean(packagename + "_apple_style", apple_style);
                et.apply();
                et.commit();
            }
        });
        // Flips only the bookmark switch on the main screen. The bookmark look itself is set in
        // the dialog opened by img_bookmark_setting, and that dialog opens whether this switch is
        // on or off.
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookmark_style) {
                    bookmark_style = false;
                    btn_bookmark.setImageResource(R.drawable.toggle_off);
                } else {
                    bookmark_style = true;
                    btn_bookmark.setImageResource(R.drawable.toggle_on);
                }
                et.putBoolean(packagename + "_bookmark_style", bookmark_style);
                et.apply();
                et.commit();
            }
        });
        // Turns edge lighting on or off for this package under _edge_enable. The edge dialog's
        // many options are stored separately and are kept when this switch is off.
        btn_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edge_enable) {
                    edge_enable = false;
                    btn_edge.setImageResource(R.drawable.toggle_off);
                } else {
                    edge_enable = true;
                    btn_edge.setImageResource(R.drawable.toggle_on);
                }
                et.putBoolean(packagename + "_edge_enable", edge_enable);
                et.apply();
                et.commit();
            }
        });

        // Flips the slim style and its image, then writes _slim_style. The slim dialog's values
        // are unaffected.
        btn_slim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slim_style) {
                    slim_style = false;
                    btn_slim.setImageResource(R.drawable.toggle_off);
                } else {
                    slim_style = true;
                    btn_slim.setImageResource(R.drawable.toggle_on);
                }
                et.putBoolean(packagename + "_slim_style", slim_style);
                et.apply();
                et.commit();
            }
        });
        // Rounded-style switch. The flag goes to _is_rounded, the same key onCreate reads into
        // with_rounded.
        btn_rounded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (with_rounded) {
                    with_rounded = false;
                    btn_rounded.setImageResource(R.drawable.toggle_off);
                } else {
                    with_rounded = true;
                    btn_rounded.setImageResource(R.drawable.toggle_on);
                }
                et.putBoolean(packagename + "_is_rounded", with_rounded);
                et.apply();
                et.commit();
            }
        });
        // SMS style switch, stored under _sms_style. Its detailed look comes from the dialog
        // behind img_sms_setting.
        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sms_style) {
                    sms_style = false;
                    btn_sms.setImageResource(R.drawable.toggle_off);
                } else {
                    sms_style = true;
                    btn_sms.setImageResource(R.drawable.toggle_on);
                }
                et.putBoolean(packagename + "_sms_style", sms_style);
                et.apply();
                et.commit();
            }
        });
        // Big style switch, stored under _big_style. Only the flag changes; the big dialog's
        // values stay as stored.
        btn_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (big_style) {
                    big_style = false;
                    btn_big.setImageResource(R.drawable.toggle_off);
                } else {
                    big_style = true;
                    btn_big.setImageResource(R.drawable.toggle_on);
                }
                et.putBoolean(packagename + "_big_style", big_style);
                et.apply();
                et.commit();
            }
        });
        // Starts the app list screen and finishes this one, the same path onBackPressed takes.
        // This screen therefore does not stay under the list on the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DS_App_Setting.this, DS_AppList_Activity.class);
                startActivity(intent);
                finish();
            }
        });
        // Opens a colour picker anchored to the button, with brightness and alpha sliders,
        // starting at red. A pick paints the button, updates color and stores _rounded_color.
        // Cancelling calls no observer, so nothing is written.
        btn_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new ColorPickerPopup.Builder(DS_App_Setting.this)
                        .initialColor(Color.RED) // Set initial color
                        .enableBrightness(true) // Enable brightness slider or not
                        .enableAlpha(true) // Enable alpha slider or not
                        .okTitle("Choose")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(true)
                        .build()
                        .show(v, new ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int colr) {
                                // v is the clicked button itself, so the new colour shows on it at
                                // once. The field and the key get the same int, alpha included.
                                v.setBackgroundColor(colr);
                                color = colr;
                                et.putInt(packagename + "_rounded_color", color);

                                et.commit();
                                et.apply();
                                onResume();
                            }
                        });

            }
        });
        // Opens a small dialog for typing the rounded size. The field hint shows the current
        // stored value, OK validates and stores, and Cancel just closes. The dialog goes into
        // d_size, so onDestroy can dismiss it if it is still held there.
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces whatever d_size held before; any edge, SMS or bookmark dialog reference
                // stored there is dropped.
                d_size = new Dialog(DS_App_Setting.this);
                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent decor lets the layout's own background define the dialog's
                // visible shape.
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_size);
                LinearLayout layout_size = d_size.findViewById(R.id.layout_size);

                // Width and height scale from a 1080x1920 reference. On a 720x1280 screen, the
                // panel is 720*450/1080 = 300 px wide and 1280*507/1920 = 338 px tall, since
                // integer division drops the fraction.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 450 / 1080, getResources().getDisplayMetrics().heightPixels * 507 / 1920);
                layout_size.setLayoutParams(params);

                EditText et_size = d_size.findViewById(R.id.et_size);
                ImageView ok = d_size.findViewById(R.id.btn_ok);
                ImageView cancel = d_size.findViewById(R.id.btn_cancel);
                // Both action images get the same scaled size. On a 720x1280 screen that is
                // 720*130/1080 = 86 px by 1280*65/1920 = 43 px.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 130 / 1080, getResources().getDisplayMetrics().heightPixels * 65 / 1920);
                // These margins are raw pixels, so their share of the row shrinks on denser
                // screens.
                params1.setMargins(10, 0, 10, 0);
                ok.setLayoutParams(params1);
                cancel.setLayoutParams(params1);

                // Shows the stored halved value. After 60 is entered and 30 is stored, the next
                // opening hints 30.
                et_size.setHint("" + size);
                // Cancel only closes the dialog. Nothing is written and size keeps its value.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d_size.dismiss();
                    }
                });
                // Reads the typed text and applies the rules in the comments below, then either
                // stores or warns.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Surrounding spaces are dropped first, so an entry of only spaces counts
                        // as empty.
                        String text = et_size.getText().toString().trim();
                        // A blank entry is refused with a toast, and the dialog stays open.
                        if (text.length() > 0) {
                            // the stored size is half of the entered value
                            int value = Integer.parseInt(text) / 2;
                            // The limit applies to the halved value. Entries up to 199 pass (199 /
                            // 2 = 99) and 200 or more are refused. Integer division drops the
                            // remainder, so an entry of 51 is stored as 25. Only a stored value
                            // changes size, and with it the hint shown the next time this dialog
                            // opens.
                            if (value < 100) {
                                // Only this branch dismisses the dialog. A refused or empty entry
                                // leaves it open for another try.
                                size = value;
                                // The halved number is what other code reads from _rounded_size.
                                et.putInt(packagename + "_rounded_size", size);
                                et.commit();
                                et.apply();
                                d_size.dismiss();
                            } else {
                                // Shown when the halved value reaches 100; the dialog remains on
                                // screen.
                                Toast.makeText(DS_App_Setting.this, "Value must less tha 100", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DS_App_Setting.this, "Enter Value First", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                // Shown only after both buttons are wired, so the first tap already has a handler.
                d_size.show();
            }
        });

        // Toggles this package's membership in app_list and saves the whole list, flipping the
        // label to match. Removing leaves every other key of the package in place, so re-applying
        // later and reopening this screen loads the earlier settings again.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (app_list.contains(packagename)) {
                    btn_apply.setText(R.string.Apply);
                    // The contains check keeps the list free of duplicates: add runs only when the
                    // package is absent, and remove(Object) drops its single entry.
                    app_list.remove(packagename);
                } else {
                    btn_apply.setText(R.string.done);
                    app_list.add(packagename);
                }

                // The whole list is written back under app_list after each toggle.
                DS_Constants.setSharedPreferenceStringList(DS_App_Setting.this, "app_list", app_list);
                // Logs the list length after the change, for example 3 after adding a third
                // package.
                Log.e("applist", app_list.size() + "");
                // These calls flush whatever edits et still holds; the list itself was already
                // saved through DS_Constants above.
                et.commit();
                et.apply();
            }
        });
        // Opens the slim-style dialog. It reloads every slim key so the controls show stored
        // values, replaces pref and et, builds the dialog, fills each control, and only then
        // attaches listeners, so filling the bars writes nothing back.
        img_slim_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new editor for this dialog. Every listener below writes through et, which now
                // refers to this editor.
                pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
                et = pref.edit();
                // Same fallbacks as onCreate, so an unsaved slim setting looks the same in both
                // places.
                slim_ext_color = pref.getBoolean(packagename + "_slim_ext_color", true);
                slim_trans = pref.getInt(packagename + "_slim_trans", 10);
                slim_duration = pref.getInt(packagename + "_slim_duration", 10);
                slim_width = pref.getInt(packagename + "_slim_width", 100);
                slim_size = pref.getInt(packagename + "_slim_size", 3);
                slim_bg_color = pref.getInt(packagename + "_slim_bg_color", getResources().getColor(R.color.default_color));
                slim_text_color = pref.getInt(packagename + "_slim_text_color", Color.BLACK);
                slim_right = pref.getBoolean(packagename + "_slim_right", true);

                // d_sett now refers to this dialog, and onDestroy dismisses whatever d_sett holds
                // last.
                d_sett = new Dialog(DS_App_Setting.this);
                d_sett.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_sett.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                // Every findViewById below searches this dialog's layout, not the activity's.
                d_sett.setContentView(R.layout.ds_dialog_slim_setting);
                // On opening, this section is shown while extraction is off, as the extraction
                // toggle below leaves it.
                LinearLayout layout_extratct = d_sett.findViewById(R.id.layout_extratct);
                // The panel whose size is set below.
                RelativeLayout relative_slim_setting = d_sett.findViewById(R.id.relative_slim_setting);

                ImageView btn_ext_color = d_sett.findViewById(R.id.btn_ext_color);
                Button btn_bg_color = d_sett.findViewById(R.id.btn_bg_color);
                Button btn_tv_colr = d_sett.findViewById(R.id.btn_tv_color);
                TextView tv_trans = d_sett.findViewById(R.id.tv_trans);
                SeekBar seek_trans = d_sett.findViewById(R.id.seek_trans);
                TextView tv_duration = d_sett.findViewById(R.id.tv_duration);
                SeekBar seek_duration = d_sett.findViewById(R.id.seek_duration);
                TextView tv_width = d_sett.findViewById(R.id.tv_width);
                SeekBar seek_width = d_sett.findViewById(R.id.seek_width);
                TextView tv_size = d_sett.findViewById(R.id.tv_size);
                SeekBar seek_size = d_sett.findViewById(R.id.seek_size);
                ImageView btn_align_right = d_sett.findViewById(R.id.btn_align_right);
                // Switch shows the stored side choice: toggle_on when the right side is chosen.
                if (slim_right) {
                    btn_align_right.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_align_right.setImageResource(R.drawable.toggle_off);
                }

                // The colour buttons display the stored background and text colours before any
                // pick.
                btn_bg_color.setBackgroundColor(slim_bg_color);
                btn_tv_colr.setBackgroundColor(slim_text_color);

                // The empty-string concatenation turns each int into text. Passing a bare int to
                // setText would be taken as a string resource id.
                tv_duration.setText(slim_duration + "");
                tv_trans.setText(slim_trans + "");
                tv_width.setText(slim_width + "");
                tv_size.setText(slim_size + "");

                // Bars are filled before their listeners exist, so these calls write nothing.
                // SeekBar clamps a value outside its range to the nearest end.
                seek_duration.setProgress(slim_duration);
                seek_width.setProgress(slim_width);
                seek_trans.setProgress(slim_trans);
                seek_size.setProgress(slim_size);

                // The cast holds only while the panel's parent in the layout is a LinearLayout;
                // otherwise ClassCastException is thrown here. On a 720x1280 screen the panel
                // becomes 720*900/1080 = 600 px wide and 1280*1400/1920 = 933 px tall.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_slim_setting.getLayoutParams();
                params.width = screenwidth * 900 / 1080;
                params.height = screenheight * 1400 / 1920;
                relative_slim_setting.setLayoutParams(params);

                // INVISIBLE hides the section but keeps its space, so the dialog's height stays
                // the same.
                if (slim_ext_color) {
                    btn_ext_color.setImageResource(R.drawable.toggle_on);
                    layout_extratct.setVisibility(View.INVISIBLE);
                } else {
                    btn_ext_color.setImageResource(R.drawable.toggle_off);
                    layout_extratct.setVisibility(View.VISIBLE);
                }

                // Flips the slim side and its image, then stores _slim_right.
                btn_align_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (slim_right) {
                            slim_right = false;
                            btn_align_right.setImageResource(R.drawable.toggle_off);
                        } else {
                            slim_right = true;
                            btn_align_right.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_slim_right", slim_right);
                        et.commit();
                        et.apply();
                    }
                });
                // Flips extraction and shows the manual colour section only while extraction is
                // off. The section switches between VISIBLE and INVISIBLE, so the panel keeps its
                // size.
                btn_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (slim_ext_color) {
                            slim_ext_color = false;
                            btn_ext_color.setImageResource(R.drawable.toggle_off);
                            layout_extratct.setVisibility(View.VISIBLE);
                        } else {
                            slim_ext_color = true;
                            btn_ext_color.setImageResource(R.drawable.toggle_on);
                            layout_extratct.setVisibility(View.INVISIBLE);
                        }
                        et.putBoolean(packagename + "_slim_ext_color", slim_ext_color);
                        et.commit();
                        et.apply();
                    }
                });
                // Stores the pick under _slim_bg_color and paints the button. slim_bg_color is not
                // changed here, but the next opening of this dialog reads the new key into it.
                btn_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        et.putInt(packagename + "_slim_bg_color", colr);

                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });

                    }
                });
                // Same as the background picker, but for _slim_text_color. The field is refreshed
                // from preferences the next time the dialog opens.
                btn_tv_colr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        et.putInt(packagename + "_slim_text_color", colr);
                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });
                    }

                });

                // Every change, including each step of a drag, writes the key, so sliding from 10
                // to 60 may store many values in turn. Unlike size and duration, 0 is accepted
                // here.
                seek_trans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_trans.setText(i + "");
                        et.putInt(packagename + "_slim_trans", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Width follows the bar directly and has no zero guard, so 0 can be stored.
                seek_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_width.setText(i + "");
                        et.putInt(packagename + "_slim_width", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // A position of 0 is ignored, and neither the label nor the key changes. Dragging
                // from 3 down to 0 usually passes 2 and 1, leaving 1 stored, while a jump straight
                // to 0 leaves 3.
                seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i != 0) {
                            tv_size.setText(i + "");
                            et.putInt(packagename + "_slim_size", i);
                            et.commit();
                            et.apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Same zero guard as size: the stored duration never becomes 0 through this bar.
                seek_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i != 0) {
                            tv_duration.setText(i + "");
                            et.putInt(packagename + "_slim_duration", i);
                            et.commit();
                            et.apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Shown after every listener is attached, so the first user input already writes
                // through et.
                d_sett.show();
            }
        });
        // Opens the big-style dialog, following the slim dialog's order: reload keys, new editor,
        // build, fill controls, then attach listeners. It adds a margin switch that shows or hides
        // the margin bar and a remove-margin button labelled ON or Off.
        img_big_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh handle and editor. Later writes from any open listener go through this et.
                pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
                et = pref.edit();
                // Same fallbacks as onCreate, so an unset big setting looks the same in both
                // places.
                big_ext_color = pref.getBoolean(packagename + "_big_ext_color", true);
                big_rounded_corner = pref.getInt(packagename + "_big_rounded_corner", 20);
                big_duration = pref.getInt(packagename + "_big_duration", 10);
                big_margin_val = pref.getInt(packagename + "_big_margin_val", 50);
                big_size = pref.getInt(packagename + "_big_size", 3);
                big_bg_color = pref.getInt(packagename + "_big_bg_color", getResources().getColor(R.color.default_color));
                big_text_color = pref.getInt(packagename + "_big_text_color", Color.BLACK);
                big_align_bottom = pref.getBoolean(packagename + "_big_align_bottom", false);
                is_big_margin = pref.getBoolean(packagename + "_is_big_margin", false);
                big_remove_margin = pref.getBoolean(packagename + "_big_remove_margin", false);
                // Overwrites d_sett, so onDestroy now dismisses this dialog rather than a slim or
                // apple one opened earlier.
                d_sett = new Dialog(DS_App_Setting.this);
                d_sett.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_sett.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_sett.setContentView(R.layout.ds_dialog_big_icon_setting);
                LinearLayout layout_extratct = d_sett.findViewById(R.id.layout_big_extratct);
                // The big panel, resized below. In this layout it is a LinearLayout.
                LinearLayout relative_slim_setting = d_sett.findViewById(R.id.relative_big_setting);
                LinearLayout layout_big_margin_seek = d_sett.findViewById(R.id.layout_big_margin_seek);

                ImageView btn_ext_color = d_sett.findViewById(R.id.btn_big_ext_color);
                Button btn_bg_color = d_sett.findViewById(R.id.btn_big_bg_color);
                ImageView btn_align_bottom = d_sett.findViewById(R.id.btn_big_align_bottom);
                // This control is a Button whose text, ON or Off, reports the state instead of a
                // toggle image.
                Button btn_remove_margin = d_sett.findViewById(R.id.btn_big_remove_margin);
                ImageView btn_margin = d_sett.findViewById(R.id.btn_big_margin);

                Button btn_tv_colr = d_sett.findViewById(R.id.btn_big_tv_color);
                TextView tv_rounded = d_sett.findViewById(R.id.tv_rounded);
                SeekBar seek_rounded = d_sett.findViewById(R.id.seek_rounded);
                TextView tv_big_duration = d_sett.findViewById(R.id.tv_big_duration);
                SeekBar seek_big_duration = d_sett.findViewById(R.id.seek_big_duration);
                TextView tv_big_size = d_sett.findViewById(R.id.tv_big_size);
                SeekBar seek_big_size = d_sett.findViewById(R.id.seek_big_size);
                TextView tv_big_margin = d_sett.findViewById(R.id.tv_big_margin);
                SeekBar seek_big_margin = d_sett.findViewById(R.id.seek_big_margin);

                // Shows the stored bottom-alignment flag on its switch image.
                if (big_align_bottom) {
                    btn_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_align_bottom.setImageResource(R.drawable.toggle_off);
                }
                if (big_remove_margin) {
                    btn_remove_margin.setText("ON");
                } else {
                    btn_remove_margin.setText("Off");
                }

                // Colour buttons show the last stored big colours, or default_color and black.
                btn_bg_color.setBackgroundColor(big_bg_color);
                btn_tv_colr.setBackgroundColor(big_text_color);

                tv_big_duration.setText(big_duration + "");
                tv_rounded.setText(big_rounded_corner + "");
                tv_big_size.setText(big_size + "");
                tv_big_margin.setText(big_margin_val + "");

                // Set before the listeners are attached, so these calls never write a value.
                seek_rounded.setProgress(big_rounded_corner);
                seek_big_size.setProgress(big_size);
                seek_big_margin.setProgress(big_margin_val);
                seek_big_duration.setProgress(big_duration);

                // On a 720x1280 screen, the panel becomes 600 px wide and 1280*1700/1920 = 1133 px
                // tall, the tallest of the style dialogs.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_slim_setting.getLayoutParams();
                params.width = screenwidth * 900 / 1080;
                params.height = screenheight * 1700 / 1920;
                relative_slim_setting.setLayoutParams(params);

                // Two separate checks on the same flag: one sets the image and one hides the
                // manual colour section. With extraction on, GONE removes the section from the
                // layout completely.
                if (big_ext_color) {
                    btn_ext_color.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_ext_color.setImageResource(R.drawable.toggle_off);
                }
                if (big_ext_color) {
                    layout_extratct.setVisibility(View.GONE);
                } else {
                    layout_extratct.setVisibility(View.VISIBLE);
                }

                // Logs the loaded margin flag under a tag made from its key, for example
                // com.example.mail_is_big_margin.
                Log.e(packagename + "_is_big_margin", "" + is_big_margin);
                // The margin bar row is shown only while the margin switch is on, both at opening
                // and after each toggle.
                if (is_big_margin) {
                    btn_margin.setImageResource(R.drawable.toggle_on);
                    layout_big_margin_seek.setVisibility(View.VISIBLE);
                } else {
                    btn_margin.setImageResource(R.drawable.toggle_off);
                    layout_big_margin_seek.setVisibility(View.GONE);
                }

                // Flips bottom alignment and its image, then stores _big_align_bottom.
                btn_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (big_align_bottom) {
                            big_align_bottom = false;
                            btn_align_bottom.setImageResource(R.drawable.toggle_off);
                        } else {
                            big_align_bottom = true;
                            btn_align_bottom.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_big_align_bottom", big_align_bottom);
                        et.commit();
                        et.apply();

                    }
                });
                // Flips big_remove_margin, sets the button text to ON or Off to match, and stores
                // the flag.
                btn_remove_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (big_remove_margin) {
                            big_remove_margin = false;
                            btn_remove_margin.setText("Off");
                        } else {
                            big_remove_margin = true;
                            btn_remove_margin.setText("ON");
                        }
                        et.putBoolean(packagename + "_big_remove_margin", big_remove_margin);

                        et.commit();
                        et.apply();

                    }
                });
                // Turning extraction off writes the fields' current colours back as the manual
                // colours. Turning it on stores default_color and black but leaves the fields as
                // they were. If blue was picked while extraction was off, switching it on and then
                // off again restores blue.
                btn_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (big_ext_color) {
                            big_ext_color = false;
                            btn_ext_color.setImageResource(R.drawable.toggle_off);
                            layout_extratct.setVisibility(View.VISIBLE);
                            et.putInt(packagename + "_big_bg_color", big_bg_color);
                            et.putInt(packagename + "_big_text_color", big_text_color);
                            et.commit();
                            et.apply();
                        } else {
                            big_ext_color = true;
                            btn_ext_color.setImageResource(R.drawable.toggle_on);
                            layout_extratct.setVisibility(View.INVISIBLE);
                            // Resets the stored colours to default_color and black while
                            // extraction is on; the fields still hold the last picked values.
                            et.putInt(packagename + "_big_bg_color", getResources().getColor(R.color.default_color));
                            et.putInt(packagename + "_big_text_color", Color.BLACK);
                            et.commit();
                            et.apply();
                        }
                        // The flag is written after the colours in the same editor, so both land
                        // in the file by the time this handler ends.
                        et.putBoolean(packagename + "_big_ext_color", big_ext_color);
                        et.commit();
                        et.apply();
                    }
                });
                // Shows or hides the margin bar row together with the flag, and stores
                // _is_big_margin.
                btn_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (is_big_margin) {
                            is_big_margin = false;
                            btn_margin.setImageResource(R.drawable.toggle_off);
                            layout_big_margin_seek.setVisibility(View.GONE);
                        } else {
                            is_big_margin = true;
                            btn_margin.setImageResource(R.drawable.toggle_on);
                            layout_big_margin_seek.setVisibility(View.VISIBLE);
                        }
                        et.putBoolean(packagename + "_is_big_margin", is_big_margin);
                        et.commit();
                        et.apply();
                    }
                });

                // Unlike the slim pickers, this one also updates big_bg_color, so a later
                // extraction toggle writes back this pick.
                btn_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        big_bg_color = colr;
                                        et.putInt(packagename + "_big_bg_color", colr);

                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });
                    }
                });
                // Updates big_text_color along with the key, for the same reason as the background
                // picker.
                btn_tv_colr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        big_text_color = colr;
                                        et.putInt(packagename + "_big_text_color", colr);
                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });
                    }

                });

                // Each step writes _big_rounded_corner, and 0 is accepted, which gives square
                // corners on whatever reads it.
                seek_rounded.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_rounded.setText(i + "");
                        et.putInt(packagename + "_big_rounded_corner", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Margin value stored at every step. It is only visible while the margin switch
                // shows its row.
                seek_big_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_big_margin.setText(i + "");
                        et.putInt(packagename + "_big_margin_val", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Zero is skipped, so the stored size stays at the last nonzero position reached.
                seek_big_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i != 0) {
                            tv_big_size.setText(i + "");
                            et.putInt(packagename + "_big_size", i);
                            et.commit();
                            et.apply();
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Zero is skipped, so the duration keeps its previous nonzero value when the bar
                // reaches 0.
                seek_big_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i != 0) {
                            tv_big_duration.setText(i + "");
                            et.putInt(packagename + "_big_duration", i);
                            et.commit();
                            et.apply();
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                // Shown only after all listeners are attached.
                d_sett.show();
            }
        });
        // Opens the apple-style dialog, which mirrors the big dialog. Its remove-margin control is
        // a toggle image rather than a text button, and its panel is 1500/1920 of the screen
        // height. This is the only place the apple fields are loaded.
        img_apple_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New handle and editor, shared by every listener of this dialog.
                pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
                et = pref.edit();
                apple_ext_color = pref.getBoolean(packagename + "_apple_ext_color", true);
                apple_rounded_corner = pref.getInt(packagename + "_apple_rounded_corner", 20);
                apple_duration = pref.getInt(packagename + "_apple_duration", 10);
                apple_margin_val = pref.getInt(packagename + "_apple_margin_val", 50);
                apple_size = pref.getInt(packagename + "_apple_size", 3);
                apple_bg_color = pref.getInt(packagename + "_apple_bg_color", getResources().getColor(R.color.default_color));
                apple_text_color = pref.getInt(packagename + "_apple_text_color", Color.BLACK);
                apple_align_bottom = pref.getBoolean(packagename + "_apple_align_bottom", false);
                is_apple_margin = pref.getBoolean(packagename + "_is_apple_margin", false);
                apple_remove_margin = pref.getBoolean(packagename + "_apple_remove_margin", false);
                // d_sett now refers to the apple dialog.
                d_sett = new Dialog(DS_App_Setting.this);
                d_sett.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_sett.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_sett.setContentView(R.layout.ds_dialog_apple_icon_setting);
                LinearLayout layout_extratct = d_sett.findViewById(R.id.layout_apple_extratct);
                // The apple panel; in this layout it is a RelativeLayout sitting in a LinearLayout
                // parent.
                RelativeLayout relative_slim_setting = d_sett.findViewById(R.id.relative_apple_setting);
                LinearLayout layout_apple_margin_seek = d_sett.findViewById(R.id.layout_apple_margin_seek);

                ImageView btn_ext_color = d_sett.findViewById(R.id.btn_apple_ext_color);
                Button btn_bg_color = d_sett.findViewById(R.id.btn_apple_bg_color);
                ImageView btn_align_bottom = d_sett.findViewById(R.id.btn_apple_align_bottom);
                // Toggle image, unlike the big dialog's text button for the same setting.
                ImageView btn_remove_margin = d_sett.findViewById(R.id.btn_apple_remove_margin);
                ImageView btn_margin = d_sett.findViewById(R.id.btn_apple_margin);

                Button btn_tv_colr = d_sett.findViewById(R.id.btn_apple_tv_color);
                // These ids match the big dialog's, but the lookup is made on d_sett, so it finds
                // the views in the apple layout.
                TextView tv_rounded = d_sett.findViewById(R.id.tv_rounded);
                SeekBar seek_rounded = d_sett.findViewById(R.id.seek_rounded);
                TextView tv_apple_duration = d_sett.findViewById(R.id.tv_apple_duration);
                SeekBar seek_apple_duration = d_sett.findViewById(R.id.seek_apple_duration);
                TextView tv_apple_size = d_sett.findViewById(R.id.tv_apple_size);
                SeekBar seek_apple_size = d_sett.findViewById(R.id.seek_apple_size);
                TextView tv_apple_margin = d_sett.findViewById(R.id.tv_apple_margin);
                SeekBar seek_apple_margin = d_sett.findViewById(R.id.seek_apple_margin);

                // Paints both switches from the freshly loaded flags.
                if (apple_align_bottom) {
                    btn_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_align_bottom.setImageResource(R.drawable.toggle_off);
                }
                if (apple_remove_margin) {
                    btn_remove_margin.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_remove_margin.setImageResource(R.drawable.toggle_off);
                }


                // Colour buttons start from the stored apple colours.
                btn_bg_color.setBackgroundColor(apple_bg_color);
                btn_tv_colr.setBackgroundColor(apple_text_color);

                tv_apple_duration.setText(apple_duration + "");
                tv_rounded.setText(apple_rounded_corner + "");
                tv_apple_size.setText(apple_size + "");
                tv_apple_margin.setText(apple_margin_val + "");

                // Filled before the listeners exist, so nothing is written back.
                seek_rounded.setProgress(apple_rounded_corner);
                seek_apple_size.setProgress(apple_size);
                seek_apple_margin.setProgress(apple_margin_val);
                seek_apple_duration.setProgress(apple_duration);

                // On a 720x1280 screen the panel becomes 600 by 1280*1500/1920 = 1000 px.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_slim_setting.getLayoutParams();
                params.width = screenwidth * 900 / 1080;
                params.height = screenheight * 1500 / 1920;
                relative_slim_setting.setLayoutParams(params);

                // With extraction on, the manual colour section is removed from the layout with
                // GONE; with it off, the section shows.
                if (apple_ext_color) {
                    btn_ext_color.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_ext_color.setImageResource(R.drawable.toggle_off);
                }
                if (apple_ext_color) {
                    layout_extratct.setVisibility(View.GONE);
                } else {
                    layout_extratct.setVisibility(View.VISIBLE);
                }
                // Logs the loaded apple margin flag, tagged with its key.
                Log.e(packagename + "_is_apple_margin", "" + is_apple_margin);
                // The margin bar row appears only while the margin switch is on.
                if (is_apple_margin) {
                    btn_margin.setImageResource(R.drawable.toggle_on);
                    layout_apple_margin_seek.setVisibility(View.VISIBLE);
                } else {
                    btn_margin.setImageResource(R.drawable.toggle_off);
                    layout_apple_margin_seek.setVisibility(View.GONE);
                }

                // Flips apple bottom alignment and stores it.
                btn_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (apple_align_bottom) {
                            apple_align_bottom = false;
                            btn_align_bottom.setImageResource(R.drawable.toggle_off);
                        } else {
                            apple_align_bottom = true;
                            btn_align_bottom.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_apple_align_bottom", apple_align_bottom);
                        et.commit();
                        et.apply();

                    }
                });
                // Flips apple margin removal and its image, then stores _apple_remove_margin.
                btn_remove_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (apple_remove_margin) {
                            apple_remove_margin = false;
                            btn_remove_margin.setImageResource(R.drawable.toggle_off);
                        } else {
                            apple_remove_margin = true;
                            btn_remove_margin.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_apple_remove_margin", apple_remove_margin);
                        et.commit();
                        et.apply();

                    }
                });
                // Turning extraction off stores the fields' colours as the manual colours. Turning
                // it on stores default_color and black while the fields keep the last picks, which
                // come back on the next switch-off.
                btn_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (apple_ext_color) {
                            apple_ext_color = false;
                            btn_ext_color.setImageResource(R.drawable.toggle_off);
                            layout_extratct.setVisibility(View.VISIBLE);
                            et.putInt(packagename + "_apple_bg_color", apple_bg_color);
                            et.putInt(packagename + "_apple_text_color", apple_text_color);
                            et.commit();
                            et.apply();
                        } else {
                            apple_ext_color = true;
                            btn_ext_color.setImageResource(R.drawable.toggle_on);
                            layout_extratct.setVisibility(View.INVISIBLE);
                            // Stored defaults while extraction is on; the fields are left
                            // untouched.
                            et.putInt(packagename + "_apple_bg_color", getResources().getColor(R.color.default_color));
                            et.putInt(packagename + "_apple_text_color", Color.BLACK);
                            et.commit();
                            et.apply();
                        }
                        et.putBoolean(packagename + "_apple_ext_color", apple_ext_color);
                        et.commit();
                        et.apply();
                    }
                });
                // Toggles the margin flag and the visibility of its bar row together.
                btn_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (is_apple_margin) {
                            is_apple_margin = false;
                            btn_margin.setImageResource(R.drawable.toggle_off);
                            layout_apple_margin_seek.setVisibility(View.GONE);
                        } else {
                            is_apple_margin = true;
                            btn_margin.setImageResource(R.drawable.toggle_on);
                            layout_apple_margin_seek.setVisibility(View.VISIBLE);
                        }
                        et.putBoolean(packagename + "_is_apple_margin", is_apple_margin);
                        et.commit();
                        et.apply();
                    }
                });

                // Updates apple_bg_color as well as the key, so the extraction toggle can restore
                // this colour later.
                btn_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        apple_bg_color = colr;
                                        et.putInt(packagename + "_apple_bg_color", colr);

                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });

                    }
                });
                // Updates apple_text_color and _apple_text_color together.
                btn_tv_colr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        apple_text_color = colr;
                                        et.putInt(packagename + "_apple_text_color", colr);
                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });
                    }

                });

                // Each step writes _apple_rounded_corner; zero is accepted.
                seek_rounded.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_rounded.setText(i + "");
                        et.putInt(packagename + "_apple_rounded_corner", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Each step writes the apple margin; zero is accepted.
                seek_apple_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_apple_margin.setText(i + "");
                        et.putInt(packagename + "_apple_margin_val", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Zero positions are skipped, so the stored apple size is at least 1 once the bar
                // has been moved.
                seek_apple_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i != 0) {
                            tv_apple_size.setText(i + "");
                            et.putInt(packagename + "_apple_size", i);
                            et.commit();
                            et.apply();
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Zero positions are skipped for the apple duration as well.
                seek_apple_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i != 0) {
                            tv_apple_duration.setText(i + "");
                            et.putInt(packagename + "_apple_duration", i);
                            et.commit();
                            et.apply();
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                // Shown once fully wired.
                d_sett.show();
            }
        });
        // Opens the edge lighting dialog in d_size. It reloads every edge and notch key, sizes the
        // panel, fills switches, colours, labels and bars, then wires them. Here each bar also
        // updates its field, and a separate icon folds the colour section in and out.
        img_edge_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built and its layout set before preferences are read; nothing
                // below depends on that order beyond views existing before their lookup.
                d_size = new Dialog(DS_App_Setting.this);
                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_edge_settings);

                // New handle and editor used by every edge listener.
                pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
                et = pref.edit();
                // Same keys and fallbacks as in onCreate.
                edge_side_only = pref.getBoolean(packagename + "_edgeLightingSideOnlyEnable", false);
                edge_rotation = pref.getBoolean(packagename + "_edgeLightingRotationEnable", false);
                notch_enable = pref.getBoolean(packagename + "_is_notch_enable", false);
                edge_rainbow = pref.getBoolean(packagename + "_edgeLightingRainbowColorEnable0", false);
                edge_singl_ext = pref.getBoolean(packagename + "_edgeLightingColorExtractEnable", true);
                edge_mix_enable = pref.getBoolean(packagename + "_edgeLightingMixedColorEnable", false);
                edge_mix_ext = pref.getBoolean(packagename + "_edgeLightingMixedColorExtractEnable", false);
                notch_width = pref.getInt(packagename + "_notch_width", 500);
                notch_height = pref.getInt(packagename + "_notch_height", 150);
                notch_inner_offset = pref.getInt(packagename + "_notch_inner_offset", 0);
                notch_inner_rounded_corners = pref.getInt(packagename + "_notch_inner_rounded_corners", 33);
                edgeLightingTransparency = pref.getInt(packagename + "_edgeLightingTransparency", 100);
                edge_duration = pref.getInt(packagename + "_edge_duration", 10);
                edge_mix_color = pref.getInt(packagename + "_edgeLightingMixedColor", Color.parseColor("#5d2479"));
                edge_single_color = pref.getInt(packagename + "_edgeLightingColor", Color.parseColor("#969696"));
                edge_speed = pref.getInt(packagename + "_edgeLightingSpeed", 600);
                edge_size = pref.getInt(packagename + "_edgeLightingSize", 3);

                RelativeLayout relative_edge_setting = d_size.findViewById(R.id.relative_edge_setting);
                // On a 720x1280 screen the panel becomes 600 by 1000 px. The cast requires a
                // LinearLayout parent for the panel.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_edge_setting.getLayoutParams();
                params.width = screenwidth * 900 / 1080;
                params.height = screenheight * 1500 / 1920;
                relative_edge_setting.setLayoutParams(params);
                // The colour section is shown or hidden by img_color_set; the notch section
                // follows notch_enable.
                LinearLayout layout_color_content = d_size.findViewById(R.id.layout_color_content);
                RelativeLayout layout_notch_content = d_size.findViewById(R.id.layout_notch_content);
                ImageView img_color_set = d_size.findViewById(R.id.img_color_set);
                Button btn_single_color = d_size.findViewById(R.id.btn_single_color);
                ImageView btn_single_ext = d_size.findViewById(R.id.btn_single_ext);
                ImageView btn_mixed = d_size.findViewById(R.id.btn_mixed);
                Button btn_mix_color = d_size.findViewById(R.id.btn_mix_color);
                ImageView btn_mix_ext = d_size.findViewById(R.id.btn_mix_ext);
                ImageView btn_rainbow = d_size.findViewById(R.id.btn_rainbow);
                ImageView btn_rotation = d_size.findViewById(R.id.btn_rotation);
                ImageView btn_side_only = d_size.findViewById(R.id.btn_side_only);
                ImageView btn_notch = d_size.findViewById(R.id.btn_notch);
                TextView tv_edge_trans = d_size.findViewById(R.id.tv_edge_trans);
                TextView tv_speed = d_size.findViewById(R.id.tv_speed);
                TextView tv_edge_size = d_size.findViewById(R.id.tv_edge_size);

                TextView tv_edge_duration = d_size.findViewById(R.id.tv_edge_duration);
                SeekBar seek_trans = d_size.findViewById(R.id.seek_trans);
                SeekBar seek_edge_speed = d_size.findViewById(R.id.seek_edge_speed);
                SeekBar seek_edge_duration = d_size.findViewById(R.id.seek_edge_duration);
                SeekBar seek_edge_size = d_size.findViewById(R.id.seek_edge_size);

                TextView tv_notch_width = d_size.findViewById(R.id.tv_notch_width);
                TextView tv_notch_height = d_size.findViewById(R.id.tv_notch_height);
                TextView tv_notch_rounded = d_size.findViewById(R.id.tv_notch_rounded);
                TextView tv_notch_offset = d_size.findViewById(R.id.tv_notch_offset);
                SeekBar seek_notch_width = d_size.findViewById(R.id.seek_notch_width);
                SeekBar seek_notch_height = d_size.findViewById(R.id.seek_notch_height);
                SeekBar seek_notch_offset = d_size.findViewById(R.id.seek_notch_offset);
                SeekBar seek_notch_round = d_size.findViewById(R.id.seek_notch_round);

                // The notch section is visible only with notch enabled, at opening and after each
                // toggle.
                if (notch_enable) {

                    btn_notch.setImageResource(R.drawable.toggle_on);
                    layout_notch_content.setVisibility(View.VISIBLE);

                } else {
                    btn_notch.setImageResource(R.drawable.toggle_off);
                    layout_notch_content.setVisibility(View.GONE);
                }
                // Each of the six switches starts from its stored flag.
                if (edge_mix_ext) {
                    btn_mix_ext.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_mix_ext.setImageResource(R.drawable.toggle_off);
                }

                if (edge_singl_ext) {
                    btn_single_ext.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_single_ext.setImageResource(R.drawable.toggle_off);
                }

                if (edge_side_only) {
                    btn_side_only.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_side_only.setImageResource(R.drawable.toggle_off);
                }
                if (edge_rainbow) {
                    btn_rainbow.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_rainbow.setImageResource(R.drawable.toggle_off);
                }
                if (edge_rotation) {
                    btn_rotation.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_rotation.setImageResource(R.drawable.toggle_off);
                }
                if (edge_mix_enable) {
                    btn_mixed.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_mixed.setImageResource(R.drawable.toggle_off);
                }

                // The buttons show the stored or fallback mixed and single colours.
                btn_mix_color.setBackgroundColor(edge_mix_color);
                btn_single_color.setBackgroundColor(edge_single_color);

                // The labels show numbers as text; a bare int would be read as a resource id.
                tv_edge_trans.setText(edgeLightingTransparency + "");
                tv_speed.setText(edge_speed + "");
                tv_edge_size.setText(edge_size + "");
                tv_edge_duration.setText(edge_duration + "");
                tv_notch_rounded.setText(notch_inner_rounded_corners + "");
                tv_notch_height.setText(notch_height + "");
                tv_notch_width.setText(notch_width + "");
                tv_notch_offset.setText(notch_inner_offset + "");

                // Bars are filled before their listeners attach, so nothing is written;
                // out-of-range values are clamped by SeekBar.
                seek_trans.setProgress(edgeLightingTransparency);
                seek_edge_speed.setProgress(edge_speed);
                seek_edge_size.setProgress(edge_size);
                seek_edge_duration.setProgress(edge_duration);
                seek_notch_round.setProgress(notch_inner_rounded_corners);
                seek_notch_height.setProgress(notch_height);
                seek_notch_width.setProgress(notch_width);
                seek_notch_offset.setProgress(notch_inner_offset);

                // A pick updates edge_mix_color and _edgeLightingMixedColor and paints the button.
                btn_mix_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        edge_mix_color = colr;
                                        et.putInt(packagename + "_edgeLightingMixedColor", colr);
                                        et.commit();
                                        et.apply();
                                    }
                                });

                    }
                });

                // Same as the mixed picker, for the single colour under _edgeLightingColor.
                btn_single_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        edge_single_color = colr;
                                        et.putInt(packagename + "_edgeLightingColor", colr);
                                        et.commit();
                                        et.apply();
                                    }
                                });

                    }
                });

                // Flips extraction of the single colour and stores
                // _edgeLightingColorExtractEnable.
                btn_single_ext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_singl_ext) {
                            edge_singl_ext = false;
                            btn_single_ext.setImageResource(R.drawable.toggle_off);
                        } else {
                            edge_singl_ext = true;
                            btn_single_ext.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_edgeLightingColorExtractEnable", edge_singl_ext);
                        et.commit();
                        et.apply();
                    }
                });
                // Flips extraction of the mixed colour and stores its flag.
                btn_mix_ext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_mix_ext) {
                            edge_mix_ext = false;
                            btn_mix_ext.setImageResource(R.drawable.toggle_off);
                        } else {
                            edge_mix_ext = true;
                            btn_mix_ext.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_edgeLightingMixedColorExtractEnable", edge_mix_ext);
                        et.commit();
                        et.apply();
                    }
                });
                // Mixed colour on or off, stored under _edgeLightingMixedColorEnable.
                btn_mixed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_mix_enable) {
                            edge_mix_enable = false;
                            btn_mixed.setImageResource(R.drawable.toggle_off);
                        } else {
                            edge_mix_enable = true;
                            btn_mixed.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_edgeLightingMixedColorEnable", edge_mix_enable);
                        et.commit();
                        et.apply();
                    }
                });
                // Toggles notch support and shows or hides the four notch bars with it.
                btn_notch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (notch_enable) {
                            notch_enable = false;
                            btn_notch.setImageResource(R.drawable.toggle_off);
                            layout_notch_content.setVisibility(View.GONE);
                        } else {
                            notch_enable = true;
                            btn_notch.setImageResource(R.drawable.toggle_on);
                            layout_notch_content.setVisibility(View.VISIBLE);
                        }
                        et.putBoolean(packagename + "_is_notch_enable", notch_enable);
                        et.commit();
                        et.apply();
                    }
                });
                // Side-only switch, stored under _edgeLightingSideOnlyEnable.
                btn_side_only.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_side_only) {
                            edge_side_only = false;
                            btn_side_only.setImageResource(R.drawable.toggle_off);
                        } else {
                            edge_side_only = true;
                            btn_side_only.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_edgeLightingSideOnlyEnable", edge_side_only);
                        et.commit();
                        et.apply();
                    }
                });
                // Rotation switch, stored under _edgeLightingRotationEnable.
                btn_rotation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_rotation) {
                            edge_rotation = false;
                            btn_rotation.setImageResource(R.drawable.toggle_off);
                        } else {
                            edge_rotation = true;
                            btn_rotation.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_edgeLightingRotationEnable", edge_rotation);
                        et.commit();
                        et.apply();
                    }
                });
                // Rainbow switch, stored under the key ending in Enable0.
                btn_rainbow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (edge_rainbow) {
                            edge_rainbow = false;
                            btn_rainbow.setImageResource(R.drawable.toggle_off);
                        } else {
                            edge_rainbow = true;
                            btn_rainbow.setImageResource(R.drawable.toggle_on);
                        }
                        et.putBoolean(packagename + "_edgeLightingRainbowColorEnable0", edge_rainbow);
                        et.commit();
                        et.apply();
                    }
                });
                // Only shows or hides the colour section and writes nothing. Its first state comes
                // from the layout, not from preferences.
                img_color_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (layout_color_content.getVisibility() == View.VISIBLE) {
                            layout_color_content.setVisibility(View.GONE);
                        } else {
                            layout_color_content.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Updates label, field and _edgeLightingSize at every step; 0 is accepted here.
                seek_edge_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_edge_size.setText(i + "");
                        edge_size = i;
                        et.putInt(packagename + "_edgeLightingSize", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Transparency is written at every step, including 0.
                seek_trans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_edge_trans.setText(i + "");
                        edgeLightingTransparency = i;
                        et.putInt(packagename + "_edgeLightingTransparency", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Speed is stored as the raw bar value; the 600 fallback only takes effect if the
                // bar's maximum reaches it.
                seek_edge_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_speed.setText(i + "");
                        edge_speed = i;
                        et.putInt(packagename + "_edgeLightingSpeed", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                seek_edge_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Only positive positions are stored, so dragging to 0 leaves the last
                        // positive duration.
                        if (i > 0) {
                            tv_edge_duration.setText(i + "");
                            edge_duration = i;
                            et.putInt(packagename + "_edge_duration", i);
                            et.commit();
                            et.apply();
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Notch width is written at each step.
                seek_notch_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_width.setText(i + "");
                        notch_width = i;
                        et.putInt(packagename + "_notch_width", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Notch height is written at each step.
                seek_notch_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_height.setText(i + "");
                        notch_height = i;
                        et.putInt(packagename + "_notch_height", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Inner offset is written at each step, 0 included.
                seek_notch_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_offset.setText(i + "");
                        notch_inner_offset = i;
                        et.putInt(packagename + "_notch_inner_offset", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Inner corner radius is written at each step, 0 included.
                seek_notch_round.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_rounded.setText(i + "");
                        notch_inner_rounded_corners = i;
                        et.putInt(packagename + "_notch_inner_rounded_corners", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Shown after all listeners, including the fold icon, are attached.
                d_size.show();
            }
        });
        // Opens the SMS dialog in d_size. It reloads the SMS keys, sizes the panel to 1450/1920 of
        // the screen height, sets each bar's range, fills the controls and then wires them.
        // Extraction hides the manual colours, and the margin switch hides the margin bar.
        img_sms_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_size = new Dialog(DS_App_Setting.this);
                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_sms_setting);

                // New handle and editor for this dialog's listeners.
                pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
                et = pref.edit();
                sms_ext = pref.getBoolean(packagename + "_sms_ext", false);
                sms_two_line = pref.getBoolean(packagename + "_sms_two_line", false);
                sms_align_bottom = pref.getBoolean(packagename + "_sms_align_bottom", false);
                sms_margin_enable = pref.getBoolean(packagename + "_sms_margin_enable", false);
                sms_tv_color = pref.getInt(packagename + "_sms_tv_color", Color.BLACK);
                sms_bg_color = pref.getInt(packagename + "_sms_bg_color", getResources().getColor(R.color.default_color));
                sms_margin = pref.getInt(packagename + "_sms_margin", 50);
                sms_size = pref.getInt(packagename + "_sms_size", 3);
                sms_duration = pref.getInt(packagename + "_sms_duration", 10);
                RelativeLayout relative_sms_setting = d_size.findViewById(R.id.relative_sms_setting);
                // On a 720x1280 screen the panel becomes 600 by 1280*1450/1920 = 966 px. The cast
                // requires a LinearLayout parent.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_sms_setting.getLayoutParams();
                params.width = screenwidth * 900 / 1080;
                params.height = screenheight * 1450 / 1920;
                relative_sms_setting.setLayoutParams(params);

                LinearLayout layout_sms_extratct = d_size.findViewById(R.id.layout_sms_extratct);
                LinearLayout layout_sms_margin_seek = d_size.findViewById(R.id.layout_sms_margin_seek);
                ImageView btn_sms_ext_color = d_size.findViewById(R.id.btn_sms_ext_color);
                Button btn_sms_bg_color = d_size.findViewById(R.id.btn_sms_bg_color);
                Button btn_sms_tv_color = d_size.findViewById(R.id.btn_sms_tv_color);
                ImageView btn_sms_align_bottom = d_size.findViewById(R.id.btn_sms_align_bottom);
                ImageView btn_two_line = d_size.findViewById(R.id.btn_two_line);
                ImageView btn_margin = d_size.findViewById(R.id.btn_margin);

                TextView tv_sms_margin = d_size.findViewById(R.id.tv_sms_margin);
                TextView tv_sms_size = d_size.findViewById(R.id.tv_sms_size);
                TextView tv_sms_duration = d_size.findViewById(R.id.tv_sms_duration);

                SeekBar seek_sms_duration = d_size.findViewById(R.id.seek_sms_duration);
                SeekBar seek_sms_size = d_size.findViewById(R.id.seek_sms_size);
                SeekBar seek_sms_margin = d_size.findViewById(R.id.seek_sms_margin);

                // Progress is set, then the ranges: duration 0–19, size 0–3, margin 0–100. No
                // listener exists yet, so neither step writes.
                seek_sms_duration.setProgress(sms_duration);
                seek_sms_margin.setProgress(sms_margin);
                seek_sms_size.setProgress(sms_size);

                seek_sms_duration.setMax(19);
                seek_sms_size.setMax(3);
                seek_sms_margin.setMax(100);
                tv_sms_duration.setText(sms_duration + "");
                tv_sms_size.setText(sms_size + "");
                tv_sms_margin.setText(sms_margin + "");

                // The colour buttons show the stored SMS colours.
                btn_sms_bg_color.setBackgroundColor(sms_bg_color);
                btn_sms_tv_color.setBackgroundColor(sms_tv_color);

                // The flag is tested inverted here: the manual colour section shows only while
                // extraction is off.
                if (!sms_ext) {
                    layout_sms_extratct.setVisibility(View.VISIBLE);
                    btn_sms_ext_color.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_sms_extratct.setVisibility(View.GONE);
                    btn_sms_ext_color.setImageResource(R.drawable.toggle_on);
                }

                // The margin bar row is visible only with the margin switch on.
                if (!sms_margin_enable) {
                    layout_sms_margin_seek.setVisibility(View.GONE);
                    btn_margin.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_sms_margin_seek.setVisibility(View.VISIBLE);
                    btn_margin.setImageResource(R.drawable.toggle_on);
                }
                // Paint the bottom-alignment and two-line switches from their stored flags.
                if (sms_align_bottom) {
                    btn_sms_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_sms_align_bottom.setImageResource(R.drawable.toggle_off);
                }
                if (sms_two_line) {
                    btn_two_line.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_two_line.setImageResource(R.drawable.toggle_off);
                }

                // Flips extraction, removes or restores the colour section with GONE or VISIBLE,
                // and stores _sms_ext.
                btn_sms_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!sms_ext) {
                            sms_ext = true;
                            layout_sms_extratct.setVisibility(View.GONE);
                            btn_sms_ext_color.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_ext = false;
                            layout_sms_extratct.setVisibility(View.VISIBLE);
                            btn_sms_ext_color.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_sms_ext", sms_ext);
                        et.commit();
                        et.apply();
                    }
                });
                // Flips the margin flag, shows or hides its bar row, and stores
                // _sms_margin_enable.
                btn_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!sms_margin_enable) {
                            sms_margin_enable = true;
                            layout_sms_margin_seek.setVisibility(View.VISIBLE);
                            btn_margin.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_margin_enable = false;
                            layout_sms_margin_seek.setVisibility(View.GONE);
                            btn_margin.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_sms_margin_enable", sms_margin_enable);
                        et.commit();
                        et.apply();
                    }
                });
                // Bottom alignment for SMS, stored under _sms_align_bottom.
                btn_sms_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!sms_align_bottom) {
                            sms_align_bottom = true;
                            btn_sms_align_bottom.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_align_bottom = false;
                            btn_sms_align_bottom.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_sms_align_bottom", sms_align_bottom);
                        et.commit();
                        et.apply();
                    }
                });
                // Two-line layout switch, stored under _sms_two_line.
                btn_two_line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!sms_two_line) {
                            sms_two_line = true;
                            btn_two_line.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_two_line = false;
                            btn_two_line.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_sms_two_line", sms_two_line);
                        et.commit();
                        et.apply();
                    }
                });
                // Updates sms_bg_color and its key and paints the button.
                btn_sms_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        sms_bg_color = colr;
                                        et.putInt(packagename + "_sms_bg_color", colr);

                                        et.commit();
                                        et.apply();
                                    }
                                });

                    }
                });
                // Updates sms_tv_color and its key and paints the button.
                btn_sms_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        sms_tv_color = colr;
                                        et.putInt(packagename + "_sms_tv_color", colr);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }

                });
                // Positive positions only. With the range set to 0–19, stored durations fall
                // between 1 and 19 once the bar has moved.
                seek_sms_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_sms_duration.setText(i + "");
                            et.putInt(packagename + "_sms_duration", i);
                            et.commit();
                            et.apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Positive positions only, so the stored size is 1, 2 or 3 once the bar has moved.
                seek_sms_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_sms_size.setText(i + "");
                            et.putInt(packagename + "_sms_size", i);
                            et.commit();
                            et.apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Margin 0–100 is stored at every step, 0 included.
                seek_sms_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_sms_margin.setText(i + "");
                        et.putInt(packagename + "_sms_margin", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                // Shown after wiring.
                d_size.show();
            }
        });
        // Opens the bookmark dialog in d_size with the same structure as the SMS dialog, minus the
        // two-line switch. The panel is 1200/1920 of the screen height, and this is the only place
        // the bookmark fields are loaded.
        img_bookmark_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d_size = new Dialog(DS_App_Setting.this);
                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_bookmark_setting);

                // New handle and editor for this dialog's listeners.
                pref = getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
                et = pref.edit();
                bookmark_ext = pref.getBoolean(packagename + "_bookmark_ext", false);
                bookmark_align_bottom = pref.getBoolean(packagename + "_bookmark_align_bottom", false);
                bookmark_margin_enable = pref.getBoolean(packagename + "_bookmark_margin_enable", false);
                bookmark_tv_color = pref.getInt(packagename + "_bookmark_tv_color", Color.BLACK);
                bookmark_bg_color = pref.getInt(packagename + "_bookmark_bg_color", getResources().getColor(R.color.default_color));
                bookmark_margin = pref.getInt(packagename + "_bookmark_margin", 50);
                bookmark_size = pref.getInt(packagename + "_bookmark_size", 3);
                bookmark_duration = pref.getInt(packagename + "_bookmark_duration", 10);
                RelativeLayout relative_sms_setting = d_size.findViewById(R.id.relative_bookmark_setting);
                // On a 720x1280 screen the panel becomes 600 by 1280*1200/1920 = 800 px. The cast
                // requires a LinearLayout parent.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_sms_setting.getLayoutParams();
                params.width = screenwidth * 900 / 1080;
                params.height = screenheight * 1200 / 1920;
                relative_sms_setting.setLayoutParams(params);

                LinearLayout layout_bookmark_extratct = d_size.findViewById(R.id.layout_bookmark_extratct);
                LinearLayout layout_bookmark_margin_seek = d_size.findViewById(R.id.layout_bookmark_margin_seek);
                ImageView btn_bookmark_ext_color = d_size.findViewById(R.id.btn_bookmark_ext_color);
                Button btn_bookmark_bg_color = d_size.findViewById(R.id.btn_bookmark_bg_color);
                Button btn_bookmark_tv_color = d_size.findViewById(R.id.btn_bookmark_tv_color);
                ImageView btn_bookmark_align_bottom = d_size.findViewById(R.id.btn_bookmark_align_bottom);
                // The id btn_margin also appears in the SMS layout, but this lookup only searches
                // the bookmark dialog.
                ImageView btn_margin = d_size.findViewById(R.id.btn_margin);

                TextView tv_bookmark_margin = d_size.findViewById(R.id.tv_bookmark_margin);
                TextView tv_bookmark_size = d_size.findViewById(R.id.tv_bookmark_size);
                TextView tv_bookmark_duration = d_size.findViewById(R.id.tv_bookmark_duration);

                SeekBar seek_bookmark_duration = d_size.findViewById(R.id.seek_bookmark_duration);
                SeekBar seek_bookmark_size = d_size.findViewById(R.id.seek_bookmark_size);
                SeekBar seek_bookmark_margin = d_size.findViewById(R.id.seek_bookmark_margin);

                // Progress is set, then ranges of 0–19 for duration, 0–3 for size and 0–100 for
                // margin, all before any listener can write.
                seek_bookmark_duration.setProgress(bookmark_duration);
                seek_bookmark_margin.setProgress(bookmark_margin);
                seek_bookmark_size.setProgress(bookmark_size);

                seek_bookmark_duration.setMax(19);
                seek_bookmark_size.setMax(3);
                seek_bookmark_margin.setMax(100);
                tv_bookmark_duration.setText(bookmark_duration + "");
                tv_bookmark_size.setText(bookmark_size + "");
                tv_bookmark_margin.setText(bookmark_margin + "");

                // The colour buttons start from the stored bookmark colours.
                btn_bookmark_bg_color.setBackgroundColor(bookmark_bg_color);
                btn_bookmark_tv_color.setBackgroundColor(bookmark_tv_color);

                // The manual colour section shows only while extraction is off.
                if (!bookmark_ext) {
                    layout_bookmark_extratct.setVisibility(View.VISIBLE);
                    btn_bookmark_ext_color.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_bookmark_extratct.setVisibility(View.GONE);
                    btn_bookmark_ext_color.setImageResource(R.drawable.toggle_on);
                }

                // The margin bar row follows the margin flag.
                if (!bookmark_margin_enable) {
                    layout_bookmark_margin_seek.setVisibility(View.GONE);
                    btn_margin.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_bookmark_margin_seek.setVisibility(View.VISIBLE);
                    btn_margin.setImageResource(R.drawable.toggle_on);
                }
                // Paints bottom alignment from its stored flag.
                if (bookmark_align_bottom) {
                    btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_off);
                }

                // Flips extraction, shows or removes the colour section, and stores _bookmark_ext.
                btn_bookmark_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!bookmark_ext) {
                            bookmark_ext = true;
                            layout_bookmark_extratct.setVisibility(View.GONE);
                            btn_bookmark_ext_color.setImageResource(R.drawable.toggle_on);
                        } else {
                            bookmark_ext = false;
                            layout_bookmark_extratct.setVisibility(View.VISIBLE);
                            btn_bookmark_ext_color.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_bookmark_ext", bookmark_ext);
                        et.commit();
                        et.apply();
                    }
                });
                // Flips the margin flag, toggles the bar row and stores _bookmark_margin_enable.
                btn_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!bookmark_margin_enable) {
                            bookmark_margin_enable = true;
                            layout_bookmark_margin_seek.setVisibility(View.VISIBLE);
                            btn_margin.setImageResource(R.drawable.toggle_on);
                        } else {
                            bookmark_margin_enable = false;
                            layout_bookmark_margin_seek.setVisibility(View.GONE);
                            btn_margin.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_bookmark_margin_enable", bookmark_margin_enable);
                        et.commit();
                        et.apply();
                    }
                });
                // Bottom alignment for bookmarks, stored under _bookmark_align_bottom.
                btn_bookmark_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!bookmark_align_bottom) {
                            bookmark_align_bottom = true;
                            btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_on);
                        } else {
                            bookmark_align_bottom = false;
                            btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean(packagename + "_bookmark_align_bottom", bookmark_align_bottom);
                        et.commit();
                        et.apply();
                    }
                });

                // Updates bookmark_bg_color and its key, and paints the button.
                btn_bookmark_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        bookmark_bg_color = colr;
                                        et.putInt(packagename + "_bookmark_bg_color", colr);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }
                });
                // Updates bookmark_tv_color and its key, and paints the button.
                btn_bookmark_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ColorPickerPopup.Builder(DS_App_Setting.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int colr) {
                                        v.setBackgroundColor(colr);
                                        bookmark_tv_color = colr;
                                        et.putInt(packagename + "_bookmark_tv_color", colr);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }

                });
                // Positive positions only; stored durations fall between 1 and 19.
                seek_bookmark_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_bookmark_duration.setText(i + "");
                            et.putInt(packagename + "_bookmark_duration", i);
                            et.commit();
                            et.apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Positive positions only; stored sizes are 1, 2 or 3.
                seek_bookmark_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_bookmark_size.setText(i + "");
                            et.putInt(packagename + "_bookmark_size", i);
                            et.commit();
                            et.apply();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Margin is stored at every step, 0 included.
                seek_bookmark_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_bookmark_margin.setText(i + "");
                        et.putInt(packagename + "_bookmark_margin", i);
                        et.commit();
                        et.apply();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Shown after wiring.
                d_size.show();

            }
        });

    }
    /**
     * Dismisses the last dialogs held in d_sett and d_size so their windows close along with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (d_sett!=null){
            d_sett.dismiss();
        }
        if (d_size!=null){
            d_size.dismiss();
        }
    }
    /**
     * Back leads to the app list screen, the same destination as the arrow at the top, and this
     * screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(DS_App_Setting.this, DS_AppList_Activity.class));
        finish();
    }
}
