/*
 * Declares callbacks for a detected wake word with its id, or an error code with a message.
 */
package com.fenrorex.semantic.wakeup

interface IWakeupCallback {
    fun onWakeup(word: String?, id: Int)
    fun onError(errorCode: Int, errorMessage: String?)
}
