/*
 * Replacement for the speech recognition library (not served by Maven Central): receives what
 * SpeechRecognition hears - start and stop of listening, partial and final text, and errors.
 */
package com.maxwell.speechrecognition;

public interface OnSpeechRecognitionListener {
    void OnSpeechRecognitionStarted();

    void OnSpeechRecognitionStopped();

    void OnSpeechRecognitionFinalResult(String finalSentence);

    void OnSpeechRecognitionCurrentResult(String currentWord);

    void OnSpeechRecognitionError(int errorCode, String errorMsg);
}
