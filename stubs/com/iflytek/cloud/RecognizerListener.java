// Stand-in for the iFlytek speech SDK's recognizer callback (the native SDK is not served anywhere).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult result, boolean isLast);

    void onBeginOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onEndOfSpeech();

    void onError(SpeechError error);
}
