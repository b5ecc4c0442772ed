/*
 * Holds a one-element array containing only the Android camera permission.
 */
package app.ui.listeners;

import android.Manifest;

public final class CameraPermissions {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
}
