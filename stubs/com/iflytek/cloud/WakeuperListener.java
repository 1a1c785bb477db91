// Stand-in for the iFlytek speech SDK's wake word callback (the native SDK is not served anywhere).
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
