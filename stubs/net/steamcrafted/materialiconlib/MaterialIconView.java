/*
 * Replacement for the materialiconlib library (not served by Maven Central): an ImageView whose
 * setIcon shows a plain placeholder shape for the icon (see MaterialDrawableBuilder), in black
 * until setColor gives another colour. Without setIcon it shows what the layout gives it.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaterialIconView extends AppCompatImageView {
    private MaterialDrawableBuilder.IconValue icon;
    private int color = Color.BLACK;

    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        this.icon = icon;
        update();
    }

    public void setColor(int color) {
        this.color = color;
        update();
    }

    private void update() {
        if (icon == null) return;
        int sizePx = Math.round(24 * getResources().getDisplayMetrics().density);
        setImageDrawable(MaterialDrawableBuilder.placeholder(icon, color, sizePx));
    }
}
