// Stand-in for the iFlytek speech SDK's resource paths: the engine's resources are not loaded here,
// so the path is only made from the input.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE { assets }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
