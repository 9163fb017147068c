package com.garvolor.edgemask;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DS_Constants {

    public static List<String> app_settinglist = new ArrayList<>();
    public static final String msgs = "msgs";

    /**
     * Stores a list as key+"size" plus one string per index under key+0, key+1, ... in "M_Edge".
     * After a shorter list is saved, the higher keys remain, but the size key stops them from being
     * read.
     */
    public static void setSharedPreferenceStringList(Context context, String key, List<String> stringList) {
        SharedPreferences.Editor editor = context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE).edit();
        editor.putInt(key + "size", stringList.size());
        editor.commit();
        for (int i = 0; i < stringList.size(); i++) {
            SharedPreferences.Editor editor1 = context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE).edit();
            editor1.putString(key + i, stringList.get(i));
            editor1.commit();
        }
    }

    /**
     * Reads entries up to the stored size. A missing size gives an empty list, and a missing entry
     * becomes an empty string.
     */
    public static List<String> getSharedPreferenceStringList(Context context, String key) {
        int size = context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE).getInt(key + "size", 0);
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            arrayList.add(context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE).getString(key + i, ""));
        }
        return arrayList;
    }

    /**
     * The drawable's bitmap: a BitmapDrawable's own, any other drawable (an adaptive icon, say)
     * drawn at its intrinsic size, or 1 px where it has none.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
