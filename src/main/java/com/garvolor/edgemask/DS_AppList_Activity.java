/*
 * Shows a three-column grid of installed apps that hold the INTERNET permission, filled by a
 * background task behind a non-cancelable progress dialog. The grid starts on an empty placeholder
 * list. Load_All_Apps runs populateList off the main thread, then swaps in an adapter over
 * obj_List_modal. Tapping a card comes back through goToApp, which opens DS_App_Setting for that
 * app. Both the back arrow and the back key return to DS_MainActivity.
 */
package com.garvolor.edgemask;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class DS_AppList_Activity extends AppCompatActivity {
    Vector<ApplicationInfo> mPackages;
    Vector<ApplicationInfo> mFilteredData;
    PackageManager mPm;
    DS_App_List_Adapter appAdapter;
    List<DS_Modal_App_List> obj_List_modal=new ArrayList<>();
    RecyclerView rcv_unproxy_list;
    List<String> excludedPackages = new ArrayList<>();
    List<DS_Modal_App_List> placeholderList = new ArrayList<>();
    ProgressDialog pd;
    DisplayMetrics metrics;
    int screenheight,screenwidth;
    ImageView img_back;
    TextView tv_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_app_list);
        // Keeps the display awake while this screen is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics=getResources().getDisplayMetrics();
        screenheight=metrics.heightPixels;
        screenwidth=metrics.widthPixels;

        mPm =getPackageManager();
        img_back=findViewById(R.id.img_back);
        rcv_unproxy_list=findViewById(R.id.rcv_unproxy_list);
        tv_toolbar=findViewById(R.id.tv_toolbar);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DS_AppList_Activity.this, DS_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // An adapter over the still-empty placeholderList gives the RecyclerView something to lay
        // out until loading finishes.
        appAdapter=new DS_App_List_Adapter(this,placeholderList);
        rcv_unproxy_list.setAdapter(appAdapter);
        GridLayoutManager manager=new GridLayoutManager(this,3);
        rcv_unproxy_list.setLayoutManager(manager);

        // Started once per onCreate. populateList appends to obj_List_modal without clearing it,
        // so a second run on the same instance would list every app twice.
        new Load_All_Apps().execute();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(this, DS_MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the background thread. It keeps the "android" system package plus every app granted
     * INTERNET, drops names in excludedPackages, sorts by display name, and appends one model per
     * app to obj_List_modal.
     */
    private void populateList(Activity activity) {

        List<ApplicationInfo> apps =mPm.getInstalledApplications(PackageManager.GET_META_DATA);
        Vector<ApplicationInfo> pkgs = new Vector<ApplicationInfo>();
        // Stays 0 if the "android" lookup fails, and the uid check below then skips packages with
        // uid 0 instead.
        int androidId = 0;

        try {

            ApplicationInfo android = mPm.getApplicationInfo("android",
                    PackageManager.GET_META_DATA);

            androidId = android.uid;
            // add the android system package
            if (!excludedPackages.contains(android.packageName)) {
                pkgs.add(android);
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
            for (ApplicationInfo app : apps) {

                if (mPm.checkPermission(Manifest.permission.INTERNET, app.packageName) != PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                // Skips every package that shares the system package's uid, so that uid is listed
                // once, through the "android" entry added above.
                if (app.uid == androidId) {
                    continue;
                }
                if (!excludedPackages.contains(app.packageName)) {
                    pkgs.add(app);
                }

            }

        // Orders by the label each app shows to the user, loaded through mPm, not by package name.
        Collections.sort(pkgs, new ApplicationInfo.DisplayNameComparator(mPm));

        mPackages = pkgs;
        // Both fields refer to the same Vector, not to copies.
        mFilteredData = pkgs;

        for (int i = 0; i < mPackages.size(); i++) {
            final ApplicationInfo applicationInfo = mPackages.get(i);

            // get the app's name and package
            CharSequence labelCS = applicationInfo.loadLabel(mPm);
            // An app with an empty label falls back to its package name, so no grid cell is left
            // blank; a label "" with package "a.b" shows as "a.b".
            if (TextUtils.isEmpty(labelCS)) {
                labelCS = applicationInfo.packageName;
            }
            String label = labelCS.toString();
            String appPackage = applicationInfo.packageName;
            Drawable icon=applicationInfo.loadIcon(mPm);
            obj_List_modal.add(new DS_Modal_App_List(DS_AppList_Activity.this,label,appPackage,icon));
        }


    }

    /**
     * position indexes obj_List_modal, the list the adapter displays after onPostExecute, so the
     * extras match the tapped card. finish() then takes this screen off the back stack.
     */
    public void goToApp(int position) {
        Intent intent=new Intent(DS_AppList_Activity.this,DS_App_Setting.class);
        intent.putExtra("package_name",obj_List_modal.get(position).get_app_Package());
        intent.putExtra("app_name",obj_List_modal.get(position).get_appName());
        startActivity(intent);
        finish();
    }


    public class Load_All_Apps extends AsyncTask<Void,Void,Void>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the dialog if this activity already created one.
            if (pd==null){
                pd=new ProgressDialog(DS_AppList_Activity.this);
            }
            pd.setMessage("Loading All Application");
            // Not cancelable, so the user cannot dismiss it before the list is ready.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and only builds model objects; views are touched later in
            // onPostExecute on the main thread.
            populateList(DS_AppList_Activity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null) {
                pd.dismiss();
            }
            // A new adapter over obj_List_modal replaces the placeholder one, because the existing
            // adapter holds a different list.
            appAdapter=new DS_App_List_Adapter(DS_AppList_Activity.this,obj_List_modal);
            rcv_unproxy_list.setAdapter(appAdapter);
            GridLayoutManager manager=new GridLayoutManager(DS_AppList_Activity.this,3);
            rcv_unproxy_list.setLayoutManager(manager);

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window, for example
        // when the screen closes mid-load.
        if(pd!=null){
            pd.dismiss();
        }
    }

}
