/*
 * Tests Wakeup against the shared VoiceWakeuper. A wake result reaches onWakeup with its keyword
 * and id, a second start while listening is refused, and a failed init reaches onError.
 */
package com.fenrorex.semantic.iflytek

import android.os.Looper
import com.fenrorex.semantic.wakeup.IWakeupCallback
import com.iflytek.cloud.VoiceWakeuper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WakeupTest {
    private val heard = mutableListOf<String>()

    /**
     * Idling the main looper runs the posted init report after setCallback, so an init failure
     * reaches the recorded callback.
     */
    private fun wakeup(): Wakeup {
        val wakeup = Wakeup(RuntimeEnvironment.getApplication())
        wakeup.setCallback(object : IWakeupCallback {
            override fun onWakeup(word: String?, id: Int) { heard.add("$word:$id") }
            override fun onError(errorCode: Int, errorMessage: String?) { heard.add("$errorCode:$errorMessage") }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return wakeup
    }

    @After
    fun tearDown() {
        // initState is static, so it is reset to keep an injected failure out of the next test.
        VoiceWakeuper.initState = 0
    }

    @Test
    fun wakeWordReachesCallbackAndASecondStartIsRefused() {
        val wakeup = wakeup()
        assertEquals(0, wakeup.startWakeup("ivw/wakeup.jet"))
        // A second start while already listening returns -1.
        assertEquals(-1, wakeup.startWakeup("ivw/wakeup.jet"))
        val wakeuper = VoiceWakeuper.getWakeuper()
        // The keyword and id of the result JSON reach onWakeup, recorded as hello:2.
        wakeuper.result("""{"keyword":"hello","id":2}""")
        assertEquals(listOf("hello:2"), heard)
        wakeup.stopWakeup()
        assertFalse(wakeuper.isListening)
    }

    @Test
    fun initFailureReachesOnError() {
        // A non-zero init state reaches onError with that code and the message init wakeup
        // failure.
        VoiceWakeuper.initState = 10107
        wakeup()
        assertEquals(listOf("10107:init wakeup failure"), heard)
    }
}
