/*
 * Glide bitmap transformation that rotates each image by a fixed angle given at construction.
 */
package app.backup;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    public float rotationDegrees = 0f;

    public RotateTransformation(float rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // The angle is part of the cache key, so 90 and 180 degree rotations of one source are
        // cached separately.
        digest.update((new StringBuilder("rotate").append(rotationDegrees).toString()).getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // outWidth and outHeight are ignored and the whole source is rotated, so at 90 degrees a
        // 200x100 bitmap becomes 100x200. Filtering is on to smooth the result.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }
}
