/*
 * Holds one app's display label, package name and icon for a grid card, set once in the
 * constructor and read back through the getters.
 */
package com.garvolor.edgemask;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DS_Modal_App_List {
    public String app_Name;
    public String app_Package;
    public Drawable app_Icon;
    Context context;
    public DS_Modal_App_List(Context context, String label, String appPackage, Drawable icon) {
        this.context=context;
        app_Name=label;
        app_Package=appPackage;
        app_Icon=icon;
    }
    public String get_appName(){
        return  app_Name;
    }
    public String get_app_Package(){
        return app_Package;
    }
    public Drawable get_app_Icon(){
        return app_Icon;
    }

}
