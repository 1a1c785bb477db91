// Stand-in for the iFlytek offline speech recognizer, a native engine behind the microphone that does
// not run here. It recognises nothing: it keeps the parameters, grammar and listener it is handed, and
// the engine's side is played through last(): result() and error() reach the listening listener. The
// init state and build error that the next create and build report are set in initState and
// buildError; both arrive after the call returns, posted to the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechRecognizer {
    public static int initState = 0;
    public static SpeechError buildError;
    private static SpeechRecognizer last;

    public final Map<String, String> parameters = new HashMap<>();
    public String grammar;
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        int state = initState;
        new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(state));
        last = new SpeechRecognizer();
        return last;
    }

    public static SpeechRecognizer last() {
        return last;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int buildGrammar(String type, String content, GrammarListener grammarListener) {
        SpeechError error = buildError;
        grammar = error == null ? content : null;
        Matcher name = Pattern.compile("!grammar\\s+(\\w+)").matcher(content);
        String grammarId = grammar != null && name.find() ? name.group(1) : null;
        new Handler(Looper.getMainLooper()).post(() -> grammarListener.onBuildFinish(grammarId, error));
        return 0;
    }

    /**
     * Always 0 here, with no begin, end or volume callbacks, unlike the engine, which reports them
     * while listening.
     */
    public int startListening(RecognizerListener listener) {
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

    public void destroy() {
        listening = false;
        listener = null;
    }

    public void result(String json) {
        listener.onResult(new RecognizerResult(json), true);
    }

    public void error(int code, String description) {
        listener.onError(new SpeechError(code, description));
    }
}
