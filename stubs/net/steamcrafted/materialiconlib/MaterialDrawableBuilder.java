/*
 * Replacement for the materialiconlib library (not served by Maven Central): holds the IconValue
 * names the app uses and makes the plain placeholder drawable MaterialIconView shows for each, a
 * solid shape (chevrons as triangles pointing up or down, infinity as an oval) in its colour.
 */
package net.steamcrafted.materialiconlib;

import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;

public class MaterialDrawableBuilder {

    public enum IconValue {
        CHEVRON_UP,
        CHEVRON_DOWN,
        INFINITY
    }

    private MaterialDrawableBuilder() {
    }

    /** A solid shape for the icon, sizePx square, in the given colour. */
    static Drawable placeholder(IconValue icon, int color, int sizePx) {
        Shape shape;
        if (icon == IconValue.INFINITY) {
            shape = new OvalShape();
        } else {
            Path path = new Path();
            if (icon == IconValue.CHEVRON_UP) {
                path.moveTo(0f, 0.75f);
                path.lineTo(0.5f, 0.25f);
                path.lineTo(1f, 0.75f);
            } else {
                path.moveTo(0f, 0.25f);
                path.lineTo(0.5f, 0.75f);
                path.lineTo(1f, 0.25f);
            }
            path.close();
            shape = new PathShape(path, 1f, 1f);
        }
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(sizePx);
        drawable.setIntrinsicHeight(sizePx);
        return drawable;
    }
}
