/*
 * Serves as the settings screen for an edge-lighting and notification overlay. On creation it
 * starts DS_NotificationListenerExampleService, reads the private SharedPreferences file "M_Edge"
 * into fields, and shows each stored boolean as a toggle_on or toggle_off icon. Each switch,
 * slider and color picker writes its value back to that file as soon as it changes. The per-style
 * settings (big, apple, slim, sms, bookmark) and the edge-lighting settings are edited in dialogs
 * that are built afresh on each click and reread their keys first. The fields pref, et, d_sett and
 * d_size are shared by all these dialogs and reassigned as each one opens, and every listener
 * reads them when it runs.
 */
package com.garvolor.edgemask;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;

import top.defaults.colorpicker.ColorPickerPopup;

/**
 * Most settings edited here exist twice: as a field for the open screen and as a key in the M_Edge
 * preference file, and only the file outlives the activity. Dialog listeners update both in most
 * cases. Where a listener writes only the key, the field lags the file until its dialog is
 * reopened and reloads it.
 */
public class DS_MainActivity extends AppCompatActivity {
    /**
     * Its background is the preview of the stored rounded-corner color. It is painted once from
     * the preference in onCreate and repainted only by the picker callback attached to it.
     */
    Button btn_color;
    /**
     * Most of these image views act as switches. Each shows the toggle_on or toggle_off drawable
     * that matches a boolean field, and its click handler flips the field, swaps the drawable and
     * persists the value, so icon, field and stored key stay in step. btn_size and tv_app are
     * plain click targets, and img_back leaves the screen.
     */
    ImageView btn_edge, btn_size, tv_app,btn_big, btn_slim, btn_apple, btn_bookmark, btn_sms, btn_rounded,img_back;
    /**
     * Each of these opens the settings dialog for one style. The dialog is rebuilt on every click,
     * and its style's preferences are reloaded before any view in it is filled.
     */
    ImageView img_edge_setting, img_big_setting, img_apple_setting, img_sms_setting, img_bookmark_setting, img_slim_setting;
    /**
     * Filled once in onCreate and used there only to set screenwidth and screenheight. The
     * corner-size dialog reads the live metrics itself instead.
     */
    DisplayMetrics metrics;
    /**
     * Points at the private file M_Edge. Every dialog except the corner-size one reassigns this
     * field. getSharedPreferences returns the same object for the same name within a process, so
     * each reassignment still refers to one shared store.
     */
    SharedPreferences pref;
    /**
     * Editor shared by every listener. The anonymous listeners read this field when they run, so a
     * switch wired in onCreate writes through whichever editor the most recently opened dialog
     * created. All of those editors edit the same store, so the stored result does not depend on
     * which one is used.
     */
    SharedPreferences.Editor et;
    /**
     * These initial values matter only until onCreate or a dialog overwrites them from
     * preferences. For example, big_rounded_corner starts at 50, but the big dialog loads it with
     * a fallback of 20, so a fresh install shows 20 there.
     */
    int color = 0, size = 0, slim_width = 100, big_rounded_corner = 50, slim_bg_color, slim_text_color, slim_size = 3, slim_duration = 10, slim_trans = 10;
    /**
     * The main-screen switch states (edge_enable, the five style switches and with_rounded) are
     * loaded in onCreate. slim_right and slim_ext_color are loaded there too, and again when the
     * slim dialog opens.
     */
    boolean slim_right = true, big_style = false, sms_style = false, with_rounded = false, bookmark_style = false, apple_style = false, slim_style = false, slim_ext_color = true, edge_enable = false;
     /**
      * Big-style flags, loaded only when the big settings dialog opens. Until then they hold these
      * literals, and nothing on the main screen reads them.
      */
     boolean big_align_bottom = false, big_ext_color = true, big_remove_margin = false, is_big_margin = false;
    /**
     * Apple-style flags, loaded only when the apple dialog opens, with extraction defaulting to on
     * and the other three to off.
     */
    boolean apple_align_bottom = false, apple_ext_color = true, apple_remove_margin = false, is_apple_margin = false;
    /**
     * Zero is only a placeholder. The apple dialog replaces each of these with its stored value,
     * or with its fallback (black text, default_color background, margin 50, duration 10, size 3),
     * before any view reads them.
     */
    int apple_text_color = 0, apple_bg_color = 0, apple_margin_val = 0, apple_duration = 0, apple_size = 0;
    /**
     * apple_rounded_corner has no initializer and so starts at 0. The big-style numbers are
     * replaced by the big dialog with the same fallbacks as the apple ones, including 20 for the
     * corner.
     */
    int apple_rounded_corner, big_text_color = 0, big_bg_color = 0, big_margin_val = 0, big_duration = 0, big_size = 0;

    /*sms style variables*/
    boolean sms_align_bottom = false, sms_two_line = false, sms_margin_enable = false, sms_ext = false;
    /**
     * The sms dialog loads these with black text, a default_color background, margin 50, size 3
     * and duration 10 as fallbacks.
     */
    int sms_tv_color = 0, sms_bg_color = 0, sms_margin = 0, sms_duration = 0, sms_size = 0;
    /*bookmark style variables*/
    boolean bookmark_align_bottom = false, bookmark_two_line = false, bookmark_margin_enable = false, bookmark_ext = false;
    /**
     * The bookmark dialog uses the same fallbacks as the sms dialog for these five numbers.
     */
    int bookmark_tv_color = 0, bookmark_bg_color = 0, bookmark_margin = 0, bookmark_duration = 0, bookmark_size = 0;
    /*edge show style*/
    boolean edge_rotation = false, edge_side_only = false,edge_singl_ext = false,edge_mix_enable = false,edge_mix_ext = false
            ,edge_rainbow = false,notch_enable = false;
    /**
     * Notch geometry, loaded by the edge dialog with fallbacks of 500 wide, 150 high, offset 0 and
     * inner corner 33. Each notch slider stores its raw progress, so the stored numbers are
     * exactly the thumb positions.
     */
    int notch_width = 0,notch_height = 0,notch_inner_offset = 0,notch_inner_rounded_corners = 0;
    /**
     * Edge-lighting numbers with fallbacks of duration 10, transparency 100, speed 600 and size 3.
     * The mixed and single colors fall back to colors parsed from hex strings in the edge dialog.
     */
    int edge_duration = 0,edgeLightingTransparency = 0,edge_speed = 0,edge_size= 0,edge_mix_color = 0,edge_single_color = 0;
    /**
     * Display width in pixels at creation time. The big, apple, slim, edge, sms and bookmark
     * dialogs scale their panels from this and screenheight against a 1080 by 1920 reference.
     */
    int screenwidth;
    int screenheight;
    /**
     * Each field references only the latest dialog of its kind: big, apple and slim dialogs go
     * into d_sett, while the corner-size, edge, sms and bookmark dialogs all reuse d_size. Opening
     * a dialog drops the reference to the previous one, which limits what onDestroy can dismiss.
     */
    Dialog d_size, d_sett;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_main);

        // The flag applies only while this activity's window is visible and goes away with the
        // window, so nothing has to clear it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // DisplayMetrics gives the current usable size in pixels, which can exclude system bars
        // and swaps with orientation. The values are read only here, so a dialog built later in
        // the same instance uses these numbers even if the display size changes.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // The service is started on every creation of this activity. Starting a service that is
        // already running delivers another start request to the same instance rather than creating
        // a second one.
        Intent intent2 = new Intent(getApplicationContext(), DS_NotificationListenerExampleService.class);
        // From API 26 a service started this way must be started with startForegroundService, and
        // the platform then requires the service to call startForeground within a few seconds.
        // Older releases use the plain startService call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent2);
        } else {
            startService(intent2);
        }
        // MODE_PRIVATE restricts the file to this app. The editor taken here serves the
        // main-screen switches until a dialog replaces it.
        pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
        et = pref.edit();

        // Color.BLACK is the fallback until a color is picked. The loaded value is used only to
        // paint btn_color.
        color = pref.getInt("color_rounded_corners", Color.BLACK);
        // Falls back to 27 when nothing is stored. This number becomes the hint in the corner-size
        // dialog, which stores half of whatever the user types.
        size = pref.getInt("size_rounded_corners", 27);

        // Every style switch falls back to off, so on a fresh install all five style icons start
        // as toggle_off.
        big_style = pref.getBoolean("big_style", false);
        with_rounded = pref.getBoolean("with_rounded", false);
        sms_style = pref.getBoolean("sms_style", false);
        slim_style = pref.getBoolean("slim_style", false);
        apple_style = pref.getBoolean("apple_style", false);
        bookmark_style = pref.getBoolean("bookmark_style", false);
        // Writes the loaded corner size to the log at error level and has no other effect.
        Log.e("size_rounde", size + "");
        edge_enable = pref.getBoolean("edge_enable", false);
        // getColor resolves the color resource to an ARGB int, the same form as the picker results
        // later stored under this key.
        slim_bg_color = pref.getInt("slim_bg_color", getResources().getColor(R.color.default_color));
        slim_text_color = pref.getInt("slim_text_color", Color.BLACK);
        slim_right = pref.getBoolean("slim_right", true);
        slim_ext_color = pref.getBoolean("slim_ext_color", true);
        // These reads are repeated when the slim dialog opens, so the values loaded here only
        // matter for the fields until that dialog reloads them.
        slim_trans = pref.getInt("slim_trans", 10);
        slim_duration = pref.getInt("slim_duration", 10);
        slim_width = pref.getInt("slim_width", 100);
        slim_size = pref.getInt("slim_size", 3);
        // Each lookup expects ds_activity_main to contain the id with a view of the declared type.
        // A missing id yields null, and the first call on that view then throws.
        btn_edge = findViewById(R.id.btn_edge);
        img_edge_setting = findViewById(R.id.img_edge_setting);
        btn_size = findViewById(R.id.btn_size);
        btn_color = findViewById(R.id.btn_color);
        btn_sms = findViewById(R.id.btn_sms);
        btn_slim = findViewById(R.id.btn_slim);
        btn_bookmark = findViewById(R.id.btn_bookmark);
        btn_apple = findViewById(R.id.btn_apple);
        tv_app = findViewById(R.id.tv_app);
        img_slim_setting = findViewById(R.id.img_slim_setting);
        img_big_setting = findViewById(R.id.img_big_setting);
        img_sms_setting = findViewById(R.id.img_sms_setting);
        img_apple_setting = findViewById(R.id.img_apple_setting);
        img_bookmark_setting = findViewById(R.id.img_bookmark_setting);
        btn_rounded = findViewById(R.id.btn_rounded);
        btn_big = findViewById(R.id.btn_big);
        img_back = findViewById(R.id.img_back);

        // Paints the stored color. After this, only the picker callback on this button repaints
        // it.
        btn_color.setBackgroundColor(color);

        // Icons are painted from the fields before any listener is attached, so the first tap
        // always flips from the state the user actually sees.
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
        // Each main-screen switch follows one pattern: flip the field, swap the drawable, then
        // persist the new value under its key. The key string is the only link to the stored
        // state. Renaming it here orphans the value already saved under the old key, and the
        // switch then reads back as off.
        btn_rounded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (with_rounded == true) {
                    with_rounded = false;
                    btn_rounded.setImageResource(R.drawable.toggle_off);

                } else {
                    with_rounded = true;
                    btn_rounded.setImageResource(R.drawable.toggle_on);


                }
                // apply() updates the in-memory store at once and queues the disk write. The
                // commit() that follows writes synchronously on the main thread and returns a
                // success flag that nothing here reads. Both calls publish only what was put
                // beforehand, so the put must come first.
                et.putBoolean("with_rounded", with_rounded);
                et.apply();
                et.commit();
            }
        });
        // The same flip-and-persist pattern, stored under sms_style. This switch does not touch
        // the sms dialog's own settings, which live under separate keys.
        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sms_style == true) {
                    sms_style = false;
                    btn_sms.setImageResource(R.drawable.toggle_off);

                } else {
                    sms_style = true;
                    btn_sms.setImageResource(R.drawable.toggle_on);


                }
                et.putBoolean("sms_style", sms_style);
                et.apply();
                et.commit();
            }
        });

        // Flip-and-persist for apple_style. The apple dialog's numbers and colors are unaffected
        // by this switch.
        btn_apple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (apple_style == true) {
                    apple_style = false;
                    btn_apple.setImageResource(R.drawable.toggle_off);

                } else {
                    apple_style = true;
                    btn_apple.setImageResource(R.drawable.toggle_on);


                }
                et.putBoolean("apple_style", apple_style);
                et.apply();
                et.commit();
            }
        });
        // Flip-and-persist for bookmark_style. The bookmark dialog's keys are independent of this
        // flag.
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookmark_style == true) {
                    bookmark_style = false;
                    btn_bookmark.setImageResource(R.drawable.toggle_off);

                } else {
                    bookmark_style = true;
                    btn_bookmark.setImageResource(R.drawable.toggle_on);


                }
                et.putBoolean("bookmark_style", bookmark_style);
                et.apply();
                et.commit();
            }
        });
        // Flip-and-persist for slim_style. Its dialog's slim_* settings are stored separately.
        btn_slim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slim_style == true) {
                    slim_style = false;
                    btn_slim.setImageResource(R.drawable.toggle_off);

                } else {
                    slim_style = true;
                    btn_slim.setImageResource(R.drawable.toggle_on);


                }
                et.putBoolean("slim_style", slim_style);
                et.apply();
                et.commit();
            }
        });

        // Flip-and-persist for big_style. The big dialog's big_* keys are unaffected.
        btn_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (big_style == true) {
                    big_style = false;
                    btn_big.setImageResource(R.drawable.toggle_off);

                } else {
                    big_style = true;
                    btn_big.setImageResource(R.drawable.toggle_on);


                }
                et.putBoolean("big_style", big_style);
                et.apply();
                et.commit();
            }
        });

        // Master switch stored under edge_enable. It tests the field directly rather than
        // comparing it with true; both forms give the same result for a boolean.
        btn_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edge_enable) {
                    edge_enable = false;
                    btn_edge.setImageResource(R.drawable.toggle_off);

                } else {
                    edge_enable = true;
                    btn_edge.setImageResource(R.drawable.toggle_on);


                }
                et.putBoolean("edge_enable", edge_enable);
                et.apply();
                et.commit();
            }
        });

        // Starts the start screen and then finishes this one, so this instance is not kept in the
        // back stack behind it.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DS_MainActivity.this, DS_StartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Builds the big-style dialog on each click. It first rereads every big_* key, so the
        // controls show stored values even if an earlier instance of the dialog changed them. It
        // then inflates the layout, fills the views, sizes the panel and wires the listeners, and
        // shows the dialog last.
        img_big_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing pref and et here means every listener from now on, including the
                // main-screen switches, writes through this editor. The store behind it is the
                // same file.
                pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
                et = pref.edit();
                big_ext_color = pref.getBoolean("big_ext_color", true);
                // When no corner value is stored, both the label and the slider thumb show this
                // fallback of 20.
                big_rounded_corner = pref.getInt("big_rounded_corner", 20);
                big_duration = pref.getInt("big_duration", 10);
                // Margin falls back to 50 and size to 3. Size and duration are never written as 0,
                // because their sliders skip zero.
                big_margin_val = pref.getInt("big_margin_val", 50);
                big_size = pref.getInt("big_size", 3);
                // These fallbacks match the colors the extraction switch writes when it is turned
                // back on, so a reset color and an unset key look the same when the dialog
                // reopens.
                big_bg_color = pref.getInt("big_bg_color", getResources().getColor(R.color.default_color));
                big_text_color = pref.getInt("big_text_color", Color.BLACK);
                big_align_bottom = pref.getBoolean("big_align_bottom", false);
                is_big_margin = pref.getBoolean("is_big_margin", false);
                big_remove_margin = pref.getBoolean("big_remove_margin", false);


                // requestWindowFeature must run before setContentView, because a window rejects
                // feature requests once content has been added.
                d_sett = new Dialog(DS_MainActivity.this);
                d_sett.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Clears the decor view's background, so only the inflated layout's own drawables
                // show around the panel.
                d_sett.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_sett.setContentView(R.layout.ds_dialog_big_icon_setting);
                LinearLayout layout_big_extratct, layout_big_margin_seek;
                LinearLayout relative_big_setting;
                ImageView btn_big_ext_color, btn_big_align_bottom, btn_big_margin;
                Button btn_big_bg_color, btn_big_tv_color, btn_big_remove_margin;
                // These lookups go through the dialog because the ids belong to the dialog's
                // layout. The activity's own findViewById would not find them.
                layout_big_extratct = d_sett.findViewById(R.id.layout_big_extratct);
                relative_big_setting = d_sett.findViewById(R.id.relative_big_setting);
                layout_big_margin_seek = d_sett.findViewById(R.id.layout_big_margin_seek);
                btn_big_ext_color = d_sett.findViewById(R.id.btn_big_ext_color);
                btn_big_bg_color = d_sett.findViewById(R.id.btn_big_bg_color);
                btn_big_align_bottom = d_sett.findViewById(R.id.btn_big_align_bottom);
                btn_big_remove_margin = d_sett.findViewById(R.id.btn_big_remove_margin);
                btn_big_margin = d_sett.findViewById(R.id.btn_big_margin);
                btn_big_tv_color = d_sett.findViewById(R.id.btn_big_tv_color);
                // These are final so the anonymous seek listeners below can capture them.
                final TextView tv_rounded,tv_big_duration,tv_big_size,tv_big_margin;
                final SeekBar seek_rounded,seek_big_duration,seek_big_size,seek_big_margin;
                tv_rounded = d_sett.findViewById(R.id.tv_rounded);
                seek_rounded = d_sett.findViewById(R.id.seek_rounded);
                tv_big_duration = d_sett.findViewById(R.id.tv_big_duration);
                seek_big_duration = d_sett.findViewById(R.id.seek_big_duration);
                tv_big_size = d_sett.findViewById(R.id.tv_big_size);
                seek_big_size = d_sett.findViewById(R.id.seek_big_size);
                tv_big_margin = d_sett.findViewById(R.id.tv_big_margin);
                seek_big_margin = d_sett.findViewById(R.id.seek_big_margin);

                if (big_align_bottom) {
                    btn_big_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_big_align_bottom.setImageResource(R.drawable.toggle_off);
                }
                // Remove-margin is a Button that shows the text ON or Off instead of a toggle
                // drawable. Its click handler switches between the same two strings.
                if (big_remove_margin) {
                    btn_big_remove_margin.setText("ON");
                } else {
                    btn_big_remove_margin.setText("Off");
                }
                btn_big_bg_color.setBackgroundColor(big_bg_color);
                btn_big_tv_color.setBackgroundColor(big_text_color);

                // Labels and thumbs are filled before any seek listener exists, so these calls do
                // not write anything back to the store.
                tv_big_duration.setText(big_duration+"");
                tv_rounded.setText(big_rounded_corner+"");
                tv_big_size.setText(big_size+"");
                tv_big_margin.setText(big_margin_val+"");

                // setProgress clamps to the bar's range from the layout. If a stored value lies
                // outside that range, the thumb stops at the limit while the label still shows the
                // stored number.
                seek_rounded.setProgress(big_rounded_corner);
                seek_big_size.setProgress(big_size);
                seek_big_margin.setProgress(big_margin_val);
                seek_big_duration.setProgress(big_duration);

                // The cast requires the panel's parent in the dialog layout to be a LinearLayout;
                // otherwise getLayoutParams returns another class and the cast throws. Width and
                // height scale from a 1080 by 1920 reference, multiplying before dividing to keep
                // integer precision. On a 720 by 1280 screen this gives 720*900/1080 = 600 and
                // 1280*1700/1920 = 1133.
                LinearLayout.LayoutParams params_setting2 = (LinearLayout.LayoutParams) relative_big_setting.getLayoutParams();
                params_setting2.width = screenwidth * 900 / 1080;
                params_setting2.height = screenheight * 1700 / 1920;
                relative_big_setting.setLayoutParams(params_setting2);


                // Both the toggle icon and the color panel follow big_ext_color. With extraction
                // on, the panel is hidden, as the toggle's handler below hides it.
                if (big_ext_color) {
                    btn_big_ext_color.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_big_ext_color.setImageResource(R.drawable.toggle_off);
                }
                if (big_ext_color) {
                    layout_big_extratct.setVisibility(View.GONE);
                } else {
                    layout_big_extratct.setVisibility(View.VISIBLE);
                }
                // Logs the margin flag at error level and does nothing else.
                Log.e("is_big_margin",is_big_margin+"");
                // The margin slider row is shown only while the margin switch is on. GONE also
                // removes the row's space from the layout, so the panel content shifts up.
                if (is_big_margin) {
                    btn_big_margin.setImageResource(R.drawable.toggle_on);
                    layout_big_margin_seek.setVisibility(View.VISIBLE);
                } else {
                    btn_big_margin.setImageResource(R.drawable.toggle_off);
                    layout_big_margin_seek.setVisibility(View.GONE);
                }

                // Flip-and-persist for bottom alignment. Here commit() runs before apply(), the
                // reverse of the main-screen switches, and the stored result is the same.
                btn_big_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (big_align_bottom) {
                            big_align_bottom = false;
                            btn_big_align_bottom.setImageResource(R.drawable.toggle_off);

                        } else {
                            big_align_bottom = true;
                            btn_big_align_bottom.setImageResource(R.drawable.toggle_on);


                        }
                        et.putBoolean("big_align_bottom", big_align_bottom);
                        et.commit();
                        et.apply();
                    }
                });
                // Switches the label between ON and Off and stores the flag. The same two strings
                // are used when the dialog opens, so the label always reflects the stored value.
                btn_big_remove_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (big_remove_margin) {
                            big_remove_margin = false;
                            btn_big_remove_margin.setText("Off");

                        } else {
                            big_remove_margin = true;
                            btn_big_remove_margin.setText("ON");


                        }
                        et.putBoolean("big_remove_margin", big_remove_margin);
                        et.commit();
                        et.apply();
                    }
                });

                // Turning extraction off shows the color panel and stores the current field
                // colors, so the picker buttons and the stored keys agree. Turning it on hides the
                // panel and overwrites both stored colors with default_color and black, while the
                // fields keep their old values until the dialog reopens. The flag itself is
                // written after either branch.
                btn_big_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (big_ext_color) {
                            big_ext_color = false;
                            btn_big_ext_color.setImageResource(R.drawable.toggle_off);
                            layout_big_extratct.setVisibility(View.VISIBLE);
                            et.putInt("big_bg_color", big_bg_color);
                            et.putInt("big_text_color", big_text_color);
                            et.commit();
                            et.apply();

                        } else {
                            big_ext_color = true;
                            btn_big_ext_color.setImageResource(R.drawable.toggle_on);
                            // INVISIBLE keeps the panel's space, whereas opening the dialog with
                            // extraction on uses GONE. The panel's inner height can therefore
                            // differ between a fresh open and a toggle made in place.
                            layout_big_extratct.setVisibility(View.INVISIBLE);

                            et.putInt("big_bg_color", getResources().getColor(R.color.default_color));
                            et.putInt("big_text_color", Color.BLACK);
                            et.commit();
                            et.apply();
                        }
                        et.putBoolean("big_ext_color", big_ext_color);
                        et.commit();
                        et.apply();

                    }
                });

                // Shows or hides the margin slider along with the switch and stores is_big_margin.
                // The slider's value is kept separately under big_margin_val and survives the
                // switch being turned off.
                btn_big_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (is_big_margin) {
                            is_big_margin = false;
                            btn_big_margin.setImageResource(R.drawable.toggle_off);
                            layout_big_margin_seek.setVisibility(View.GONE);

                        } else {
                            is_big_margin = true;
                            btn_big_margin.setImageResource(R.drawable.toggle_on);
                            layout_big_margin_seek.setVisibility(View.VISIBLE);

                        }
                        et.putBoolean("is_big_margin", is_big_margin);
                        et.commit();
                        et.apply();


                    }
                });
                btn_big_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The popup always starts at red, not at the current color. Because the
                        // alpha and brightness sliders are enabled, the picked int can carry any
                        // alpha value.
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                         // Paints the button, updates the field and stores the
                                         // color, then calls onResume, which in this class only
                                         // runs the superclass implementation.
                                         view.setBackgroundColor(color);
                                         big_bg_color = color;
                                         et.putInt("big_bg_color",color);
                                         et.commit();
                                         et.apply();
                                         onResume();
                                    }
                                });
                    }
                });
                // Mirrors the background picker for the text color, updating big_text_color and
                // its key in the same order.
                btn_big_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        big_text_color = color;
                                        et.putInt("big_text_color",color);
                                        et.commit();
                                        et.apply();
                                        onResume();

                                    }
                                });
                    }
                });

                // Stores each progress step, including 0, unlike the size and duration bars. No
                // setProgress call happens after this listener is attached, so only user input
                // reaches it.
                seek_rounded.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_rounded.setText(i+"");
                        et.putInt("big_rounded_corner", i);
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
                // Stores the margin on every step. Turning the margin switch off only hides this
                // row, so the last stored value stays in the file.
                seek_big_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_big_margin.setText(i+"");
                        et.putInt("big_margin_val", i);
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
                // Zero is skipped, so the lowest size this bar can store is 1. For example,
                // dragging from 3 through 2 and 1 to 0 stores 2, then 1, and leaves 1 both stored
                // and on the label.
                seek_big_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i!=0) {
                            tv_big_size.setText(i + "");
                            et.putInt("big_size", i);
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

                // Same zero guard as the size bar. Once the user moves this bar, the stored
                // duration is at least 1.
                seek_big_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i!=0) {
                            tv_big_duration.setText(i + "");
                            et.putInt("big_duration", i);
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
                // The dialog is shown only after every listener is attached, so user input cannot
                // reach a partly wired dialog.
                d_sett.show();
            }
        });
        // Apple-style dialog, built the same way as the big one but using apple_* keys. It differs
        // in having a RelativeLayout panel, a shorter panel (1500 of 1920), and a remove-margin
        // control that is an image toggle rather than a text button.
        img_apple_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rereads the stored apple values. The fallbacks are the same as the big style's,
                // including 20 for the corner and default_color for the background.
                pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
                et = pref.edit();
                apple_ext_color = pref.getBoolean("apple_ext_color", true);
                apple_rounded_corner = pref.getInt("apple_rounded_corner", 20);
                apple_duration = pref.getInt("apple_duration", 10);
                apple_margin_val = pref.getInt("apple_margin_val", 50);
                apple_size = pref.getInt("apple_size", 3);
                apple_bg_color = pref.getInt("apple_bg_color", getResources().getColor(R.color.default_color));
                apple_text_color = pref.getInt("apple_text_color", Color.BLACK);
                apple_align_bottom = pref.getBoolean("apple_align_bottom", false);
                is_apple_margin = pref.getBoolean("is_apple_margin", false);
                apple_remove_margin = pref.getBoolean("apple_remove_margin", false);


                // Reuses d_sett, so from here on the big dialog, if it is still open, is no longer
                // referenced by that field.
                d_sett = new Dialog(DS_MainActivity.this);
                d_sett.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_sett.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_sett.setContentView(R.layout.ds_dialog_apple_icon_setting);
                LinearLayout layout_apple_extratct, layout_apple_margin_seek;
                // The panel is typed as RelativeLayout. The LinearLayout.LayoutParams cast below
                // depends on the panel's parent in the layout, not on this view's own type.
                RelativeLayout relative_apple_setting;
                ImageView btn_apple_ext_color, btn_apple_align_bottom, btn_apple_margin, btn_apple_remove_margin;
                Button btn_apple_bg_color, btn_apple_tv_color;
                layout_apple_extratct = d_sett.findViewById(R.id.layout_apple_extratct);
                relative_apple_setting = d_sett.findViewById(R.id.relative_apple_setting);
                layout_apple_margin_seek = d_sett.findViewById(R.id.layout_apple_margin_seek);
                btn_apple_ext_color = d_sett.findViewById(R.id.btn_apple_ext_color);
                btn_apple_bg_color = d_sett.findViewById(R.id.btn_apple_bg_color);
                btn_apple_align_bottom = d_sett.findViewById(R.id.btn_apple_align_bottom);
                btn_apple_remove_margin = d_sett.findViewById(R.id.btn_apple_remove_margin);
                btn_apple_margin = d_sett.findViewById(R.id.btn_apple_margin);
                btn_apple_tv_color = d_sett.findViewById(R.id.btn_apple_tv_color);
                final TextView tv_rounded,tv_apple_duration,tv_apple_size,tv_apple_margin;
                final SeekBar seek_rounded,seek_apple_duration,seek_apple_size,seek_apple_margin;
                tv_rounded = d_sett.findViewById(R.id.tv_rounded);
                seek_rounded = d_sett.findViewById(R.id.seek_rounded);
                tv_apple_duration = d_sett.findViewById(R.id.tv_apple_duration);
                seek_apple_duration = d_sett.findViewById(R.id.seek_apple_duration);
                tv_apple_size = d_sett.findViewById(R.id.tv_apple_size);
                seek_apple_size = d_sett.findViewById(R.id.seek_apple_size);
                tv_apple_margin = d_sett.findViewById(R.id.tv_apple_margin);
                seek_apple_margin = d_sett.findViewById(R.id.seek_apple_margin);


                if (apple_align_bottom) {
                    btn_apple_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_apple_align_bottom.setImageResource(R.drawable.toggle_off);
                }
                if (apple_remove_margin) {
                    // An image toggle reflects the remove-margin flag here, where the big dialog
                    // uses button text.
                    btn_apple_remove_margin.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_apple_remove_margin.setImageResource(R.drawable.toggle_off);
                }
                btn_apple_bg_color.setBackgroundColor(apple_bg_color);
                btn_apple_tv_color.setBackgroundColor(apple_text_color);

                tv_apple_duration.setText(apple_duration+"");
                tv_rounded.setText(apple_rounded_corner+"");
                tv_apple_size.setText(apple_size+"");
                tv_apple_margin.setText(apple_margin_val+"");

                seek_rounded.setProgress(apple_rounded_corner);
                seek_apple_size.setProgress(apple_size);
                seek_apple_margin.setProgress(apple_margin_val);
                seek_apple_duration.setProgress(apple_duration);

                // Height scales by 1500/1920; on a 1280-pixel-high screen, 1280*1500/1920 = 1000.
                LinearLayout.LayoutParams params_setting2 = (LinearLayout.LayoutParams) relative_apple_setting.getLayoutParams();
                params_setting2.width = screenwidth * 900 / 1080;
                params_setting2.height = screenheight * 1500 / 1920;
                relative_apple_setting.setLayoutParams(params_setting2);


                // The icon and the panel visibility both follow apple_ext_color. With extraction
                // on, the panel starts hidden with GONE.
                if (apple_ext_color) {
                    btn_apple_ext_color.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_apple_ext_color.setImageResource(R.drawable.toggle_off);
                }
                if (apple_ext_color) {
                    layout_apple_extratct.setVisibility(View.GONE);
                } else {
                    layout_apple_extratct.setVisibility(View.VISIBLE);
                }
                Log.e("is_apple_margin",is_apple_margin+"");
                if (is_apple_margin) {
                    btn_apple_margin.setImageResource(R.drawable.toggle_on);
                    layout_apple_margin_seek.setVisibility(View.VISIBLE);
                } else {
                    btn_apple_margin.setImageResource(R.drawable.toggle_off);
                    layout_apple_margin_seek.setVisibility(View.GONE);
                }

                // Flip-and-persist for apple_align_bottom, committed and then applied like the
                // other dialog switches.
                btn_apple_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (apple_align_bottom) {
                            apple_align_bottom = false;
                            btn_apple_align_bottom.setImageResource(R.drawable.toggle_off);

                        } else {
                            apple_align_bottom = true;
                            btn_apple_align_bottom.setImageResource(R.drawable.toggle_on);


                        }
                        et.putBoolean("apple_align_bottom", apple_align_bottom);
                        et.commit();
                        et.apply();
                    }
                });
                // Switches the icon, not text, and stores apple_remove_margin.
                btn_apple_remove_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (apple_remove_margin) {
                            apple_remove_margin = false;
                            btn_apple_remove_margin.setImageResource(R.drawable.toggle_off);

                        } else {
                            apple_remove_margin = true;
                            btn_apple_remove_margin.setImageResource(R.drawable.toggle_on);


                        }
                        et.putBoolean("apple_remove_margin", apple_remove_margin);
                        et.commit();
                        et.apply();
                    }
                });

                // Same extraction rules as the big dialog. Turning it off stores the field colors
                // and shows the panel. Turning it on resets the stored colors to default_color and
                // black and hides the panel with INVISIBLE, leaving the fields unchanged.
                btn_apple_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (apple_ext_color) {
                            apple_ext_color = false;
                            btn_apple_ext_color.setImageResource(R.drawable.toggle_off);
                            layout_apple_extratct.setVisibility(View.VISIBLE);
                            et.putInt("apple_bg_color", apple_bg_color);
                            et.putInt("apple_text_color", apple_text_color);
                            et.commit();
                            et.apply();

                        } else {
                            apple_ext_color = true;
                            btn_apple_ext_color.setImageResource(R.drawable.toggle_on);
                            layout_apple_extratct.setVisibility(View.INVISIBLE);

                            et.putInt("apple_bg_color", getResources().getColor(R.color.default_color));
                            et.putInt("apple_text_color", Color.BLACK);
                            et.commit();
                            et.apply();
                        }
                        et.putBoolean("apple_ext_color", apple_ext_color);
                        et.commit();
                        et.apply();

                    }
                });

                // The margin switch hides or shows the slider row. apple_margin_val is kept
                // regardless of the switch.
                btn_apple_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (is_apple_margin) {
                            is_apple_margin = false;
                            btn_apple_margin.setImageResource(R.drawable.toggle_off);
                            layout_apple_margin_seek.setVisibility(View.GONE);

                        } else {
                            is_apple_margin = true;
                            btn_apple_margin.setImageResource(R.drawable.toggle_on);
                            layout_apple_margin_seek.setVisibility(View.VISIBLE);

                        }
                        et.putBoolean("is_apple_margin", is_apple_margin);
                        et.commit();
                        et.apply();

                    }
                });
                // Updates apple_bg_color as well as the key, so the field and the file agree while
                // this dialog stays open.
                btn_apple_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        apple_bg_color = color;
                                        et.putInt("apple_bg_color",color);
                                        et.commit();
                                        et.apply();
                                        // Calling onResume here only runs the superclass
                                        // implementation; this class adds nothing to it.
                                        onResume();
                                    }
                                });
                    }
                });
                // Text-color picker with the same field-and-key update as the background picker.
                btn_apple_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        apple_text_color = color;
                                        et.putInt("apple_text_color",color);
                                        et.commit();
                                        et.apply();
                                        onResume();

                                    }
                                });
                    }
                });

                // This bar has the same id as the big dialog's corner bar, but each dialog
                // inflates its own view, so this listener writes only apple_rounded_corner.
                seek_rounded.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_rounded.setText(i+"");
                        et.putInt("apple_rounded_corner", i);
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
                // Margin step writes are kept whether or not the margin switch is on.
                seek_apple_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_apple_margin.setText(i+"");
                        et.putInt("apple_margin_val", i);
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
                // The zero guard makes 1 the smallest size this bar can store.
                seek_apple_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i!=0) {
                            tv_apple_size.setText(i + "");
                            et.putInt("apple_size", i);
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

                // The zero guard makes 1 the smallest duration this bar can store.
                seek_apple_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i!=0) {
                            tv_apple_duration.setText(i + "");
                            et.putInt("apple_duration", i);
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
                // Shown last, after all apple listeners are attached.
                d_sett.show();
            }
        });
        // Slim-style dialog. It has no margin settings; instead it has a right-alignment switch
        // plus transparency and width bars, with a panel 1400 of 1920 high.
        img_slim_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
                et = pref.edit();
                // Rereads the slim keys with the same fallbacks as onCreate, so the fields pick up
                // any change saved since creation.
                slim_ext_color = pref.getBoolean("slim_ext_color", true);
                slim_trans = pref.getInt("slim_trans", 10);
                slim_duration = pref.getInt("slim_duration", 10);
                slim_width = pref.getInt("slim_width", 100);
                slim_size = pref.getInt("slim_size", 3);
                slim_bg_color = pref.getInt("slim_bg_color", getResources().getColor(R.color.default_color));
                slim_text_color = pref.getInt("slim_text_color", Color.BLACK);
                slim_right = pref.getBoolean("slim_right", true);


                d_sett = new Dialog(DS_MainActivity.this);
                d_sett.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_sett.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_sett.setContentView(R.layout.ds_dialog_slim_setting);
                LinearLayout layout_extratct;
                RelativeLayout relative_slim_setting;
                ImageView btn_ext_color, btn_align_right;
                Button btn_bg_color, btn_tv_color;
                layout_extratct = d_sett.findViewById(R.id.layout_extratct);
                relative_slim_setting = d_sett.findViewById(R.id.relative_slim_setting);
                btn_ext_color = d_sett.findViewById(R.id.btn_ext_color);
                btn_bg_color = d_sett.findViewById(R.id.btn_bg_color);
                btn_tv_color = d_sett.findViewById(R.id.btn_tv_color);
                btn_align_right = d_sett.findViewById(R.id.btn_align_right);
                final TextView tv_trans,tv_duration,tv_width,tv_size;
                final SeekBar seek_trans,seek_duration,seek_width,seek_size;
                tv_trans = d_sett.findViewById(R.id.tv_trans);
                seek_trans = d_sett.findViewById(R.id.seek_trans);
                tv_duration = d_sett.findViewById(R.id.tv_duration);
                seek_duration = d_sett.findViewById(R.id.seek_duration);
                tv_width = d_sett.findViewById(R.id.tv_width);
                seek_width = d_sett.findViewById(R.id.seek_width);
                tv_size = d_sett.findViewById(R.id.tv_size);
                seek_size = d_sett.findViewById(R.id.seek_size);

                // The icon follows slim_right, which falls back to true, so a fresh install shows
                // right alignment on.
                if (slim_right) {
                    btn_align_right.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_align_right.setImageResource(R.drawable.toggle_off);
                }
                // The buttons show the colors loaded just above. Later picks repaint the buttons
                // but, unlike the big and apple pickers, do not update these fields.
                btn_bg_color.setBackgroundColor(slim_bg_color);
                btn_tv_color.setBackgroundColor(slim_text_color);

                tv_duration.setText(slim_duration+"");
                tv_trans.setText(slim_trans+"");
                tv_width.setText(slim_width+"");
                tv_size.setText(slim_size+"");

                // The thumbs are set before any listener is attached, so nothing is written back.
                seek_trans.setProgress(slim_trans);
                seek_width.setProgress(slim_width);
                seek_duration.setProgress(slim_duration);
                seek_size.setProgress(slim_size);

                // Same LinearLayout.LayoutParams cast as the other dialogs; on a 1280-pixel-high
                // screen the height is 1280*1400/1920 = 933.
                LinearLayout.LayoutParams params_setting2 = (LinearLayout.LayoutParams) relative_slim_setting.getLayoutParams();
                params_setting2.width = screenwidth * 900 / 1080;
                params_setting2.height = screenheight * 1400 / 1920;
                relative_slim_setting.setLayoutParams(params_setting2);


                // Here the icon and the panel are set in one branch, with the same rule as the big
                // and apple dialogs: with extraction on, the panel is hidden with GONE.
                if (slim_ext_color) {
                    btn_ext_color.setImageResource(R.drawable.toggle_on);
                    layout_extratct.setVisibility(View.GONE);
                } else {
                    btn_ext_color.setImageResource(R.drawable.toggle_off);
                    layout_extratct.setVisibility(View.VISIBLE);
                }

                // Flip-and-persist for slim_right.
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
                        et.putBoolean("slim_right", slim_right);
                        et.commit();
                        et.apply();
                    }
                });

                // Only the flag and the panel visibility change. Unlike the big and apple
                // handlers, no stored colors are copied or reset when extraction is toggled.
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
                            // INVISIBLE keeps the panel's space, unlike the GONE used when the
                            // dialog opens with extraction on.
                            layout_extratct.setVisibility(View.INVISIBLE);


                        }
                        et.putBoolean("slim_ext_color", slim_ext_color);
                        et.commit();
                        et.apply();

                    }
                });
                // Background picker for the slim style, starting at red like every picker here.
                btn_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        // Stores the color and paints the button, but leaves
                                        // slim_bg_color unchanged. That field keeps the value
                                        // loaded when the dialog opened until the next open
                                        // reloads it.
                                        view.setBackgroundColor(color);
                                        et.putInt("slim_bg_color",color);
                                        et.commit();
                                        et.apply();
                                        onResume();

                                    }
                                });
                    }
                });
                // Text-color picker for the slim style.
                btn_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        // As with the background, only the key and the button
                                        // change; slim_text_color is refreshed on the next open.
                                        et.putInt("slim_text_color",color);
                                        et.commit();
                                        et.apply();
                                        onResume();
                                    }
                                });
                    }
                });

                // Transparency accepts 0, and the stored value is the raw progress.
                seek_trans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_trans.setText(i+"");
                        et.putInt("slim_trans", i);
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
                // Width also accepts 0 and stores the raw progress. Its fallback of 100 may be
                // clamped by the bar's maximum when the thumb is placed.
                seek_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_width.setText(i+"");
                        et.putInt("slim_width", i);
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
                // The zero guard makes 1 the smallest slim size this bar can store.
                seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i!=0) {
                            tv_size.setText(i + "");
                            et.putInt("slim_size", i);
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

                // The zero guard makes 1 the smallest slim duration this bar can store.
                seek_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i!=0) {
                            tv_duration.setText(i + "");
                            et.putInt("slim_duration", i);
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
                // Shown after all slim listeners are attached.
                d_sett.show();
            }
        });


        // Picks the rounded-corner color. Only the button and the stored key change; the field
        // color keeps its onCreate value, which nothing reads after the button is painted.
        btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new ColorPickerPopup.Builder(DS_MainActivity.this)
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
                            public void onColorPicked(int color) {
                                // After storing the color, it calls onResume, which here only runs
                                // the superclass implementation.
                                v.setBackgroundColor(color);
                                et.putInt("color_rounded_corners", color);
                                et.commit();
                                et.apply();
                                onResume();
                            }

                        });
            }
        });


        // Text-entry dialog for the corner size. Unlike the style dialogs it does not reread
        // preferences; it relies on the field size, which the OK handler keeps in step with the
        // stored value.
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned to d_size, which replaces any reference to an earlier edge, sms or
                // bookmark dialog.
                d_size = new Dialog(DS_MainActivity.this);

                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_size);

                LinearLayout layout_size;
                layout_size = d_size.findViewById(R.id.layout_size);
                // New LinearLayout params replace whatever layout_size had from XML, so any XML
                // margins or weight on it no longer apply. The size uses the live display metrics;
                // on 720 by 1280 it is 720*450/1080 = 300 by 1280*507/1920 = 338.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 450 / 1080, getResources().getDisplayMetrics().heightPixels * 507 / 1920);
                layout_size.setLayoutParams(params);

                final EditText et_size = d_size.findViewById(R.id.et_size);

                final ImageView btn_ok = d_size.findViewById(R.id.btn_ok);
                final ImageView btn_cancel = d_size.findViewById(R.id.btn_cancel);
                // One params object is shared by both buttons: 170/1080 by 75/1920 of the display,
                // for example 113 by 50 on 720 by 1280. The 10-pixel side margins are raw pixels,
                // not density-scaled units.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 170 / 1080, getResources().getDisplayMetrics().heightPixels * 75 / 1920);
                params2.setMargins(10, 0, 10, 0);
                btn_ok.setLayoutParams(params2);
                btn_cancel.setLayoutParams(params2);

                // The hint shows the stored, already halved value. For example, a stored 27 shows
                // 27, and typing 27 would then store 13.
                et_size.setHint(size + "");

                // Cancel only dismisses the dialog; nothing is written.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d_size.dismiss();
                    }
                });
                // OK validates, halves and stores the entry. The dialog closes only when a value
                // is accepted.
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blank or whitespace-only input is refused with a toast, and the dialog
                        // stays open.
                        if (et_size.getText().toString().trim().length() > 0) {
                            // the stored corner size is half of the entered value
                            int value = Integer.parseInt(et_size.getText().toString().trim()) / 2;
                            // Integer division truncates the halved value: typing 150 stores 75,
                            // typing 151 also gives 75, and typing 200 gives 100, which this check
                            // rejects with a toast.
                            if (value < 100) {
                                // Only an accepted value updates the field and the store. A
                                // rejected one leaves both unchanged and keeps the dialog open for
                                // another try.
                                size = value;
                                et.putInt("size_rounded_corners", value);
                                et.commit();
                                et.apply();
                                d_size.dismiss();
                            } else {
                                Toast.makeText(DS_MainActivity.this, "Value must less tha 100", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(DS_MainActivity.this, "Enter Value First", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                d_size.show();
            }
        });

        // Opens the app list and finishes this activity, the same hand-off as img_back.
        tv_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DS_MainActivity.this, DS_AppList_Activity.class);
                startActivity(intent);
                finish();
            }
        });
        // Edge-lighting dialog, reusing d_size. It loads the edge-lighting and notch keys, shows
        // colors, switches and sliders, and writes every change straight back.
        img_edge_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_size = new Dialog(DS_MainActivity.this);

                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_edge_settings);
                // Here the preferences are read after setContentView, unlike in the big, apple and
                // slim dialogs. The order has no effect, because none of these reads touch views.
                pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
                et = pref.edit();
                // Several keys differ from their field names; for example, edge_rotation is stored
                // as edgeLightingRotationEnable. A rename must change the key string both in the
                // read here and in the matching write in its listener, or the dialog reads the
                // fallback again.
                edge_side_only = pref.getBoolean("edgeLightingSideOnlyEnable",false);
                edge_rotation = pref.getBoolean("edgeLightingRotationEnable",false);
                notch_enable = pref.getBoolean("is_notch_enable",false);
                // The key ends with a 0, and the rainbow listener writes the same spelling. The
                // two must change together.
                edge_rainbow = pref.getBoolean("edgeLightingRainbowColorEnable0",false);
                // Single-color extraction falls back to on, while mixed colors and mixed-color
                // extraction fall back to off.
                edge_singl_ext = pref.getBoolean("edgeLightingColorExtractEnable",true);
                edge_mix_enable = pref.getBoolean("edgeLightingMixedColorEnable",false);
                edge_mix_ext = pref.getBoolean("edgeLightingMixedColorExtractEnable",false);
                notch_width = pref.getInt("notch_width",500);
                notch_height = pref.getInt("notch_height",150);
                notch_inner_offset = pref.getInt("notch_inner_offset",0);
                notch_inner_rounded_corners = pref.getInt("notch_inner_rounded_corners",33);
                // Transparency falls back to 100 and speed to 600. If a bar's maximum from the
                // layout is lower, setProgress clamps the thumb while the label shows the stored
                // number.
                edgeLightingTransparency = pref.getInt("edgeLightingTransparency",100);
                edge_duration = pref.getInt("edge_duration",10);
                // parseColor turns the hex string into an ARGB int, the same form the picker
                // returns, so a stored pick and the fallback can be used the same way.
                edge_mix_color = pref.getInt("edgeLightingMixedColor", Color.parseColor("#5d2479"));
                edge_single_color = pref.getInt("edgeLightingColor",Color.parseColor("#969696"));
                edge_speed = pref.getInt("edgeLightingSpeed",600);
                edge_size = pref.getInt("edgeLightingSize",3);

                RelativeLayout relative_edge_setting;
                relative_edge_setting = d_size.findViewById(R.id.relative_edge_setting);
                // Same LinearLayout.LayoutParams cast as the other dialogs. The height is
                // 1500/1920 of the screen, for example 1000 on a 1280-pixel-high display.
                LinearLayout.LayoutParams params_setting2 = (LinearLayout.LayoutParams) relative_edge_setting.getLayoutParams();
                params_setting2.width = screenwidth * 900 / 1080;
                params_setting2.height = screenheight * 1500 / 1920;
                relative_edge_setting.setLayoutParams(params_setting2);

                // layout_color_content is final because the img_color_set listener captures it to
                // toggle its visibility.
                final LinearLayout layout_color_content;
                RelativeLayout layout_notch_content;
                final ImageView img_color_set;
                Button btn_single_color,btn_mix_color;
                final ImageView btn_side_only, btn_rotation,btn_single_ext,btn_mix_ext,btn_mixed,btn_rainbow,btn_notch;
                layout_color_content = d_size.findViewById(R.id.layout_color_content);
                layout_notch_content = d_size.findViewById(R.id.layout_notch_content);
                img_color_set = d_size.findViewById(R.id.img_color_set);
                btn_side_only = d_size.findViewById(R.id.btn_side_only);
                btn_rotation = d_size.findViewById(R.id.btn_rotation);
                btn_single_color = d_size.findViewById(R.id.btn_single_color);
                btn_single_ext = d_size.findViewById(R.id.btn_single_ext);
                btn_mix_ext = d_size.findViewById(R.id.btn_mix_ext);
                btn_mixed = d_size.findViewById(R.id.btn_mixed);
                btn_mix_color = d_size.findViewById(R.id.btn_mix_color);
                btn_rainbow = d_size.findViewById(R.id.btn_rainbow);
                btn_notch = d_size.findViewById(R.id.btn_notch);

                final TextView tv_edge_trans,tv_speed,tv_edge_size,tv_edge_duration,tv_notch_width,tv_notch_height,tv_notch_rounded,tv_notch_offset;
                final SeekBar seek_trans,seek_edge_speed,seek_edge_size,seek_edge_duration,seek_notch_width,seek_notch_height,seek_notch_offset,seek_notch_round;
                tv_edge_trans = d_size.findViewById(R.id.tv_edge_trans);
                tv_speed = d_size.findViewById(R.id.tv_speed);
                tv_edge_size = d_size.findViewById(R.id.tv_edge_size);
                tv_edge_duration = d_size.findViewById(R.id.tv_edge_duration);
                tv_notch_width = d_size.findViewById(R.id.tv_notch_width);
                tv_notch_height = d_size.findViewById(R.id.tv_notch_height);
                tv_notch_rounded = d_size.findViewById(R.id.tv_notch_rounded);
                tv_notch_offset = d_size.findViewById(R.id.tv_notch_offset);

                seek_trans = d_size.findViewById(R.id.seek_trans);
                seek_edge_speed = d_size.findViewById(R.id.seek_edge_speed);
                seek_edge_size = d_size.findViewById(R.id.seek_edge_size);
                seek_edge_duration = d_size.findViewById(R.id.seek_edge_duration);
                seek_notch_width = d_size.findViewById(R.id.seek_notch_width);
                seek_notch_height = d_size.findViewById(R.id.seek_notch_height);
                seek_notch_offset = d_size.findViewById(R.id.seek_notch_offset);
                seek_notch_round = d_size.findViewById(R.id.seek_notch_round);

                // The notch sliders are shown only while the notch switch is on, and GONE removes
                // their space.
                if (notch_enable){
                    btn_notch.setImageResource(R.drawable.toggle_on);
                    layout_notch_content.setVisibility(View.VISIBLE);
                }else{
                    btn_notch.setImageResource(R.drawable.toggle_off);
                    layout_notch_content.setVisibility(View.GONE);
                }

                // Each of the following blocks paints one switch from its freshly loaded field,
                // before any listener can change it.
                if (edge_mix_ext){
                    btn_mix_ext.setImageResource(R.drawable.toggle_on);
                }else{
                    btn_mix_ext.setImageResource(R.drawable.toggle_off);
                }
                if (edge_singl_ext){
                    btn_single_ext.setImageResource(R.drawable.toggle_on);
                }else{
                    btn_single_ext.setImageResource(R.drawable.toggle_off);
                }
                if (edge_side_only){
                    btn_side_only.setImageResource(R.drawable.toggle_on);
                }else{
                    btn_side_only.setImageResource(R.drawable.toggle_off);
                }
                if (edge_rainbow){
                    btn_rainbow.setImageResource(R.drawable.toggle_on);
                }else{
                    btn_rainbow.setImageResource(R.drawable.toggle_off);
                }
                if (edge_rotation){
                    btn_rotation.setImageResource(R.drawable.toggle_on);
                }else{
                    btn_rotation.setImageResource(R.drawable.toggle_off);
                }
                if (edge_mix_enable){
                    btn_mixed.setImageResource(R.drawable.toggle_on);
                }else{
                    btn_mixed.setImageResource(R.drawable.toggle_off);
                }
                // The color buttons show the loaded colors. Picks later repaint them without
                // updating these fields.
                btn_mix_color.setBackgroundColor(edge_mix_color);
                btn_single_color.setBackgroundColor(edge_single_color);
                tv_edge_trans.setText(edgeLightingTransparency+"");
                tv_speed.setText(edge_speed+"");
                tv_edge_size.setText(edge_size+"");
                tv_edge_duration.setText(edge_duration+"");

                tv_notch_rounded.setText(notch_inner_rounded_corners+"");
                tv_notch_height.setText(notch_height+"");
                tv_notch_width.setText(notch_width+"");
                tv_notch_offset.setText(notch_inner_offset+"");

                // The thumbs are placed before the listeners are attached, so loading does not
                // rewrite any stored value.
                seek_trans.setProgress(edgeLightingTransparency);
                seek_edge_speed.setProgress(edge_speed);
                seek_edge_size.setProgress(edge_size);
                seek_edge_duration.setProgress(edge_duration);

                seek_notch_round.setProgress(notch_inner_rounded_corners);
                seek_notch_height.setProgress(notch_height);
                seek_notch_width.setProgress(notch_width);
                seek_notch_offset.setProgress(notch_inner_offset);


                // The picked mixed color is stored and shown on the button. edge_mix_color stays
                // at its loaded value, and no onResume call follows, unlike the style pickers.
                btn_mix_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        et.putInt("edgeLightingMixedColor",color);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }
                });

                // The single-color picker follows the same rules under edgeLightingColor.
                btn_single_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        et.putInt("edgeLightingColor",color);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }
                });

                // Flip-and-persist for single-color extraction under
                // edgeLightingColorExtractEnable.
                btn_single_ext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_singl_ext){
                            edge_singl_ext = false;
                            btn_single_ext.setImageResource(R.drawable.toggle_off);
                        }else{
                            edge_singl_ext = true;
                            btn_single_ext.setImageResource(R.drawable.toggle_on);

                        }
                        et.putBoolean("edgeLightingColorExtractEnable",edge_singl_ext);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for mixed-color extraction. It does not change the mixed-color
                // switch itself.
                btn_mix_ext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_mix_ext){
                            edge_mix_ext = false;
                            btn_mix_ext.setImageResource(R.drawable.toggle_off);
                        }else{
                            edge_mix_ext = true;
                            btn_mix_ext.setImageResource(R.drawable.toggle_on);

                        }
                        et.putBoolean("edgeLightingMixedColorExtractEnable",edge_mix_ext);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for mixed colors under edgeLightingMixedColorEnable,
                // independent of the two extraction flags.
                btn_mixed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_mix_enable){
                            edge_mix_enable = false;
                            btn_mixed.setImageResource(R.drawable.toggle_off);
                        }else{
                            edge_mix_enable = true;
                            btn_mixed.setImageResource(R.drawable.toggle_on);

                        }
                        et.putBoolean("edgeLightingMixedColorEnable",edge_mix_enable);
                        et.commit();
                        et.apply();
                    }
                });

                // Besides storing is_notch_enable, this shows or hides the notch sliders. Their
                // stored values persist while the sliders are hidden.
                btn_notch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (notch_enable){
                            notch_enable = false;
                            btn_notch.setImageResource(R.drawable.toggle_off);
                            layout_notch_content.setVisibility(View.GONE);
                        }else{
                            notch_enable = true;
                            btn_notch.setImageResource(R.drawable.toggle_on);
                            layout_notch_content.setVisibility(View.VISIBLE);

                        }
                        et.putBoolean("is_notch_enable",notch_enable);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for side-only under edgeLightingSideOnlyEnable.
                btn_side_only.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_side_only){
                            edge_side_only = false;
                            btn_side_only.setImageResource(R.drawable.toggle_off);
                        }else{
                            edge_side_only = true;
                            btn_side_only.setImageResource(R.drawable.toggle_on);

                        }
                        et.putBoolean("edgeLightingSideOnlyEnable",edge_side_only);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for rotation under edgeLightingRotationEnable.
                btn_rotation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_rotation){
                            edge_rotation = false;
                            btn_rotation.setImageResource(R.drawable.toggle_off);
                        }else{
                            edge_rotation = true;
                            btn_rotation.setImageResource(R.drawable.toggle_on);

                        }
                        et.putBoolean("edgeLightingRotationEnable",edge_rotation);
                        et.commit();
                        et.apply();
                    }
                });
                // Flip-and-persist for rainbow under the key ending in 0 that the load above
                // reads.
                btn_rainbow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edge_rainbow){
                            edge_rainbow = false;
                            btn_rainbow.setImageResource(R.drawable.toggle_off);
                        }else{
                            edge_rainbow = true;
                            btn_rainbow.setImageResource(R.drawable.toggle_on);

                        }
                        et.putBoolean("edgeLightingRainbowColorEnable0",edge_rainbow);
                        et.commit();
                        et.apply();
                    }
                });
                // Only shows or hides the color section and stores nothing. Each new dialog starts
                // with that section's visibility from the layout.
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

                // Edge size accepts 0 here, unlike the style size bars.
                seek_edge_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_edge_size.setText(i+"");
                        et.putInt("edgeLightingSize", i);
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
                // Stores raw transparency progress on every step, including 0.
                seek_trans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_edge_trans.setText(i+"");
                        et.putInt("edgeLightingTransparency", i);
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
                // Speed is stored as raw progress, and 0 is accepted.
                seek_edge_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_speed.setText(i+"");
                        et.putInt("edgeLightingSpeed", i);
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
                // For a bar whose minimum is 0, i > 0 works the same as the i != 0 guards
                // elsewhere, so the stored duration is at least 1 once the bar is moved.
                seek_edge_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if(i >0) {
                            tv_edge_duration.setText(i + "");
                            et.putInt("edge_duration", i);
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
                // Notch width is stored as raw progress on every step.
                seek_notch_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_width.setText(i+"");
                        et.putInt("notch_width", i);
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
                // Notch height is stored as raw progress on every step.
                seek_notch_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_height.setText(i+"");
                        et.putInt("notch_height", i);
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
                // The inner offset accepts 0, which is also its fallback.
                seek_notch_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_offset.setText(i+"");
                        et.putInt("notch_inner_offset", i);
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
                // The inner corner is stored as raw progress; its fallback is 33.
                seek_notch_round.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_notch_rounded.setText(i+"");
                        et.putInt("notch_inner_rounded_corners", i);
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

                // Shown after all edge and notch listeners are attached.
                d_size.show();
            }
        });

        // SMS-style dialog in d_size. It differs from the big and apple dialogs in adding a
        // two-line switch, setting the slider maxima in code, and leaving the fields untouched
        // when a color is picked.
        img_sms_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_size = new Dialog(DS_MainActivity.this);
                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_sms_setting);
                pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
                et = pref.edit();
                // Extraction falls back to off here, whereas the big, apple and slim styles fall
                // back to on, so on a fresh install this dialog opens with its color panel
                // visible.
                sms_ext = pref.getBoolean("sms_ext", false);
                sms_two_line = pref.getBoolean("sms_two_line", false);
                sms_align_bottom = pref.getBoolean("sms_align_bottom", false);
                sms_margin_enable = pref.getBoolean("sms_margin_enable", false);
                // Logs the loaded alignment flag at error level and has no other effect.
                Log.e("sms_align_bottom1", sms_align_bottom + "");
                sms_tv_color = pref.getInt("sms_tv_color", Color.BLACK);
                sms_bg_color = pref.getInt("sms_bg_color", getResources().getColor(R.color.default_color));
                sms_margin = pref.getInt("sms_margin", 50);
                sms_size = pref.getInt("sms_size", 3);
                sms_duration = pref.getInt("sms_duration", 10);

                RelativeLayout relative_sms_setting;
                relative_sms_setting = d_size.findViewById(R.id.relative_sms_setting);
                // On a 1280-pixel-high screen the panel height is 1280*1450/1920 = 966 after
                // integer division.
                LinearLayout.LayoutParams params_setting2 = (LinearLayout.LayoutParams) relative_sms_setting.getLayoutParams();
                params_setting2.width = screenwidth * 900 / 1080;
                params_setting2.height = screenheight * 1450 / 1920;
                relative_sms_setting.setLayoutParams(params_setting2);


                // Unlike the big and apple dialogs, there is no remove-margin control here; margin
                // is governed only by the margin switch and slider.
                LinearLayout layout_sms_extratct, layout_sms_margin_seek;
                ImageView btn_sms_ext_color, btn_sms_align_bottom, btn_two_line, btn_margin;
                Button btn_sms_bg_color, btn_sms_tv_color;
                layout_sms_extratct = d_size.findViewById(R.id.layout_sms_extratct);
                layout_sms_margin_seek = d_size.findViewById(R.id.layout_sms_margin_seek);
                btn_sms_ext_color = d_size.findViewById(R.id.btn_sms_ext_color);
                btn_sms_bg_color = d_size.findViewById(R.id.btn_sms_bg_color);
                btn_sms_tv_color = d_size.findViewById(R.id.btn_sms_tv_color);

                btn_sms_align_bottom = d_size.findViewById(R.id.btn_sms_align_bottom);
                btn_two_line = d_size.findViewById(R.id.btn_two_line);
                btn_margin = d_size.findViewById(R.id.btn_margin);


                final TextView tv_sms_margin, tv_sms_size, tv_sms_duration;
                final SeekBar seek_sms_margin, seek_sms_size, seek_sms_duration;
                tv_sms_margin = d_size.findViewById(R.id.tv_sms_margin);
                seek_sms_margin = d_size.findViewById(R.id.seek_sms_margin);
                tv_sms_size = d_size.findViewById(R.id.tv_sms_size);
                seek_sms_size = d_size.findViewById(R.id.seek_sms_size);
                tv_sms_duration = d_size.findViewById(R.id.tv_sms_duration);
                seek_sms_duration = d_size.findViewById(R.id.seek_sms_duration);


                // setProgress runs before setMax, so a stored value is first clamped to the
                // layout's maximum and then to the new one. With a maximum of 3, a stored size of
                // 5 leaves the thumb at 3 while the label still reads 5. No listener exists yet,
                // so these clamps are not written back.
                seek_sms_duration.setProgress(sms_duration);
                seek_sms_margin.setProgress(sms_margin);
                seek_sms_size.setProgress(sms_size);
                // The resulting ranges are duration 0 to 19, size 0 to 3 and margin 0 to 100. With
                // the zero guards, the storable values are 1 to 19, 1 to 3 and 0 to 100.
                seek_sms_duration.setMax(19);
                seek_sms_size.setMax(3);
                seek_sms_margin.setMax(100);
                tv_sms_duration.setText(sms_duration + "");
                tv_sms_size.setText(sms_size + "");
                tv_sms_margin.setText(sms_margin + "");

                // The buttons show the loaded colors. Picks later repaint them without changing
                // sms_bg_color or sms_tv_color.
                btn_sms_bg_color.setBackgroundColor(sms_bg_color);
                btn_sms_tv_color.setBackgroundColor(sms_tv_color);

                // As in the big and apple dialogs, the color panel is shown while extraction is
                // off and hidden while it is on.
                if (sms_ext == false) {
                    layout_sms_extratct.setVisibility(View.VISIBLE);
                    btn_sms_ext_color.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_sms_extratct.setVisibility(View.GONE);
                    btn_sms_ext_color.setImageResource(R.drawable.toggle_on);
                }
                // The margin slider row appears only when sms_margin_enable is on.
                if (sms_margin_enable == false) {
                    layout_sms_margin_seek.setVisibility(View.GONE);
                    btn_margin.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_sms_margin_seek.setVisibility(View.VISIBLE);
                    btn_margin.setImageResource(R.drawable.toggle_on);
                }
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

                // Only the flag and the panel visibility change; no colors are copied or reset.
                // Unlike the big, apple and slim handlers, the panel is hidden with GONE here,
                // matching the open-time state.
                btn_sms_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sms_ext == false) {
                            sms_ext = true;
                            layout_sms_extratct.setVisibility(View.GONE);
                            btn_sms_ext_color.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_ext = false;
                            layout_sms_extratct.setVisibility(View.VISIBLE);
                            btn_sms_ext_color.setImageResource(R.drawable.toggle_off);

                        }
                        et.putBoolean("sms_ext", sms_ext);
                        et.commit();
                        et.apply();
                    }
                });
                // Shows or hides the margin row and stores the switch state. The margin value
                // survives when the row is hidden.
                btn_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sms_margin_enable == false) {
                            sms_margin_enable = true;
                            layout_sms_margin_seek.setVisibility(View.VISIBLE);
                            btn_margin.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_margin_enable = false;
                            layout_sms_margin_seek.setVisibility(View.GONE);
                            btn_margin.setImageResource(R.drawable.toggle_off);

                        }
                        et.putBoolean("sms_margin_enable", sms_margin_enable);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for sms_align_bottom.
                btn_sms_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sms_align_bottom == false) {
                            sms_align_bottom = true;
                            btn_sms_align_bottom.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_align_bottom = false;
                            btn_sms_align_bottom.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean("sms_align_bottom", sms_align_bottom);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for the two-line option, which only the sms dialog has.
                btn_two_line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sms_two_line == false) {
                            sms_two_line = true;
                            btn_two_line.setImageResource(R.drawable.toggle_on);
                        } else {
                            sms_two_line = false;
                            btn_two_line.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean("sms_two_line", sms_two_line);
                        et.commit();
                        et.apply();
                    }
                });

                // Background picker for the sms style, starting at red.
                btn_sms_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        // Stores and paints the color without updating the field
                                        // or calling onResume; reopening the dialog reloads the
                                        // field from the store.
                                        view.setBackgroundColor(color);
                                        et.putInt("sms_bg_color", color);
                                        et.commit();
                                        et.apply();

                                    }
                                });
                    }
                });
                // Text-color picker for the sms style, with the same store-only behaviour.
                btn_sms_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        et.putInt("sms_tv_color", color);
                                        et.commit();
                                        et.apply();

                                    }
                                });
                    }
                });

                // Within a maximum of 19, the zero guard keeps stored durations between 1 and 19.
                seek_sms_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_sms_duration.setText(i + "");
                            et.putInt("sms_duration", i);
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
                // With a maximum of 3 and the zero guard, only 1, 2 or 3 are ever stored as the
                // sms size.
                seek_sms_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_sms_size.setText(i + "");
                            et.putInt("sms_size", i);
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
                // Margin accepts 0 to 100 and stores every step.
                seek_sms_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_sms_margin.setText(i + "");
                        et.putInt("sms_margin", i);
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
                // Shown after all sms listeners are attached.
                d_size.show();
            }
        });

        // The bookmark dialog mirrors the sms dialog without the two-line switch and with a
        // shorter panel, 1200 of 1920.
        img_bookmark_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_size = new Dialog(DS_MainActivity.this);
                d_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_size.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_size.setContentView(R.layout.ds_dialog_bookmark_setting);
                pref = getSharedPreferences("M_Edge", MODE_PRIVATE);
                et = pref.edit();
                // Extraction falls back to off, as for sms, so a fresh install opens with the
                // color panel visible.
                bookmark_ext = pref.getBoolean("bookmark_ext", false);
                bookmark_align_bottom = pref.getBoolean("bookmark_align_bottom", false);
                bookmark_margin_enable = pref.getBoolean("bookmark_margin_enable", false);
                bookmark_tv_color = pref.getInt("bookmark_tv_color", Color.BLACK);
                bookmark_bg_color = pref.getInt("bookmark_bg_color", getResources().getColor(R.color.default_color));
                bookmark_margin = pref.getInt("bookmark_margin", 50);
                bookmark_size = pref.getInt("bookmark_size", 3);
                bookmark_duration = pref.getInt("bookmark_duration", 10);


                RelativeLayout relative_bookmark_setting;
                relative_bookmark_setting = d_size.findViewById(R.id.relative_bookmark_setting);
                // On a 1280-pixel-high screen the panel height is 1280*1200/1920 = 800.
                LinearLayout.LayoutParams params_setting2 = (LinearLayout.LayoutParams) relative_bookmark_setting.getLayoutParams();
                params_setting2.width = screenwidth * 900 / 1080;
                params_setting2.height = screenheight * 1200 / 1920;
                relative_bookmark_setting.setLayoutParams(params_setting2);


                LinearLayout layout_bookmark_extratct, layout_bookmark_margin_seek;
                ImageView btn_bookmark_ext_color, btn_bookmark_align_bottom, btn_margin;
                Button btn_bookmark_bg_color, btn_bookmark_tv_color;
                layout_bookmark_extratct = d_size.findViewById(R.id.layout_bookmark_extratct);
                layout_bookmark_margin_seek = d_size.findViewById(R.id.layout_bookmark_margin_seek);
                btn_bookmark_ext_color = d_size.findViewById(R.id.btn_bookmark_ext_color);
                btn_bookmark_bg_color = d_size.findViewById(R.id.btn_bookmark_bg_color);
                btn_bookmark_tv_color = d_size.findViewById(R.id.btn_bookmark_tv_color);
                btn_bookmark_align_bottom = d_size.findViewById(R.id.btn_bookmark_align_bottom);

                // btn_margin is local to this handler. The sms dialog's variable of the same name
                // belongs to a different dialog and layout.
                btn_margin = d_size.findViewById(R.id.btn_margin);


                final TextView tv_bookmark_margin, tv_bookmark_size, tv_bookmark_duration;
                final SeekBar seek_bookmark_margin, seek_bookmark_size, seek_bookmark_duration;
                tv_bookmark_margin = d_size.findViewById(R.id.tv_bookmark_margin);
                seek_bookmark_margin = d_size.findViewById(R.id.seek_bookmark_margin);
                tv_bookmark_size = d_size.findViewById(R.id.tv_bookmark_size);
                seek_bookmark_size = d_size.findViewById(R.id.seek_bookmark_size);
                tv_bookmark_duration = d_size.findViewById(R.id.tv_bookmark_duration);
                seek_bookmark_duration = d_size.findViewById(R.id.seek_bookmark_duration);


                // The same order as the sms dialog: progress first, then setMax, so stored values
                // are clamped twice and the labels still show the unclamped numbers.
                seek_bookmark_duration.setProgress(bookmark_duration);
                seek_bookmark_margin.setProgress(bookmark_margin);
                seek_bookmark_size.setProgress(bookmark_size);
                seek_bookmark_duration.setMax(19);
                seek_bookmark_size.setMax(3);
                seek_bookmark_margin.setMax(100);
                tv_bookmark_duration.setText(bookmark_duration + "");
                tv_bookmark_size.setText(bookmark_size + "");
                tv_bookmark_margin.setText(bookmark_margin + "");

                btn_bookmark_bg_color.setBackgroundColor(bookmark_bg_color);
                btn_bookmark_tv_color.setBackgroundColor(bookmark_tv_color);

                // The color panel is visible while extraction is off and hidden with GONE while it
                // is on.
                if (bookmark_ext == false) {
                    layout_bookmark_extratct.setVisibility(View.VISIBLE);
                    btn_bookmark_ext_color.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_bookmark_extratct.setVisibility(View.GONE);
                    btn_bookmark_ext_color.setImageResource(R.drawable.toggle_on);
                }
                if (bookmark_margin_enable == false) {
                    layout_bookmark_margin_seek.setVisibility(View.GONE);
                    btn_margin.setImageResource(R.drawable.toggle_off);
                } else {
                    layout_bookmark_margin_seek.setVisibility(View.VISIBLE);
                    btn_margin.setImageResource(R.drawable.toggle_on);
                }
                if (bookmark_align_bottom) {
                    btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_on);
                } else {
                    btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_off);
                }

                // Only the flag and the panel change; no colors are copied or reset. GONE is used
                // in both directions, matching the open-time state.
                btn_bookmark_ext_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bookmark_ext == false) {
                            bookmark_ext = true;
                            layout_bookmark_extratct.setVisibility(View.GONE);
                            btn_bookmark_ext_color.setImageResource(R.drawable.toggle_on);
                        } else {
                            bookmark_ext = false;
                            layout_bookmark_extratct.setVisibility(View.VISIBLE);
                            btn_bookmark_ext_color.setImageResource(R.drawable.toggle_off);

                        }
                        et.putBoolean("bookmark_ext", bookmark_ext);
                        et.commit();
                        et.apply();
                    }
                });
                // Shows or hides the margin row and stores bookmark_margin_enable. bookmark_margin
                // is kept separately.
                btn_margin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bookmark_margin_enable == false) {
                            bookmark_margin_enable = true;
                            layout_bookmark_margin_seek.setVisibility(View.VISIBLE);
                            btn_margin.setImageResource(R.drawable.toggle_on);
                        } else {
                            bookmark_margin_enable = false;
                            layout_bookmark_margin_seek.setVisibility(View.GONE);
                            btn_margin.setImageResource(R.drawable.toggle_off);

                        }
                        et.putBoolean("bookmark_margin_enable", bookmark_margin_enable);
                        et.commit();
                        et.apply();
                    }
                });

                // Flip-and-persist for bookmark_align_bottom.
                btn_bookmark_align_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bookmark_align_bottom == false) {
                            bookmark_align_bottom = true;
                            btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_on);
                        } else {
                            bookmark_align_bottom = false;
                            btn_bookmark_align_bottom.setImageResource(R.drawable.toggle_off);
                        }
                        et.putBoolean("bookmark_align_bottom", bookmark_align_bottom);
                        et.commit();
                        et.apply();
                    }
                });


                // Background picker for the bookmark style, starting at red.
                btn_bookmark_bg_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        // Stores and paints only. bookmark_bg_color is refreshed
                                        // on the next open, and no onResume call follows.
                                        view.setBackgroundColor(color);
                                        et.putInt("bookmark_bg_color", color);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }
                });
                // Text-color picker with the same store-only behaviour, under bookmark_tv_color.
                btn_bookmark_tv_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        new ColorPickerPopup.Builder(DS_MainActivity.this)
                                .initialColor(Color.RED) // Set initial color
                                .enableBrightness(true) // Enable brightness slider or not
                                .enableAlpha(true) // Enable alpha slider or not
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(true)
                                .showValue(true)
                                .build()
                                .show(view, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        view.setBackgroundColor(color);
                                        et.putInt("bookmark_tv_color", color);
                                        et.commit();
                                        et.apply();
                                    }
                                });
                    }
                });

                // With a maximum of 19 and the zero guard, stored durations stay between 1 and 19.
                seek_bookmark_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_bookmark_duration.setText(i + "");
                            et.putInt("bookmark_duration", i);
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
                // With a maximum of 3 and the zero guard, the stored size is 1, 2 or 3.
                seek_bookmark_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (i > 0) {
                            tv_bookmark_size.setText(i + "");
                            et.putInt("bookmark_size", i);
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
                // Margin stores every step from 0 to 100.
                seek_bookmark_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        tv_bookmark_margin.setText(i + "");
                        et.putInt("bookmark_margin", i);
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
                // Shown after all bookmark listeners are attached.
                d_size.show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field is null if no dialog of that kind was ever opened in this instance.
        if (d_sett != null){
            d_sett.dismiss();
        }
        if (d_size!=null){
            d_size.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(DS_MainActivity.this, DS_StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
