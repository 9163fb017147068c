/*
 * Drives the app list, the per-app settings screen and its dialogs through Robolectric, checking
 * what each writes to the shared preferences. Fake packages go into the shadow package manager and
 * the list loads on the main thread. A clicked cell's intent is fed into a fresh DS_App_Setting,
 * so the two screens are tested the way the user moves between them.
 */
package com.garvolor.edgemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DS_AppListTest {

    /** Installs an app as Android would list it: its own uid, a label, and INTERNET if asked for. */
    static void install(String packageName, String label, boolean internet, Drawable icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The uid depends only on the name length, so com.example.chat gets 10016 and
        // com.example.offline gets 10019; two packages with equally long names would share a uid.
        info.applicationInfo.uid = 10000 + packageName.length();
        info.applicationInfo.nonLocalizedLabel = label;
        if (internet) {
            // A requested and granted INTERNET permission is what separates the two apps in the
            // first test: only the one asking for it appears in the list.
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, icon);
    }

    static List<String> appList() {
        return DS_Constants.getSharedPreferenceStringList(RuntimeEnvironment.getApplication(), "app_list");
    }

    @Test
    public void appFromTheListGetsItsOwnSettingsOnApply() {
        install("com.example.chat", "Chat", true, new ColorDrawable(Color.GREEN));
        install("com.example.offline", "Offline", false, new ColorDrawable(Color.GRAY));
        // Runs AsyncTask work inline on the calling thread, so the app scan finishes during setup
        // instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DS_AppList_Activity list = Robolectric.buildActivity(DS_AppList_Activity.class).setup().get();
        // Draining the main looper runs what the task posted back, after which the progress dialog
        // must be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.pd.isShowing());

        List<String> shown = new ArrayList<>();
        for (DS_Modal_App_List app : list.obj_List_modal) {
            shown.add(app.get_app_Package());
        }
        assertTrue(shown.contains("com.example.chat"));
        assertFalse(shown.contains("com.example.offline"));
        RecyclerView grid = list.findViewById(R.id.rcv_unproxy_list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Relies on the adapter showing obj_List_modal in order, so a list index is also the grid
        // position of that cell.
        View cell = grid.getLayoutManager().findViewByPosition(shown.indexOf("com.example.chat"));
        assertEquals("Chat", ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString());
        cell.performClick();

        // The click only records a started intent; building DS_App_Setting from it checks that its
        // extras carry enough to show the app's name and icon.
        Intent open = shadowOf(list).getNextStartedActivity();
        DS_App_Setting setting = Robolectric.buildActivity(DS_App_Setting.class, open).setup().get();
        assertEquals("Chat", ((TextView) setting.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) ((ImageView) setting.findViewById(R.id.img_app_icon)).getDrawable()).getColor());
        Button apply = setting.findViewById(R.id.btn_apply);
        assertEquals("Apply", apply.getText().toString());
        setting.findViewById(R.id.btn_big).performClick();
        apply.performClick();
        // Per-app settings live in the same preferences file, keyed by the package name, an
        // underscore and the global key.
        assertTrue(DS_MainActivityTest.prefs().getBoolean("com.example.chat_big_style", false));
        // Apply toggles membership: the first press adds the package to app_list and relabels the
        // button Done, and the second press removes it again.
        assertEquals(Collections.singletonList("com.example.chat"), appList());
        assertEquals("Done", apply.getText().toString());
        apply.performClick();
        assertTrue(appList().isEmpty());

        // Back starts the parent screen explicitly rather than relying on the back stack, so each
        // step yields a started intent to check.
        setting.onBackPressed();
        assertEquals(DS_AppList_Activity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        list.onBackPressed();
        assertEquals(DS_MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void perAppSizeDialogRefusesEmptyAndTooLargeValues() {
        Intent open = new Intent().putExtra("package_name", "com.example.chat").putExtra("app_name", "Chat");
        DS_Constants.setSharedPreferenceStringList(RuntimeEnvironment.getApplication(), "app_list", Collections.singletonList("com.example.chat"));
        ActivityController<DS_App_Setting> controller = Robolectric.buildActivity(DS_App_Setting.class, open).setup();
        DS_App_Setting setting = controller.get();
        setting.findViewById(R.id.btn_size).performClick();
        EditText field = setting.d_size.findViewById(R.id.et_size);
        // Pressing ok with the field untouched hits the empty-value check.
        setting.d_size.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Value First", ShadowToast.getTextOfLatestToast());
        // 250 is refused because the stored value is half the entry rounded down, and 125 is not
        // under 100; nothing is written on refusal.
        field.setText("250");
        setting.d_size.findViewById(R.id.btn_ok).performClick();
        assertEquals("Value must less tha 100", ShadowToast.getTextOfLatestToast());
        assertFalse(DS_MainActivityTest.prefs().contains("com.example.chat_rounded_size"));
        // Reopened after a refused entry, the hint still shows the saved size.
        setting.findViewById(R.id.btn_size).performClick();
        field = setting.d_size.findViewById(R.id.et_size);
        // No per-app size is stored in this test, so 27 is the value shown when none has been
        // saved.
        assertEquals("27", field.getHint().toString());
        field.setText("51");
        setting.d_size.findViewById(R.id.btn_ok).performClick();
        // 51 halved with integer division stores 25, and an accepted entry closes the dialog.
        assertEquals(25, DS_MainActivityTest.prefs().getInt("com.example.chat_rounded_size", 0));
        assertFalse(setting.d_size.isShowing());

        // Leaves the dialog open, so destroying the activity is what has to dismiss it and no
        // dialog window outlives the screen.
        setting.findViewById(R.id.btn_size).performClick();
        controller.destroy();
        assertFalse(setting.d_size.isShowing());
    }

    @Test
    public void perAppColourPanelsStartAsTheirExtractionTogglesLeaveThem() {
        // Each extraction flag is the inverse of its panel: false shows the manual colour panel
        // and true hides it, as with the global keys in DS_MainActivityTest.
        DS_MainActivityTest.prefs().edit().putBoolean("com.example.chat_big_ext_color", false)
                .putBoolean("com.example.chat_apple_ext_color", true).putBoolean("com.example.chat_slim_ext_color", false)
                .putBoolean("com.example.chat_apple_remove_margin", true).commit();
        Intent open = new Intent().putExtra("package_name", "com.example.chat");
        DS_App_Setting setting = Robolectric.buildActivity(DS_App_Setting.class, open).setup().get();
        setting.findViewById(R.id.img_big_setting).performClick();
        assertEquals(View.VISIBLE, setting.d_sett.findViewById(R.id.layout_big_extratct).getVisibility());
        setting.findViewById(R.id.img_apple_setting).performClick();
        assertEquals(View.GONE, setting.d_sett.findViewById(R.id.layout_apple_extratct).getVisibility());
        assertEquals(R.drawable.toggle_on, DS_MainActivityTest.iconOf(setting.d_sett.findViewById(R.id.btn_apple_remove_margin)));
        setting.findViewById(R.id.img_slim_setting).performClick();
        assertEquals(View.VISIBLE, setting.d_sett.findViewById(R.id.layout_extratct).getVisibility());
    }
}
