// Stand-in for the iFlytek speech SDK's grammar build callback (the native SDK is not served anywhere).
package com.iflytek.cloud;

public interface GrammarListener {
    void onBuildFinish(String grammarId, SpeechError error);
}
