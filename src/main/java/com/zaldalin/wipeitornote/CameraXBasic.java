package com.zaldalin.wipeitornote;

import android.app.Application;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

/**
 * Application class that supplies the default Camera2 configuration to CameraX.
 */
public final class CameraXBasic extends Application implements CameraXConfig.Provider
{

    @Override
    public CameraXConfig getCameraXConfig() {
        CameraXConfig config = Camera2Config.defaultConfig();
        return config;
    }
}
