// Stand-in for the iFlytek AIUI SDK's event callback (the cloud SDK is not served anywhere).
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
