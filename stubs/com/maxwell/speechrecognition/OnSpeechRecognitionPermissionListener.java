/*
 * Replacement for the speech recognition library (not served by Maven Central): told by
 * SpeechRecognition whether the RECORD_AUDIO permission lets it listen.
 */
package com.maxwell.speechrecognition;

public interface OnSpeechRecognitionPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
