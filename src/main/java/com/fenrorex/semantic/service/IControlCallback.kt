/*
 * Receives wakeup ids, recognized command replies and engine error codes from VoiceControl.
 */
package com.fenrorex.semantic.service

import com.fenrorex.semantic.iflytek.entity.CommandReply

interface IControlCallback {

    fun onWakeup(id: Int)

    fun onCommand(command: List<CommandReply>?)

    fun onError(error: Int)
}
