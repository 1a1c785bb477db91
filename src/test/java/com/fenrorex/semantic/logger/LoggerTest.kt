/*
 * Checks that Logger.w writes at WARN level and that the line carries the prefix "semantic, "
 * before the message, read back through Robolectric's ShadowLog.
 */
package com.fenrorex.semantic.logger

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Test
    fun linesGetThePrefixAndReachAndroidLog() {
        Logger.w("grammar ready")
        val line = ShadowLog.getLogs().last()
        assertEquals(Log.WARN, line.type)
        assertEquals("semantic, grammar ready", line.msg)
    }
}
