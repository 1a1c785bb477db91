/*
 * Tests IflytekCommand, the offline command recognizer, with the engine played through
 * SpeechRecognizer's static hooks. The tests cover three things: the grammar file is read and
 * built, results are filtered to the configured action and body slots, and failures surface
 * through onError. Each test records callbacks as strings and codes, so assertions compare whole
 * lists in order.
 */
package com.fenrorex.semantic.iflytek

import android.os.Looper
import com.fenrorex.semantic.command.ICommandCallback
import com.fenrorex.semantic.iflytek.entity.CommandProperty
import com.fenrorex.semantic.iflytek.entity.CommandReply
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IflytekCommandTest {
    /**
     * Each reply is flattened to keyword:text:id, so a whole run compares as one list.
     */
    private val replies = mutableListOf<String>()
    private val errors = mutableListOf<Int>()

    /**
     * The slots are configured as <Action> and <BODY> while results carry <action> and <body>.
     * This mixed case checks that slot names match ignoring case.
     */
    private fun property(bnfPath: String?): CommandProperty {
        val property = CommandProperty()
        property.bnfPath = bnfPath
        property.action = listOf("<Action>")
        property.body = listOf("<BODY>")
        return property
    }

    /**
     * The constructor creates the recognizer and starts the grammar build, and both report back by
     * posting to the main looper. Idling after setCallback runs those reports with the callback in
     * place, so errors from them are recorded.
     */
    private fun command(bnfPath: String): IflytekCommand {
        val command = IflytekCommand(RuntimeEnvironment.getApplication(), property(bnfPath))
        command.setCallback(object : ICommandCallback {
            override fun onResult(results: List<CommandReply>) {
                results.forEach { replies.add("${it.keyword}:${it.text}:${it.id}") }
            }
            override fun onError(code: Int) { errors.add(code) }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return command
    }

    @After
    fun tearDown() {
        // initState and buildError are static. They are reset after each test so that an injected
        // failure does not leak into the next test.
        SpeechRecognizer.initState = 0
        SpeechRecognizer.buildError = null
    }

    @Test
    fun grammarIsBuiltAndResultsKeepKnownSlots() {
        val command = command("voiceCommand.bnf")
        val recognizer = SpeechRecognizer.last()
        // The built grammar is the file's text, expected to open with a BNF header that names the
        // grammar voiceCommand.
        assertTrue(recognizer.grammar.startsWith("#BNF+IAT 1.0 UTF-8;\n!grammar voiceCommand;"))
        assertEquals(0, command.startListener())
        // A <room> slot sits between the two configured ones. It is dropped and the others keep
        // their order, so the replies are close (2), then fan (11).
        recognizer.result("""{"ws":[{"slot":"<action>","cw":[{"w":"close","id":2}]},""" +
            """{"slot":"<room>","cw":[{"w":"hall","id":21}]},{"slot":"<body>","cw":[{"w":"fan","id":11}]}]}""")
        assertEquals(listOf("<action>:close:2", "<body>:fan:11"), replies)
        assertEquals(emptyList<Int>(), errors)
    }

    @Test
    fun grammarPathMustBeGivenAndFound() {
        val before = SpeechRecognizer.last()
        // Both a null and an empty grammar path are refused in the constructor with
        // IllegalArgumentException.
        for (path in listOf(null, "")) {
            assertThrows(IllegalArgumentException::class.java) {
                IflytekCommand(RuntimeEnvironment.getApplication(), property(path))
            }
        }
        // last() is unchanged, so no recognizer was created for a refused path.
        assertSame(before, SpeechRecognizer.last())

        // A path that names no file is not refused. The recognizer is created, but no grammar is
        // built, and semantic, invalid grammar file is logged.
        command("missing.bnf")
        assertNull(SpeechRecognizer.last().grammar)
        assertTrue(ShadowLog.getLogs().any { it.msg == "semantic, invalid grammar file" })
    }

    @Test
    fun failedInitAndBuildGive5004AndEngineErrorsTheirCode() {
        // A non-zero init state makes this first command report 5004. The second command inits
        // fine, but its build fails with 23108, which is also reported as 5004 rather than the
        // build's own code.
        SpeechRecognizer.initState = 21001
        command("voiceCommand.bnf")
        SpeechRecognizer.initState = 0
        SpeechRecognizer.buildError = SpeechError(23108, "grammar error")
        val command = command("voiceCommand.bnf")
        command.startListener()
        // An error while listening is passed on with the engine's own code, 20005, unlike init and
        // build failures.
        SpeechRecognizer.last().error(20005, "no match")
        assertEquals(listOf(5004, 5004, 20005), errors)
    }

    @Test
    fun slotsMatchIgnoringCaseAndEmptyInputMatchesNothing() {
        val property = property("voiceCommand.bnf")
        // hasAction and hasBody compare against the configured lists ignoring case.
        assertTrue(property.hasAction("<action>") && property.hasBody("<body>"))
        // A body name does not count as an action, and an empty or null name matches nothing.
        assertFalse(property.hasAction("<body>") || property.hasAction("") || property.hasBody(null))
        // With no action list, no name matches.
        property.action = null
        assertFalse(property.hasAction("<action>"))
    }
}
