/*
 * Draws an animated colored border around the screen edges, with optional filled screen corners
 * and a shape around the notch, as a full-size view. Settings come from the "M_Edge"
 * SharedPreferences: keys prefixed with the static PackageName when app_list contains it, global
 * keys otherwise. setSpecificSettings ties the parts together: it loads settings, builds the
 * gradient colors and stops, creates the corner paint, renders two ALPHA_8 masks and starts an
 * endless ValueAnimator. Each animator tick rebuilds the LinearGradient shader on edgePaint and
 * invalidates, and onDraw paints the edge mask through that shader, then the corner mask with a
 * solid color. The animation runs only while the window is visible; it stops on invisibility, zero
 * alpha or detach, and detach also drops both masks.
 */
package com.garvolor.edgemask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class DS_EdgeLightingView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The single running animator, or null; cancelAnimator clears it so that startAnimation never
     * leaves two running.
     */
    private ValueAnimator animator;
    /**
     * Set to -25000 at each animation start; the rotating gradient measures its angle from this
     * value.
     */
    private float gradientOffset;
    /**
     * Last rounded animated value that caused a redraw; it starts at -999 so the first differing
     * tick redraws.
     */
    private float lastAnimatedValue = -999f;

    /**
     * Filled by setSpecificSettings with 3 or 7 colors; gradientPositions is then rebuilt with the
     * same length, as LinearGradient needs matching arrays.
     */
    private int[] gradientColors = new int[0];
    private float[] gradientPositions = new float[0];

    /**
     * Carries the moving gradient shader; onDraw uses it to color the opaque parts of edgeBitmap.
     */
    private Paint edgePaint;
    /**
     * Alpha-only mask of the bars, corner fills and notch shape, sized to the view when created.
     */
    private Bitmap edgeBitmap;

    /**
     * Solid-color paint for the corner mask; null until setSpecificSettings runs.
     */
    private Paint roundedPaint;

    private Bitmap roundedBitmap;

    /**
     * Notch values are read from settings and used directly as pixels, with no density scaling.
     */
    int notch_width;
    int notch_height;
    int notch_offset;
    int notch_rounded;
    int edge_color;
    int edge_mix_color;
    boolean edge_rotation;
    /**
     * Larger values shorten the animation period; see startAnimation.
     */
    int edge_speed;

    int rounded_color;

    DS_ScreenManager sc_manager;
    /**
     * Corner fill size in pixels: the setting in dp times density, truncated.
     */
    int size_rounded;

    boolean is_notch_enable = false;
    boolean edge_mix_enable = false;
    boolean edge_mix_ext = false;

    boolean is_rainbow = false;

    boolean is_enable_rounded = true;
    boolean edge_color_extractor = false;
    /**
     * Percentage from 0 to 100, turned into paintAlpha by setPaintAlpha.
     */
    int edge_transparency = 50;

    /**
     * Packages that have their own settings; getPreference reloads it from preferences.
     */
    public List<String> app_list = new ArrayList<>();

    SharedPreferences pref;
    SharedPreferences.Editor et;

    boolean with_rounded = false;

    /**
     * Bar thickness in pixels, the setting in dp times density.
     */
    float edge_lighting_size;

    /**
     * When true, only the left and right bars are drawn and the corner fills start at the screen
     * corners.
     */
    boolean is_side_enable = false;

    /**
     * Alpha from 0 to 255 used for the mask paints and edgePaint.
     */
    private int paintAlpha = 255;
    Context con;

    /**
     * Screen size and density are captured once, at construction.
     */
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    float density;

    /**
     * Static, so every instance reads the same per-app settings. It must be set before
     * getPreference or setSpecificSettings runs.
     */
    public static String PackageName;

    /**
     * Every constructor opens the preferences, loads app_list and reads display metrics; the edge
     * settings themselves load only in getPreference.
     */
    public DS_EdgeLightingView(Context con) {
        super(con);
        this.con = con;
        pref = con.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();

        app_list = DS_Constants.getSharedPreferenceStringList(con, "app_list");
        metrics = con.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        density = metrics.density;

        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setAntiAlias(true);
    }

    public DS_EdgeLightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pref = context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();

        app_list =  DS_Constants.getSharedPreferenceStringList(context, "app_list");
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        density = metrics.density;

        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setAntiAlias(true);
        edgePaint.setAlpha(paintAlpha);
    }

    public DS_EdgeLightingView(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);

        this.con = con;
        pref = con.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();

        app_list = DS_Constants.getSharedPreferenceStringList(con, "app_list");
        metrics = con.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        density = metrics.density;

        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setAntiAlias(true);
        edgePaint.setAlpha(paintAlpha);
    }

    /**
     * Only API 26 and later with a context use the overlay WindowManager held statically by
     * DS_OverlayService; in other cases it returns null, and createEdgeBitmap then skips the
     * notch.
     */
    private final WindowManager getOverlayWindowManagerIfPossible() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || this.getContext() == null ? null : (DS_OverlayService.manager == null ? null : this.getOverlayWindowManager());
    }

    private final WindowManager getOverlayWindowManager() {
        return DS_OverlayService.manager;
    }

    // Draws the lit edges, the inner rounded corners and, if enabled, the notch cut-out into an alpha mask.
    private final Bitmap createEdgeBitmap() {

        try {

            // A zero width or height makes createBitmap throw; the outer catch then cancels the
            // animator and the method returns null.
            Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setAlpha(paintAlpha);

            if (pref!=null){

                    // Top and bottom bars are drawn only when side-only mode is off; the left and
                    // right bars always are.
                    if (is_side_enable == false) {
                        canvas.drawRect(0.0f, 0.0f, this.getWidth(), edge_lighting_size, paint);
                        canvas.drawRect(0.0f, this.getHeight() - edge_lighting_size, this.getWidth(), this.getHeight(), paint);
                    }

                    canvas.drawRect(0.0f, 0.0f, edge_lighting_size, this.getHeight(), paint);
                    canvas.drawRect(this.getWidth() - edge_lighting_size, 0.0f, this.getWidth(), this.getHeight(), paint);

                float barInset;
                float topInset;

                // The corner fills start at the inner edge of the bars, or at the screen corner in
                // side-only mode.
                if (is_side_enable) {
                    barInset = 0.0f;
                    topInset = 0.0f;
                } else {
                    barInset = edge_lighting_size;
                    topInset = edge_lighting_size;
                }

                    Path path = new Path();
                    path.moveTo(barInset, topInset);
                    path.lineTo(barInset + size_rounded, topInset);
                    // The first control point equals the start and the second sits on the corner.
                    // The fill between the corner and this curve blends the bar into the rounded
                    // screen corner. Example: density 2 with defaults gives barInset 6 and
                    // size_rounded 54, so the curve runs from (60,6) to (6,60).
                    path.cubicTo(size_rounded + barInset, topInset, barInset, topInset, barInset, size_rounded + barInset);
                    path.lineTo(barInset, topInset);
                    canvas.drawPath(path, paint);

                    // Mirror of the top-left fill for the top-right corner, traced from the right
                    // edge downward and back along the curve.
                    Path path1 = new Path();
                    path1.moveTo(this.getWidth() - barInset, topInset);
                    path1.lineTo(this.getWidth() - barInset, size_rounded + barInset);
                    path1.cubicTo(this.getWidth() - barInset, size_rounded + barInset, this.getWidth() - barInset, topInset, this.getWidth() - barInset - size_rounded, topInset);
                    path1.lineTo(this.getWidth() - barInset - size_rounded, topInset);
                    canvas.drawPath(path1, paint);

                    // Bottom-left corner fill, measured up from the bottom edge.
                    Path path2 = new Path();
                    path2.moveTo(barInset, this.getHeight() - barInset);
                    path2.lineTo(barInset, this.getHeight() - size_rounded - barInset);
                    path2.cubicTo(barInset, this.getHeight() - size_rounded - barInset, barInset, this.getHeight() - barInset, size_rounded + barInset, this.getHeight() - barInset);

                    path2.lineTo(size_rounded + barInset, this.getHeight() - barInset);
                    canvas.drawPath(path2, paint);

                    // Bottom-right corner fill, mirrored on both axes.
                    Path path3 = new Path();
                    path3.moveTo(this.getWidth() - barInset, this.getHeight() - barInset);
                    path3.lineTo(this.getWidth() - barInset, this.getHeight() - size_rounded - barInset);
                    path3.cubicTo(this.getWidth() - barInset, this.getHeight() - size_rounded - barInset, this.getWidth() - barInset, this.getHeight() - barInset, this.getWidth() - barInset - size_rounded, this.getHeight() - barInset);
                    path3.lineTo(this.getWidth() - barInset - size_rounded, this.getHeight() - barInset);
                    canvas.drawPath(path3, paint);

                // Any failure while drawing the notch is swallowed, so the mask is still returned
                // without the notch shape.
                if (is_notch_enable) {
                    try {

                        WindowManager windowManager = this.getOverlayWindowManagerIfPossible();
                        if (windowManager == null) {
                            Log.e("windowmanager", "" + null);
                        }

                        if (windowManager != null) {
                            // The rotation values 0 to 3 match Display rotations of 0, 90, 180 and
                            // 270 degrees.
                            int rotation = windowManager.getDefaultDisplay().getRotation();

                            Log.e("width", "" + this.getWidth());
                            Log.e("height", "" + this.getHeight());
                            Log.e("i2", ""+rotation);

                            // The notch sits on the edge that is at the top of the device in its natural orientation.
                            Rect bounds = null;
                            // Example: width 1080 and notch_width 500 give inset 290 and bounds
                            // (290,0,790,150) with the default height of 150.
                            if (rotation == 0) {
                                int inset = (getWidth() - notch_width) / 2;
                                bounds = new Rect(inset, 0, inset + notch_width, notch_height);

                            } else if (rotation == 1) {
                                // Turned a quarter: the notch lies on the left edge, centered
                                // vertically, with notch_height as its horizontal depth.
                                int inset = (getHeight() - notch_width) / 2;
                                bounds = new Rect(0, inset, notch_height, inset + notch_width);

                            } else if (rotation == 2) {
                                // Upside down: centered on the bottom edge.
                                int inset = (getWidth() - notch_width) / 2;
                                bounds = new Rect(inset, getHeight() - notch_height, inset + notch_width, getHeight());

                            } else if (rotation == 3) {
                                // The notch lies on the right edge, reaching notch_height pixels
                                // in from it.
                                int inset = getWidth() - notch_height;
                                int inset2 = (getHeight() - notch_width) / 2;
                                bounds = new Rect(inset, inset2, getWidth(), inset2 + notch_width);

                            }

                            if (bounds != null) {
                                // buildNotchPath finds the touched edge from these bounds and
                                // insets the shape by the bar thickness.
                                Path path4 = buildNotchPath(bounds, edge_lighting_size, notch_offset);
                                if (path4 != null) {
                                    Paint notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                    notchPaint.setAntiAlias(true);
                                    notchPaint.setAlpha(paintAlpha);
                                    // Rounds every corner of the notch path with a radius of
                                    // notch_rounded pixels, the default being 33.
                                    notchPaint.setPathEffect(new CornerPathEffect(notch_rounded));

                                    canvas.drawPath(path4, notchPaint);
                                }
                            }
                        }

                    } catch (Throwable ignored) {

                    }
                }
                // Stores the mask in the field and returns it; onSizeChanged and the other callers
                // also assign the result.
                return this.edgeBitmap = bitmap;

            }
        } catch (Throwable e) {
              cancelAnimator();
        }

            // Reached when pref is null or bitmap creation failed.
            return null;
    }

    // Draws only the four rounded screen corners into an alpha mask.
    private final Bitmap createRoundedBitmap() {
        try {
            // On any failure the previous roundedBitmap, possibly null, is returned unchanged.
            Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setAlpha(paintAlpha);

            Log.e("size_rounded", ""+size_rounded);

            // The curves match createEdgeBitmap's corner fills but sit on the true screen corners
            // with no bar inset.
            float corner = size_rounded;

            Path path = new Path();
            path.moveTo(0.0f, 0.0f);
            path.lineTo(corner, 0.0f);
            // Example: size_rounded 54 gives a fill from (54,0) curving to (0,54) that bows toward
            // the corner.
            path.cubicTo(corner, 0.0f, 0.0f, 0.0f, 0.0f, corner);
            path.lineTo(0.0f, 0.0f);
            canvas.drawPath(path, paint);

                    Path path1 = new Path();
                    path1.moveTo(getWidth(), 0.0f);
                    path1.lineTo(getWidth(), corner);
                    path1.cubicTo(getWidth(), corner, getWidth(), 0.0f, getWidth() - corner, 0.0f);
                    path1.lineTo(getWidth() - corner, 0.0f);
                    canvas.drawPath(path1, paint);

                Path path2 = new Path();
                path2.moveTo(0.0f, getHeight());
                path2.lineTo(0.0f, getHeight() - corner);
                path2.cubicTo(0.0f, getHeight() - corner, 0.0f, getHeight(), corner, getHeight());
                path2.lineTo(corner, getHeight());
                canvas.drawPath(path2, paint);

            Path path3 = new Path();
            path3.moveTo(getWidth(), getHeight());
            path3.lineTo(getWidth(), getHeight() - corner);
            path3.cubicTo(getWidth(), getHeight() - corner, getWidth(), getHeight(), getWidth() - corner, getHeight());
            path3.lineTo(getWidth() - corner, getHeight());
            canvas.drawPath(path3, paint);

            this.roundedBitmap = bitmap;
                return this.roundedBitmap;

        } catch (Throwable ignored) {

        }

        return this.roundedBitmap;
    }

    /**
     * Reloads app_list, then reads one of two key sets into the fields: per-app keys prefixed with
     * PackageName when the list contains it, global keys otherwise. The two global branches are
     * identical. Some keys differ in name between the sets, such as "_rounded_size" against
     * "size_rounded_corners" and "_rounded_color" against "color_rounded_corners".
     */
    public void getPreference(Context con){
        pref = con.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
        et = pref.edit();

        app_list = DS_Constants.getSharedPreferenceStringList(con, "app_list");

        int size;
        if (pref!=null) {
            // An empty list goes straight to the global keys without checking PackageName.
            if (app_list.size() > 0) {
                if (app_list.contains(PackageName)) {

                    with_rounded = pref.getBoolean(PackageName + "_is_rounded", false);
                    size = pref.getInt(PackageName + "_edgeLightingSize", 3);

                    // Example: the default size 3 at density 2.75 gives 8.25 pixels.
                    edge_lighting_size = size * density;

                    int rounded = pref.getInt(PackageName + "_rounded_size", 27);

                    // The int cast truncates: 27 at density 2.75 gives 74.25, stored as 74.
                    size_rounded = (int) (density * rounded);

                    is_side_enable = pref.getBoolean(PackageName + "_edgeLightingSideOnlyEnable", false);
                    is_notch_enable = pref.getBoolean(PackageName + "_is_notch_enable", false);
                    notch_width = pref.getInt(PackageName + "_notch_width", 500);
                    notch_height = pref.getInt(PackageName + "_notch_height", 150);
                    notch_offset = pref.getInt(PackageName + "_notch_inner_offset", 0);
                    notch_rounded = pref.getInt(PackageName + "_notch_inner_rounded_corners", 33);
                    is_enable_rounded = pref.getBoolean(PackageName + "_enable_rounded_corners", true);
                    is_rainbow = pref.getBoolean(PackageName + "_edgeLightingRainbowColorEnable0", false);
                    Log.e("pacj_rainboe", ""+is_rainbow);

                    // The default of 100 means fully opaque once setPaintAlpha converts it.
                    edge_transparency = pref.getInt(PackageName + "_edgeLightingTransparency", 100);

                    edge_color = pref.getInt(PackageName + "_edgeLightingColor", Color.parseColor("#969696"));

                    edge_color_extractor = pref.getBoolean(PackageName + "_edgeLightingColorExtractEnable", true);

                    edge_mix_enable = pref.getBoolean(PackageName + "_edgeLightingMixedColorEnable", false);
                    edge_mix_color = pref.getInt(PackageName + "_edgeLightingMixedColor", Color.parseColor("#5d2479"));

                    edge_mix_ext = pref.getBoolean(PackageName + "_edgeLightingMixedColorExtractEnable", false);
                    rounded_color = pref.getInt(PackageName + "_rounded_color", Color.BLACK);

                    edge_rotation = pref.getBoolean(PackageName + "_edgeLightingRotationEnable", false);

                    edge_speed = pref.getInt(PackageName + "_edgeLightingSpeed", 600);

                } else {

                    // PackageName has no per-app entry, so the shared global settings apply.
                    with_rounded = pref.getBoolean("with_rounded", false);
                    size = pref.getInt("edgeLightingSize", 3);

                    edge_lighting_size = size * density;

                    int rounded = pref.getInt("size_rounded_corners", 27);

                    size_rounded = (int) (density * rounded);

                    is_side_enable = pref.getBoolean("edgeLightingSideOnlyEnable", false);
                    is_notch_enable = pref.getBoolean("is_notch_enable", false);
                    notch_width = pref.getInt("notch_width", 500);
                    notch_height = pref.getInt("notch_height", 150);
                    notch_offset = pref.getInt("notch_inner_offset", 0);
                    notch_rounded = pref.getInt("notch_inner_rounded_corners", 33);
                    is_enable_rounded = pref.getBoolean("enable_rounded_corners", true);
                    is_rainbow = pref.getBoolean("edgeLightingRainbowColorEnable0", false);

                    edge_transparency = pref.getInt("edgeLightingTransparency", 100);

                    edge_color = pref.getInt("edgeLightingColor", Color.parseColor("#969696"));

                    edge_color_extractor = pref.getBoolean("edgeLightingColorExtractEnable", true);

                    edge_mix_enable = pref.getBoolean("edgeLightingMixedColorEnable", false);
                    edge_mix_color = pref.getInt("edgeLightingMixedColor", Color.parseColor("#5d2479"));

                    edge_mix_ext = pref.getBoolean("edgeLightingMixedColorExtractEnable", false);
                    rounded_color = pref.getInt("color_rounded_corners", Color.BLACK);

                    edge_rotation = pref.getBoolean("edgeLightingRotationEnable", false);

                    edge_speed = pref.getInt("edgeLightingSpeed", 600);

                }

            } else {

                with_rounded = pref.getBoolean("with_rounded", false);
                size = pref.getInt("edgeLightingSize", 3);

                edge_lighting_size = size * density;

                int rounded = pref.getInt("size_rounded_corners", 27);

                size_rounded = (int) (density * rounded);

                is_side_enable = pref.getBoolean("edgeLightingSideOnlyEnable", false);
                is_notch_enable = pref.getBoolean("is_notch_enable", false);
                notch_width = pref.getInt("notch_width", 500);
                notch_height = pref.getInt("notch_height", 150);
                notch_offset = pref.getInt("notch_inner_offset", 0);
                notch_rounded = pref.getInt("notch_inner_rounded_corners", 33);
                is_enable_rounded = pref.getBoolean("enable_rounded_corners", true);
                is_rainbow = pref.getBoolean("edgeLightingRainbowColorEnable0", false);

                edge_transparency = pref.getInt("edgeLightingTransparency", 100);

                edge_color = pref.getInt("edgeLightingColor", Color.parseColor("#969696"));

                edge_color_extractor = pref.getBoolean("edgeLightingColorExtractEnable", true);

                edge_mix_enable = pref.getBoolean("edgeLightingMixedColorEnable", false);
                edge_mix_color = pref.getInt("edgeLightingMixedColor", Color.parseColor("#5d2479"));

                edge_mix_ext = pref.getBoolean("edgeLightingMixedColorExtractEnable", false);
                rounded_color = pref.getInt("color_rounded_corners", Color.BLACK);

                edge_rotation = pref.getBoolean("edgeLightingRotationEnable", false);

                edge_speed = pref.getInt("edgeLightingSpeed", 600);

            }
        }

    }

    // Builds the shape around the notch for whichever screen edge the notch bounds touch; null if none.
    private final Path buildNotchPath(Rect notchBounds, float edgeThickness, int edge_offset) {
        // Edges are checked in the order left, top, right, bottom, so bounds touching two edges
        // take the first match. For rotation 0 the bounds start at x 290, which fails this test,
        // so the top branch builds the shape.
        if (notchBounds.left <= 0) {
            Path path = new Path();
            // The shape begins at the inner side of the bar, so it joins the bar with no gap.
            float left = (float)notchBounds.left + edgeThickness;
            float top = (float)notchBounds.top;
            float right = (float)notchBounds.right;
            float bottom = (float)notchBounds.bottom;
            // depth is how far the notch reaches past the bar; the shoulders extend that far above
            // and below the notch, and the outer side lies notch-length beyond the screen edge,
            // off the bitmap.
            float depth = right - left;
            float outerX = left - (bottom - top);
            float outerTop = top - depth;
            path.moveTo(outerX, outerTop);
            float outerBottom = depth + bottom;
            path.lineTo(outerX, outerBottom);
            path.lineTo(left, outerBottom);
            path.lineTo(left, bottom);
            // A positive edge_offset widens the inner end of the notch and a negative one narrows
            // it, giving a trapezoid.
            path.lineTo(right, bottom + (float)edge_offset);
            path.lineTo(right, top - (float)edge_offset);
            path.lineTo(left, top);
            path.lineTo(left, outerTop);
            path.close();
            return path;
        } else if (notchBounds.top <= 0) {
            Path path = new Path();
            float left = (float)notchBounds.left;
            // Example: bounds (290,0,790,150) with thickness 8 give top 8 and depth 142, so the
            // path runs from (148,-500) to (932,-500), down to the bar line at y 8, and around the
            // notch to y 150.
            float top = (float)notchBounds.top + edgeThickness;
            float right = (float)notchBounds.right;
            float bottom = (float)notchBounds.bottom;
            float depth = bottom - top;
            float outerLeft = left - depth;
            float outerY = -(right - left);
            path.moveTo(outerLeft, outerY);
            float outerRight = depth + right;
            path.lineTo(outerRight, outerY);
            path.lineTo(outerRight, top);
            path.lineTo(right, top);
            // The inner end is widened by edge_offset on both sides, at y bottom.
            path.lineTo(right + (float)edge_offset, bottom);
            path.lineTo(left - (float)edge_offset, bottom);
            path.lineTo(left, top);
            path.lineTo(outerLeft, top);
            path.close();
            return path;
        } else if (notchBounds.right >= this.getWidth()) {
            Path path = new Path();
            float left = (float)notchBounds.left;
            float top = (float)notchBounds.top;
            float right = (float)notchBounds.right - edgeThickness;
            float bottom = (float)notchBounds.bottom;
            float depth = right - left;
            float outerX = bottom - top + right;
            float outerTop = top - depth;
            path.moveTo(outerX, outerTop);
            float outerBottom = depth + bottom;
            path.lineTo(outerX, outerBottom);
            path.lineTo(right, outerBottom);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom + (float)edge_offset);
            path.lineTo(left, top - (float)edge_offset);
            path.lineTo(right, top);
            path.lineTo(right, outerTop);
            path.close();
            return path;
        } else if (notchBounds.bottom < this.getHeight()) {
            return null;
        } else {
            Path path = new Path();
            float left = (float)notchBounds.left;
            float top = (float)notchBounds.top;
            float right = (float)notchBounds.right;
            // Bottom-edge case, which rotation 2 produces, mirroring the top-edge shape about the
            // bottom bar.
            float bottom = (float)notchBounds.bottom - edgeThickness;
            float depth = bottom - top;
            float outerLeft = left - depth;
            float outerY = right - left + bottom;
            path.moveTo(outerLeft, outerY);
            float outerRight = depth + right;
            path.lineTo(outerRight, outerY);
            path.lineTo(outerRight, bottom);
            path.lineTo(right, bottom);
            path.lineTo(right + (float)edge_offset, top);
            path.lineTo(left - (float)edge_offset, top);
            path.lineTo(left, bottom);
            path.lineTo(outerLeft, bottom);
            path.close();
            return path;
        }
    }

    /**
     * The edge mask is drawn first and the corner mask over it, only while corners are enabled;
     * either mask is skipped when it is null.
     */
    @Override
    public void onDraw(Canvas canvas) {

        Bitmap edge = this.edgeBitmap;
        if (edge != null) {
            canvas.drawBitmap(edge, 0.0F, 0.0F, edgePaint);
        }

        Bitmap rounded = this.roundedBitmap;
        if (rounded != null && is_enable_rounded) {
            canvas.drawBitmap(rounded, 0.0F, 0.0F, roundedPaint);
        }

    }

    /**
     * The value runs linearly from -25000 to 50000 and repeats forever; each tick reaches
     * onAnimationUpdate through this view as listener.
     */
    private final void startAnimation() {
            this.cancelAnimator();
            if (pref!=null) {

                    gradientOffset = -25000.0F;
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(-25000.0F, 50000.0F);

                        // Example: the default edge_speed 600 gives (10000 - 600) * 10000 =
                        // 94,000,000 ms. A speed of 10000 gives zero, and ValueAnimator rejects a
                        // negative duration with IllegalArgumentException.
                        long duration = (long) ((10000 - edge_speed) * 10000.0F);
                        valueAnimator.setDuration(duration);

                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        valueAnimator.addUpdateListener(this);
                        valueAnimator.start();

                    this.animator = valueAnimator;

            }
    }

    /**
     * Listeners are removed before cancel, so no further update or end callback reaches this view.
     */
    private final void cancelAnimator() {
        if (this.animator != null) {
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
            this.animator.cancel();
        }

        this.animator = null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Ticks are ignored while there is no edge mask or the view is fully transparent, which
        // saves shader rebuilds.
        if (edgeBitmap != null && getAlpha() > 0.0F) {
            try {
                Object animatedValue = animation.getAnimatedValue();
                if (animatedValue != null) {
                    // Rounded to three decimals so tiny changes don't trigger a redraw.
                    float value = (int) ((Float) animatedValue * 1000.0F) / 1000.0F;
                    // Example: -24999.12345 truncates to -24999.123, and a redraw happens only
                    // when this differs from the last one.
                    if (lastAnimatedValue != value) {
                        lastAnimatedValue = value;
                        updateGradient(getWidth(), getHeight(), value);
                        invalidate();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Moves (or, with rotation enabled, turns) the edge gradient according to the animated value.
    private final void updateGradient(float width, float height, float value) {
        if (edge_rotation) {
            final float centerX = width / 2.0F;
            // The gradient turns one full circle for each 200 units of animated value. Example:
            // offset -25000 and value -24900 give a difference of 100, so 180 degrees.
            double angle = Math.toRadians(Math.abs(Math.abs(gradientOffset) - Math.abs(value)) / 200.0F * 360.0F % 360.0F);
            // The end point lies max(width, height) from the center along the angle, so one
            // gradient period spans that length and repeats.
            float endX = Math.max(width, height) * (float) Math.cos(angle) + centerX;
            float centerY = height / 2.0F;
            LinearGradient rotatedGradient = new LinearGradient(centerX, centerY, endX, centerY + Math.max(width, height) * (float) Math.sin(angle), gradientColors, gradientPositions, Shader.TileMode.REPEAT);
            final Paint paint = this.edgePaint;
            if (paint != null) {
                paint.setAlpha(paintAlpha);

                paint.setShader(rotatedGradient);
            }
        } else {
            // Example: value -2.5 gives shift 12498.75. The start moves along the diagonal in
            // steps of the full (width, height) vector, which is also the gradient's period, so
            // each 2 units of value move the pattern one full period. Because of abs(value), the
            // direction reverses when the value passes zero.
            float shift = Math.abs(Math.abs(-25000.0F) - Math.abs(value)) / 2.0F;
            float startX = width * shift;
            final float startY = height * shift;
            LinearGradient movingGradient = new LinearGradient(startX, startY, startX + width, startY + height, gradientColors, gradientPositions, Shader.TileMode.REPEAT);
            final Paint paint = this.edgePaint;
            paint.setAlpha(paintAlpha);

            if (paint != null) {
                paint.setShader(movingGradient);
            }
        }

    }

    /**
     * The shader and both masks are rebuilt for the new size, but only while the screen is
     * interactive and the size is positive. The colors are those of the last setSpecificSettings
     * call.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boolean screenOn = isScreenOn(this.getContext());

        if (screenOn) {
            if (pref!=null) {

                    if (w > 0 && h > 0) {

                        updateGradient(w, h, -2.5F);
                        this.edgeBitmap = createEdgeBitmap();
                        this.roundedBitmap = createRoundedBitmap();
                    }

            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Visible starts the animation afresh; invisible or gone stops it.
        if (visibility == VISIBLE){
            startAnimation();
        } else if (visibility == INVISIBLE || visibility == GONE){
            cancelAnimator();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // A later nonzero alpha doesn't restart the animation; that happens again only through a
        // visibility change or setSpecificSettings.
        if (alpha == 0.0F) {
            this.cancelAnimator();
        }
    }

    /**
     * Scales the color's own alpha by ratio and keeps its RGB. Example: alpha 255 with ratio 0.5
     * gives Math.round(127.5) = 128.
     */
    private int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round((float) Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.cancelAnimator();
        // Dropping the masks makes onDraw draw nothing until they are rebuilt.
        this.edgeBitmap = null;
        this.roundedBitmap = null;
    }

    /**
     * Static, so the next getPreference on every instance uses this package's settings.
     */
    public static void setPackageName(String value) {
        PackageName = value;
    }

    // Converts a 0-100 percentage into a 0-255 paint alpha.
    public void setPaintAlpha(int x){
        // Example: 50 gives 127.5, which rounds to 128. The input is not clamped here, so callers
        // keep it within 0 to 100.
        this.paintAlpha = Math.round(x/100.0f*255.0f);
    }

    /**
     * Inverse of setPaintAlpha: 128 gives 50.2, which rounds to 50.
     */
    public int getPaintAlpha(){
        return Math.round(paintAlpha/255f*100.0f);
    }

    /**
     * Main refresh path: reloads settings, rebuilds gradient colors and stops, the corner paint
     * and both masks, then restarts the animation. Errors after the reload are swallowed, which
     * can leave only part of the state updated.
     */
    public final void setSpecificSettings(){

        getPreference(getContext());

        if (pref!=null){
            Log.e("perf", "not_null");
        }else {
            Log.e("perf", "null");
        }

        try {
                Log.e("is_rainbow", ""+is_rainbow);

                if (is_rainbow) {

                    // Both branches set paintAlpha before the masks are drawn, since both bitmap
                    // builders use it for their mask paint.
                    setPaintAlpha(edge_transparency);
                    // Seven fixed colors, spread into stops 1/6 apart below.
                    int[] colors = new int[]{getResources().getColor(R.color.red), getResources().getColor(R.color.orange), getResources().getColor(R.color.yellow), getResources().getColor(R.color.green), getResources().getColor(R.color.blue), getResources().getColor(R.color.indigo), getResources().getColor(R.color.violet)};
                    this.gradientColors = colors;

                } else {
                    setPaintAlpha(edge_transparency);

                    Log.e("edge_color", edge_color+"");

                    // The centre pixel of the app icon serves as the extracted color.
                    int color = edge_color;
                    if (edge_color_extractor){
                        Bitmap bitmap = get_AppIcon(getContext(),PackageName);
                        // get_AppIcon returns null for an unknown package, which counts as 0.
                        int color1 = bitmap != null ? bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) : 0;
                        // Color 0 is fully transparent black, so a transparent center pixel also
                        // falls back to colorAccent.
                        if (color1 == 0) {
                            color1 = getResources().getColor(R.color.colorAccent);
                        }
                        color = color1;

                    }

                    // With mixing off, mid_col stays 0, so the gradient fades from the color
                    // through transparent and back.
                    int mid_col = 0;
                    if (edge_mix_enable){
                        mid_col = edge_mix_color;
                        if (edge_mix_ext){
                            Bitmap bitmap = get_AppIcon(getContext(),PackageName);
                            int color1 = bitmap != null ? bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) : 0;
                            if (color1 == 0) {
                                color1 = getResources().getColor(R.color.colorAccent);
                            }
                            mid_col = color1;
                        }
                    }

                    // Equal first and last stops let the REPEAT tiling join without a seam.
                    int[] colors = new int[]{color, mid_col, color};
                    this.gradientColors = colors;
                }

                int[] colors = this.gradientColors;

                Log.e("karr111", ""+gradientColors.length);
                Log.e("karr", ""+gradientColors.length);
                // Spread the gradient stops evenly from 0 to 1.
                float[] positions = new float[colors.length];
                int count = positions.length;

                // Example: three colors give stops 0, 0.5 and 1. Only 3 or 7 colors reach this
                // loop.
                for(int index = 0; index < count; ++index) {
                    float current = (float)index;
                    float last = (float) (positions.length - 1);
                    positions[index] = current / last;
                }

                this.gradientPositions = positions;

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);

                // setAlpha after setColor replaces the alpha of rounded_color with paintAlpha.
                paint.setColor(rounded_color);
                paint.setAlpha(paintAlpha);
                this.roundedPaint = paint;
                // The masks are built only after paintAlpha and roundedPaint are ready, then the
                // animator restarts with the new edge_speed.
                this.edgeBitmap = createEdgeBitmap();
                this.roundedBitmap = createRoundedBitmap();
                startAnimation();
        }catch (Throwable ignored){

        }
    }

    /**
     * Wraps setSpecificSettings in a Runnable so a reload can run from a queue; the
     * package-private constructor binds the target view.
     */
    public static final class RefreshEdge implements Runnable {
        final DS_EdgeLightingView view;

        @Override
        public final void run() {
            this.view.setSpecificSettings();
        }

        RefreshEdge(DS_EdgeLightingView view) {
            this.view = view;
        }
    }

    /**
     * Returns null when the package is not found.
     */
    public Bitmap get_AppIcon(Context cont, String packageName){
        PackageManager packageManager = cont.getPackageManager();
        Drawable appIcon = null;
        Bitmap bitmap = null;
        try {
            appIcon = packageManager.getApplicationIcon(packageName);
            if (appIcon == null) {

                return null;
            }
            bitmap = DS_Constants.getBitmap(appIcon);

        } catch (PackageManager.NameNotFoundException e) {
            // On a missing package the trace is printed and the null bitmap is returned.
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Up to API 19 it uses isScreenOn, later isInteractive. It returns false if the service is
     * missing or the call fails.
     */
    public static final boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? powerManager.isScreenOn() : powerManager.isInteractive();
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Same rebuild as onSizeChanged for the current size, without the screen check; when the size
     * is zero the old masks stay.
     */
    public final void updateBitmaps() {
        if (pref!=null) {

            if (getWidth() > 0 && getHeight() > 0) {
                updateGradient(getWidth(), getHeight(), -2.5F);
                edgeBitmap = createEdgeBitmap();
                roundedBitmap = createRoundedBitmap();
            }

        }
    }

    private WindowManager.LayoutParams createFilterLayoutParams() {
        // The overlay takes no focus or touches and is laid out over the whole screen, including
        // the decor areas, without limits.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and later must use TYPE_APPLICATION_OVERLAY; here the height comes from
            // sc_manager, while older versions use TYPE_SYSTEM_OVERLAY at full size.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, sc_manager.getScreenHeight(), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT);
            // Top-start gravity puts the window origin at the screen's top-left corner.
            lp.gravity = Gravity.TOP | Gravity.START;
            return lp;
        } else {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, flags, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            return lp;
        }
    }

    private final WindowManager getWindowManager() {
        WindowManager windowManager;
        try {
            windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {

            // Any failure in the lookup yields null, so callers must check for it.
            windowManager = null;
        }

        return windowManager;
    }

}
