/*
 * Receives parsed command replies or integer error codes from a command listener.
 */
package com.fenrorex.semantic.command

import com.fenrorex.semantic.iflytek.entity.CommandReply

interface ICommandCallback {
    fun onResult (results : List<CommandReply>)
    fun onError (code: Int)
}
