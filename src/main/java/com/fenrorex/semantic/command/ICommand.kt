/*
 * Declares the start, stop, callback and teardown contract for command listeners.
 */
package com.fenrorex.semantic.command

interface ICommand {
    fun startListener () : Int
    fun stopListener ()
    fun setCallback (callback: ICommandCallback?)
    fun destroy ()
}
