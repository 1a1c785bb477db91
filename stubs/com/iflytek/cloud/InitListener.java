// Stand-in for the iFlytek speech SDK's engine init callback (the native SDK is not served anywhere).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int state);
}
