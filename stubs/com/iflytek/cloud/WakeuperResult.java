// Stand-in for the iFlytek speech SDK's wake word result: the JSON string the engine gives.
package com.iflytek.cloud;

public class WakeuperResult {
    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
