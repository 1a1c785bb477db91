/*
 * Sends debug, info, warning and error messages to com.fenrorex.logger.Logger, adding the prefix
 * "semantic, " to each one.
 */
package com.fenrorex.semantic.logger

object Logger {
    fun d(message: String) {
        com.fenrorex.logger.Logger.d("semantic, $message")
    }
    fun i(message: String) {
        com.fenrorex.logger.Logger.i("semantic, $message")
    }
    fun w(message: String) {
        com.fenrorex.logger.Logger.w("semantic, $message")
    }
    fun e(message: String) {
        com.fenrorex.logger.Logger.e("semantic, $message")
    }

}
