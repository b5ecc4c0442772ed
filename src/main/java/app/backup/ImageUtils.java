/*
 * Two static helpers for image display. One turns an EXIF orientation code into a Matrix that
 * undoes that flip or rotation. The other sizes one cell of a two-column image grid from the
 * screen width.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaldalin.wipeitornote.R;

public abstract class ImageUtils {
    // Builds the transform matching an EXIF orientation value
    public static final Matrix exifToMatrix(int orientation) {
        Matrix m = new Matrix();
        // Cases 7 and 5 have no break, so each mirror is followed by the rotation below it. That
        // gives 7 as mirror plus 90 degrees and 5 as mirror plus 270 degrees. Codes 0 and 1 leave
        // the identity matrix, and values outside 0–8 throw.
        switch(orientation) {
            case 1:
            case 0:
                break;
            case 2:
                m.postScale(-1.0F, 1.0F);
                break;
            case 3:
                m.postRotate(180.0F);
                break;
            case 4:
                m.postScale(1.0F, -1.0F);
                break;
            case 7:
                m.postScale(-1.0F, 1.0F);
            case 6:
                m.postRotate(90.0F);
                break;
            case 5:
                m.postScale(-1.0F, 1.0F);
            case 8:
                m.postRotate(270.0F);
                break;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
        return m;
    }

    // Width of one image box when the screen width minus the offset is split into two columns
    public static final int getGridItemWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // (int) 2.1 is 2, so this is integer division by two. For example, 1080 px wide with a 40
        // px offset gives (1080 − 40) / 2 = 520.
        return (metrics.widthPixels - (int) context.getResources().getDimension(R.dimen.grid_imag_box_offset_dp))
                / (int) 2.1;
    }
}
