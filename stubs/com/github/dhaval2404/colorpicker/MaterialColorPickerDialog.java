/*
 * Replacement (the colour picker library is not served by Maven Central) for the colour picker
 * dialog of the categories wizard: the given colours as square (or round) swatches in a dialog;
 * a tap marks one, OK hands it to the ColorListener as colour int and "#rrggbb" text.
 */
package com.github.dhaval2404.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;
import com.github.dhaval2404.colorpicker.model.ColorSwatch;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class MaterialColorPickerDialog {
    private final Context context;
    private final String title;
    private final String positiveButton;
    private final String negativeButton;
    private final ColorListener colorListener;
    private final String defaultColor;
    private final ColorShape colorShape;
    private final List<String> colors;

    /** The swatch views, in the order of the colours. */
    private final List<TextView> swatches = new ArrayList<>();
    /** The colour marked now, "#rrggbb", or null. */
    private String selectedColor;

    private MaterialColorPickerDialog(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.positiveButton = builder.positiveButton;
        this.negativeButton = builder.negativeButton;
        this.colorListener = builder.colorListener;
        this.defaultColor = builder.defaultColor;
        this.colorShape = builder.colorShape;
        this.colors = builder.colors;
    }

    public AlertDialog show() {
        FlexboxLayout grid = new FlexboxLayout(context);
        grid.setFlexWrap(FlexWrap.WRAP);
        grid.setJustifyContent(JustifyContent.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(48 * density);
        int margin = Math.round(4 * density);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);

        // With no colours set, the grid stays empty. The library instead shows the palette of the
        // chosen colour swatch, which this replacement ignores.
        List<String> shown = colors != null ? colors : new ArrayList<String>();
        for (final String hex : shown) {
            final int color = Color.parseColor(hex);
            TextView swatch = new TextView(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(colorShape == ColorShape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(color);
            swatch.setBackground(shape);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(ColorUtils.calculateLuminance(color) < 0.4 ? Color.WHITE : Color.BLACK);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setTag(hex);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(hex);
                }
            });
            swatches.add(swatch);
            grid.addView(swatch);
        }
        if (defaultColor != null && !defaultColor.trim().isEmpty()) {
            select(defaultColor);
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setNegativeButton(negativeButton, null)
                .setPositiveButton(positiveButton, (d, which) -> {
                    if (selectedColor != null && colorListener != null) {
                        colorListener.onColorSelected(Color.parseColor(selectedColor), selectedColor);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** Marks the swatch of this colour with a tick (colours compare without letter case). */
    private void select(String hex) {
        selectedColor = hex;
        for (TextView swatch : swatches) {
            swatch.setText(((String) swatch.getTag()).equalsIgnoreCase(hex) ? "\u2713" : "");
        }
    }

    public static class Builder {
        private final Context context;
        private String title = "Choose Color";
        private String positiveButton = "OK";
        private String negativeButton = "Cancel";
        private ColorListener colorListener;
        private String defaultColor;
        private ColorShape colorShape = ColorShape.CIRCLE;
        private List<String> colors;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public Builder setColorListener(ColorListener listener) {
            this.colorListener = listener;
            return this;
        }

        public Builder setDefaultColor(String color) {
            this.defaultColor = color;
            return this;
        }

        /** The shade of a palette of its own; the dialog shows only the colours given to setColors. */
        public Builder setColorSwatch(ColorSwatch swatch) {
            return this;
        }

        public Builder setColorShape(ColorShape shape) {
            this.colorShape = shape;
            return this;
        }

        public Builder setColors(List<String> colors) {
            this.colors = colors;
            return this;
        }

        /** The tick is always the text colour readable on the swatch. */
        public Builder setTickColorPerCard(boolean tickColorPerCard) {
            return this;
        }

        public MaterialColorPickerDialog build() {
            return new MaterialColorPickerDialog(this);
        }

        public AlertDialog show() {
            return build().show();
        }
    }
}
