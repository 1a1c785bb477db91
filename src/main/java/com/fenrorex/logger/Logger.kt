package com.fenrorex.logger

import android.util.Log

/**
 * The maker's shared logger: every module writes its lines to android.util.Log under one tag.
 */
object Logger {
    private const val TAG = "fenrorex"

    fun d(message: String) {
        // Every level writes under the one tag, and the message goes out unchanged with no prefix.
        Log.d(TAG, message)
    }
    fun i(message: String) {
        Log.i(TAG, message)
    }
    fun w(message: String) {
        Log.w(TAG, message)
    }
    fun e(message: String) {
        Log.e(TAG, message)
    }
}
