/*
 * Tests Understand, which sends text and speech requests to an AIUI agent and turns the agent's
 * answers into SemanticEvents or error codes. Answers are played by passing an AIUIEvent to the
 * listener of AIUIAgent.last(), the agent that the Understand built in setUp created.
 */
package com.fenrorex.semantic.iflytek

import android.os.Bundle
import com.fenrorex.semantic.understand.IUnderstandCallback
import com.fenrorex.semantic.understand.SemanticEvents
import com.iflytek.aiui.AIUIAgent
import com.iflytek.aiui.AIUIEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnderstandTest {
    private val events = mutableListOf<SemanticEvents>()
    private val errors = mutableListOf<Int>()
    private lateinit var understand: Understand

    @Before
    fun setUp() {
        understand = Understand(RuntimeEnvironment.getApplication())
        understand.setCallback(object : IUnderstandCallback {
            override fun onSemantic(events: SemanticEvents) { this@UnderstandTest.events.add(events) }
            override fun onError(code: Int) { errors.add(code) }
        })
    }

    /**
     * Builds an event of type 1. Its info lists one item with params.sub and a cnt_id, and the
     * bundle holds the NLP JSON as bytes under that id. rc, intent and sub can be varied to reach
     * the rejected paths.
     */
    private fun answer(intent: String, rc: Int = 0, sub: String = "nlp") {
        val nlp = """{"intent":{"text":"open settings","rc":$rc,"semantic":[{"intent":"$intent",""" +
            """"slots":[{"value":"settings","normValue":"setting_page"}]}]}}"""
        val data = Bundle()
        data.putByteArray("cnt", nlp.toByteArray())
        val info = """{"data":[{"params":{"sub":"$sub"},"content":[{"cnt_id":"cnt"}]}]}"""
        AIUIAgent.last().event(AIUIEvent(1, 0, 0, info, data))
    }

    /**
     * Puts the five fields in order, so one equality checks a whole event.
     */
    private fun SemanticEvents.fields() = listOf<Any>(intent, entryText, entryValue, eventType, voiceText)

    @Test
    fun textAndSpeechAreSentAndFunctionEntranceGivesSemanticEvents() {
        val agent = AIUIAgent.last()
        // The config JSON the agent was created with carries the appid under login.
        assertEquals("YOUR_AIUI_APPID", JSONObject(agent.params).getJSONObject("login").getString("appid"))
        understand.startTextUnderstand("open settings")
        // The text request has params marking it as text, and its data is the text itself as
        // bytes.
        assertEquals("data_type=text,tag=text-tag", agent.sent[1].params)
        assertEquals("open settings", String(agent.sent[1].data))
        understand.startSpeechUnderstand()
        understand.stopSpeechUnderstand()
        // The whole message sequence from creation, the text request, the speech start and the
        // speech stop is pinned as 7, 2, 7, 22, 23. Any added or reordered message fails this
        // check.
        assertEquals(listOf(7, 2, 7, 22, 23), agent.sent.map { it.msgType })

        answer("function_entrance")
        // entryText is the slot value, entryValue is its normValue, and voiceText is the intent's
        // text. function_entrance maps to event type 11.
        assertEquals(listOf<Any>("function_entrance", "settings", "setting_page", 11, "open settings"),
            events.single().fields())
        assertEquals(emptyList<Int>(), errors)
    }

    @Test
    fun languageSettingsGivesEventType10() {
        // language_settings gives event type 10, with the other fields as for function_entrance.
        answer("language_settings")
        assertEquals(listOf<Any>("language_settings", "settings", "setting_page", 10, "open settings"),
            events.single().fields())
    }

    @Test
    fun otherResultsAndErrorEventsReachOnError() {
        // A non-zero rc, an intent other than the two handled ones and a sub other than nlp each
        // give 80001 and no event.
        answer("function_entrance", rc = 4)
        answer("weather")
        answer("function_entrance", sub = "iat")
        // An event of type 2 passes its arg1, here 10120, straight to onError.
        AIUIAgent.last().event(AIUIEvent(2, 10120, 0, "timeout", null))
        assertEquals(listOf(80001, 80001, 80001, 10120), errors)
        assertTrue(events.isEmpty())
    }

    @Test
    fun nothingIsSentAfterDestroy() {
        // After destroy, neither a text request nor a speech request sends a message.
        understand.destroy()
        understand.startTextUnderstand("open settings")
        understand.startSpeechUnderstand()
        assertTrue(AIUIAgent.last().sent.isEmpty())
    }
}
