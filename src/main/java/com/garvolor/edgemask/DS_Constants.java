package com.garvolor.edgemask;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class DS_Constants {

    public static List<String> app_settinglist = new ArrayList<>();
    public static final String msgs = "msgs";

    /**
     * Stores a list as s+"size" plus one string per index under s+0, s+1, ... in "M_Edge". After a
     * shorter list is saved, the higher keys remain, but the size key stops them from being read.
     */
    public static void setSharedPreferenceStringList(Context context, String s, List<String> stringList) {
        SharedPreferences.Editor editor = context.getSharedPreferences("M_Edge", 0).edit();
        editor.putInt(s + "size", stringList.size());
        editor.commit();
        for (int i = 0; i < stringList.size(); i++) {
            SharedPreferences.Editor editor1 = context.getSharedPreferences("M_Edge", 0).edit();
            editor1.putString(s + i, stringList.get(i));
            editor1.commit();
        }
    }

    /**
     * Reads entries up to the stored size. A missing size gives an empty list, and a missing entry
     * becomes an empty string.
     */
    public static List<String> getSharedPreferenceStringList(Context context, String s) {
        int size = context.getSharedPreferences("M_Edge", 0).getInt(s + "size", 0);
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            arrayList.add(context.getSharedPreferences("M_Edge", 0).getString(s + i, ""));
        }
        return arrayList;
    }
}
