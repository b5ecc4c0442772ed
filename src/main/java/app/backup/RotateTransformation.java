package app.backup;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import h.b.a.l.u.c0.d;
import h.b.a.l.w.c.f_2;

import java.security.MessageDigest;

public class RotateTransformation extends f_2 {
    public float rotationDegrees = 0f;

    public RotateTransformation(float rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public void a(MessageDigest digest) {
        digest.update((new StringBuilder("rotate").append(rotationDegrees).toString()).getBytes());
    }

    @Override
    public Bitmap c(d pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }
}
