/*
 * Shows the path an app takes. It builds a VoiceControl with a callback, a wake word model, a
 * grammar and the slots to report, and starts it. It then plays the engines' side: a wake word
 * result reaches onWakeup, and a recognised phrase reaches onCommand with only its configured
 * slots.
 */
package com.fenrorex.semantic.example

import android.os.Looper
import com.fenrorex.semantic.iflytek.entity.CommandReply
import com.fenrorex.semantic.service.IControlCallback
import com.fenrorex.semantic.service.VoiceControl
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.VoiceWakeuper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The library as an app calls it; run with `mvn -B test -Dtest=VoiceControlExample`. The stand-ins
 * in stubs/ play the engines' side: a wake word, then one spoken phrase with three slots.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceControlExample {
    @Test
    fun run() {
        // setCommandAction and setCommandBody name the grammar slots whose replies reach
        // onCommand. The slot names match ignoring case.
        VoiceControl.create(RuntimeEnvironment.getApplication())
            .setCallback(object : IControlCallback {
                override fun onWakeup(id: Int) = println("onWakeup: id $id")
                override fun onCommand(command: List<CommandReply>?) =
                    println("onCommand: " + command?.map { "${it.keyword} = ${it.text} (id ${it.id})" })
                override fun onError(error: Int) = println("onError: $error")
            })
            .setWakeupPath("ivw/wakeup.jet")
            .setBnfPath("voiceCommand.bnf")
            .setCommandAction(listOf("<action>"))
            .setCommandBody(listOf("<body>"))
            .build()
            .start()
        // The engines report init and grammar build results by posting to the main looper. Idling
        // it runs those reports before any result is played.
        shadowOf(Looper.getMainLooper()).idle()

        println("engine hears the wake word")
        // As VoiceControlTest shows, this calls onWakeup with id 0 and starts the recognizer
        // listening, so SpeechRecognizer.last() has a listener for the next line.
        VoiceWakeuper.getWakeuper().result("""{"keyword":"hello fenrorex","id":0}""")
        println("engine recognises: open light kitchen")
        // Three slots are heard but only <action> and <body> are configured. onCommand should list
        // open (id 1) and light (id 10), and <room> is dropped.
        SpeechRecognizer.last().result("""{"ws":[{"slot":"<action>","cw":[{"w":"open","id":1}]},""" +
            """{"slot":"<body>","cw":[{"w":"light","id":10}]},{"slot":"<room>","cw":[{"w":"kitchen","id":20}]}]}""")
        // Releases the engines the build held, so a later run creates them afresh.
        // VoiceControlTest shows getWakeuper() is null after this call.
        VoiceControl.destroy()
    }
}
