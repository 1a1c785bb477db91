package com.fenrorex.semantic.wakeup

/**
 * Contract for a wake word listener; startWakeup returns 0 when listening started, -1 otherwise.
 */
interface IWakeup {
    /**
     * wakeupPath is an asset path like "ivw/wakeup.jet". A second start while listening returns
     * -1.
     */
    fun startWakeup(wakeupPath: String): Int
    fun stopWakeup()
    fun setCallback(callback: IWakeupCallback?)
    fun destroy()
}
