/*
 * Exercises the main settings screen: toggles and dialogs are clicked, the preferences are read
 * back, and a second activity built from the same preferences shows that saved state appears
 * again. The static helpers here are shared by the other test classes, so changing them affects
 * every suite.
 */
package com.garvolor.edgemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DS_MainActivityTest {

    static SharedPreferences prefs() {
        // Every test class reads and writes this one file, and Robolectric gives each test a fresh
        // application, so each test starts with no stored values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
    }

    static int iconOf(View view) {
        // Identifies a toggle's state by the drawable resource it was created from, such as
        // toggle_on or toggle_off.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Picks pure blue in the colour picker that the last click opened and presses its ok button. */
    static void pickBlue() {
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Child 3 of the picker's content view is taken as the hue slider, so a change in the
        // picker's layout order breaks this helper.
        SeekBar hue = (SeekBar) ((android.view.ViewGroup) shadowOf(picker).getView()).getChildAt(3);
        // 240 degrees on the hue wheel is blue, and the tests expect exactly Color.BLUE from it.
        hue.setProgress(240);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers whatever the ok button posted to the main looper before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreSavedAndShownAgain() {
        DS_MainActivity activity = Robolectric.buildActivity(DS_MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_big).performClick();
        activity.findViewById(R.id.btn_color).performClick();
        pickBlue();
        activity.findViewById(R.id.img_big_setting).performClick();
        Dialog dialog = activity.d_sett;
        ((SeekBar) dialog.findViewById(R.id.seek_big_size)).setProgress(2);
        // This toggle starts on, so one click stores false for big_ext_color and reveals the
        // manual colour panel.
        dialog.findViewById(R.id.btn_big_ext_color).performClick();
        activity.findViewById(R.id.img_edge_setting).performClick();
        // The edge, sms and bookmark panels open in d_size, not d_sett, so each later lookup goes
        // through that field.
        activity.d_size.findViewById(R.id.btn_rotation).performClick();
        activity.findViewById(R.id.img_sms_setting).performClick();
        ((SeekBar) activity.d_size.findViewById(R.id.seek_sms_duration)).setProgress(5);
        activity.findViewById(R.id.img_bookmark_setting).performClick();
        activity.d_size.findViewById(R.id.btn_margin).performClick();

        SharedPreferences pref = prefs();
        assertTrue(pref.getBoolean("big_style", false));
        assertEquals(Color.BLUE, pref.getInt("color_rounded_corners", 0));
        assertEquals(2, pref.getInt("big_size", 0));
        // The default of true in getBoolean makes this pass only if false was actually stored.
        assertFalse(pref.getBoolean("big_ext_color", true));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_big_extratct).getVisibility());
        assertTrue(pref.getBoolean("edgeLightingRotationEnable", false));
        assertEquals(5, pref.getInt("sms_duration", 0));
        assertTrue(pref.getBoolean("bookmark_margin_enable", false));

        // A fresh activity has only the saved preferences to go on, so its toggle icons show what
        // was stored.
        DS_MainActivity reopened = Robolectric.buildActivity(DS_MainActivity.class).setup().get();
        assertEquals(R.drawable.toggle_on, iconOf(reopened.findViewById(R.id.btn_big)));
        // sms_style was never touched, so its toggle shows off.
        assertEquals(R.drawable.toggle_off, iconOf(reopened.findViewById(R.id.btn_sms)));
        reopened.findViewById(R.id.tv_app).performClick();
        assertEquals(DS_AppList_Activity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizeDialogRefusesEmptyAndTooLargeValues() {
        DS_MainActivity activity = Robolectric.buildActivity(DS_MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_size).performClick();
        Dialog dialog = activity.d_size;
        EditText field = dialog.findViewById(R.id.et_size);

        // An entry of spaces counts as empty, so the value is trimmed before the empty check.
        field.setText("  ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Value First", ShadowToast.getTextOfLatestToast());
        field.setText("200");
        dialog.findViewById(R.id.btn_ok).performClick();
        // 200 halves to 100, which is not under 100, so it is refused, nothing is stored and the
        // dialog stays open.
        assertEquals("Value must less tha 100", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("size_rounded_corners"));
        assertTrue(dialog.isShowing());

        field.setText("199");
        dialog.findViewById(R.id.btn_ok).performClick();
        // 199 halves to 99 with integer division, the largest entry accepted.
        assertEquals(99, prefs().getInt("size_rounded_corners", 0));
        assertFalse(dialog.isShowing());

        // Reopened, the hint shows the saved value, and spaces around a number are ignored.
        activity.findViewById(R.id.btn_size).performClick();
        field = activity.d_size.findViewById(R.id.et_size);
        assertEquals("99", field.getHint().toString());
        // The spaces are trimmed, leaving 54, which halves to the stored 27.
        field.setText(" 54 ");
        activity.d_size.findViewById(R.id.btn_ok).performClick();
        assertEquals(27, prefs().getInt("size_rounded_corners", 0));
    }

    @Test
    public void colourPanelsStartAsTheirExtractionTogglesLeaveThem() {
        prefs().edit().putBoolean("big_ext_color", false).putBoolean("apple_ext_color", true)
                .putBoolean("slim_ext_color", false).putBoolean("apple_remove_margin", true).commit();
        DS_MainActivity activity = Robolectric.buildActivity(DS_MainActivity.class).setup().get();
        activity.findViewById(R.id.img_big_setting).performClick();
        assertEquals(View.VISIBLE, activity.d_sett.findViewById(R.id.layout_big_extratct).getVisibility());
        activity.findViewById(R.id.img_apple_setting).performClick();
        assertEquals(View.GONE, activity.d_sett.findViewById(R.id.layout_apple_extratct).getVisibility());
        assertEquals(R.drawable.toggle_on, iconOf(activity.d_sett.findViewById(R.id.btn_apple_remove_margin)));
        activity.findViewById(R.id.img_slim_setting).performClick();
        assertEquals(View.VISIBLE, activity.d_sett.findViewById(R.id.layout_extratct).getVisibility());
    }
}
