/*
 * Tests VoiceControl, which chains wake word listening into command recognition. A wake word
 * reports its id and starts the recognizer, whose replies are filtered to the configured slots.
 * The tests also check four things: stop halts both engines, destroy releases the shared wakeuper
 * so a new control starts fresh, a wakeup error restarts listening, and no restart happens after
 * stop.
 */
package com.fenrorex.semantic.service

import android.os.Looper
import com.fenrorex.semantic.iflytek.entity.CommandReply
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.VoiceWakeuper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceControlTest {
    private val wakes = mutableListOf<Int>()
    private val commands = mutableListOf<String>()
    private val errors = mutableListOf<Int>()

    /**
     * The action slot is given as <ACTION> while results say <action>, so the filter must ignore
     * case.
     */
    private fun startControl(): VoiceControl {
        val control = VoiceControl.create(RuntimeEnvironment.getApplication())
            .setCallback(object : IControlCallback {
                override fun onWakeup(id: Int) { wakes.add(id) }
                override fun onCommand(command: List<CommandReply>?) {
                    // The !! makes a null command list fail the test instead of being skipped.
                    command!!.forEach { commands.add("${it.keyword}:${it.text}:${it.id}") }
                }
                override fun onError(error: Int) { errors.add(error) }
            })
            .setWakeupPath("ivw/wakeup.jet")
            .setBnfPath("voiceCommand.bnf")
            .setCommandAction(listOf("<ACTION>"))
            .setCommandBody(listOf("<body>"))
            .build()
        control.start()
        shadowOf(Looper.getMainLooper()).idle()
        return control
    }

    @After
    fun tearDown() {
        // VoiceControl.destroy is static, so it runs after each test to release what the last
        // build held.
        VoiceControl.destroy()
    }

    @Test
    fun wakeWordStartsCommandsWhoseRepliesAreFiltered() {
        val control = startControl()
        // The wake word result is what starts the recognizer, so last() is read after it.
        VoiceWakeuper.getWakeuper().result("""{"keyword":"hello","id":3}""")
        val recognizer = SpeechRecognizer.last()
        assertTrue(recognizer.isListening)
        recognizer.result("""{"ws":[{"slot":"<action>","cw":[{"w":"open","id":1}]},""" +
            """{"slot":"<body>","cw":[{"w":"light","id":10}]},{"slot":"<room>","cw":[{"w":"hall","id":21}]}]}""")

        assertEquals(listOf(3), wakes)
        // The <room> reply is dropped, and open (1) and light (10) keep their order.
        assertEquals(listOf("<action>:open:1", "<body>:light:10"), commands)
        assertEquals(emptyList<Int>(), errors)
        control.stop()
        assertFalse(VoiceWakeuper.getWakeuper().isListening || recognizer.isListening)

        // After destroy, getWakeuper() is null. A new start then creates a new recognizer and a
        // listening wakeuper.
        VoiceControl.destroy()
        assertNull(VoiceWakeuper.getWakeuper())
        startControl()
        assertNotSame(recognizer, SpeechRecognizer.last())
        assertTrue(VoiceWakeuper.getWakeuper().isListening)
    }

    @Test
    fun wakeupStartsAgainAfterAnErrorAndAfter20006DestroyedIt() {
        startControl()
        // Error 20006 is passed to onError and leaves no shared wakeuper. After 5.5 s of real
        // time, a new wakeuper is listening.
        VoiceWakeuper.getWakeuper().error(20006, "record failure")
        assertEquals(listOf(20006), errors)
        assertNull(VoiceWakeuper.getWakeuper())
        Thread.sleep(5500)
        assertTrue(VoiceWakeuper.getWakeuper().isListening)
    }

    @Test
    fun wakeupDoesNotStartAgainAfterStop() {
        val control = startControl()
        val wakeuper = VoiceWakeuper.getWakeuper()
        // After an error followed by stop, the wakeuper stays idle past the same 5.5 s, so no
        // restart happens once the control is stopped.
        wakeuper.error(10118, "no speech")
        control.stop()
        Thread.sleep(5500)
        assertFalse(wakeuper.isListening)
    }
}
