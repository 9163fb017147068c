/*
 * Stand-in for the colour picker library top.defaults.colorpicker, which no registry here serves.
 * Written for this project from its callers: the same builder and observer, shown as a dialog with
 * hue and saturation sliders, a brightness and an alpha slider when enabled, a swatch of the
 * colour when showIndicator is set and its hex value when showValue is set. The ok button hands the
 * chosen colour to the observer; cancel hands on nothing.
 */
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPopup {

    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);
    }

    public static class Builder {
        final Context context;
        int initialColor = Color.RED;
        boolean enableBrightness = true, enableAlpha = false, showIndicator = true, showValue = true;
        String okTitle = "OK", cancelTitle = "Cancel";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            enableBrightness = enable;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }

    private final Builder builder;
    /** Hue 0-360, saturation and brightness 0-100, alpha 0-255, as the sliders hold them. */
    private final int[] hsva = new int[4];
    private View swatch;
    private TextView value;

    private ColorPickerPopup(Builder builder) {
        this.builder = builder;
        float[] hsv = new float[3];
        Color.colorToHSV(builder.initialColor, hsv);
        hsva[0] = Math.round(hsv[0]);
        hsva[1] = Math.round(hsv[1] * 100);
        hsva[2] = Math.round(hsv[2] * 100);
        hsva[3] = Color.alpha(builder.initialColor);
    }

    /** The colour the sliders set; brightness and alpha stay full when their sliders are off. */
    public int getColor() {
        float brightness = builder.enableBrightness ? hsva[2] / 100f : 1f;
        int alpha = builder.enableAlpha ? hsva[3] : 255;
        return Color.HSVToColor(alpha, new float[]{hsva[0], hsva[1] / 100f, brightness});
    }

    public void show(View parent, final ColorPickerObserver observer) {
        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (builder.showIndicator) {
            swatch = new View(context);
            layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        }
        if (builder.showValue) {
            value = new TextView(context);
            layout.addView(value);
        }
        addSlider(layout, "Hue", 0, 360);
        addSlider(layout, "Saturation", 1, 100);
        if (builder.enableBrightness) {
            addSlider(layout, "Brightness", 2, 100);
        }
        if (builder.enableAlpha) {
            addSlider(layout, "Alpha", 3, 255);
        }
        refresh();
        // The parent view is used here only for its context, to build an AlertDialog. The library
        // instead shows a popup window positioned over the parent view.
        new AlertDialog.Builder(parent.getContext())
                .setView(layout)
                .setPositiveButton(builder.okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onColorPicked(getColor());
                    }
                })
                .setNegativeButton(builder.cancelTitle, null)
                .show();
    }

    private void addSlider(LinearLayout layout, String label, final int channel, int max) {
        TextView name = new TextView(layout.getContext());
        name.setText(label);
        layout.addView(name);
        SeekBar seekBar = new SeekBar(layout.getContext());
        seekBar.setMax(max);
        seekBar.setProgress(hsva[channel]);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsva[channel] = progress;
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(seekBar);
    }

    private void refresh() {
        int color = getColor();
        if (swatch != null) {
            swatch.setBackgroundColor(color);
        }
        if (value != null) {
            value.setText(String.format("#%08X", color));
        }
    }
}
