// Stand-in for the iFlytek wake word engine, a native engine behind the microphone that does not run
// here. It hears nothing: the shared wakeuper keeps the parameters and listener it is handed, and the
// engine's side is played through getWakeuper(): result() and error() reach the listener. The init
// state that the next create reports is set in initState; it arrives posted to the main looper.
// destroy() ends the shared wakeuper until createWakeuper runs again.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {
    public static int initState = 0;
    private static VoiceWakeuper shared;

    public final Map<String, String> parameters = new HashMap<>();
    private WakeuperListener listener;
    private boolean listening;

    public static VoiceWakeuper createWakeuper(Context context, InitListener initListener) {
        int state = initState;
        new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(state));
        shared = new VoiceWakeuper();
        return shared;
    }

    public static VoiceWakeuper getWakeuper() {
        return shared;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * Always 0 here, with no begin, volume or event callbacks, unlike the engine while it listens.
     */
    public int startListening(WakeuperListener listener) {
        this.listener = listener;
        listening = true;
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        if (shared == this) {
            shared = null;
        }
        return true;
    }

    public void result(String json) {
        listener.onResult(new WakeuperResult(json));
    }

    public void error(int code, String description) {
        listener.onError(new SpeechError(code, description));
    }
}
