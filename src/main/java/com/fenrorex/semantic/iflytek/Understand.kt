/*
 * Drives a cloud speech-and-semantics agent behind IUnderstand. The constructor creates the agent
 * from a serialized UnderstandConfig. The start methods first send a wakeup message, then either
 * begin audio recording or write text bytes to the agent. Results come back asynchronously through
 * aiuiListener, which digs the nlp payload out of each result event and turns two known intents
 * into SemanticEvents for the IUnderstandCallback. Result events that yield no such intent, and
 * error events, go to the callback's onError. After destroy the agent is null and every send does
 * nothing.
 */
package com.fenrorex.semantic.iflytek

import android.content.Context
import com.alibaba.fastjson.JSON
import com.fenrorex.semantic.iflytek.entity.UnderstandConfig
import com.fenrorex.semantic.logger.Logger
import com.fenrorex.semantic.understand.IUnderstand
import com.fenrorex.semantic.understand.IUnderstandCallback
import com.fenrorex.semantic.understand.SemanticEvents
import com.iflytek.aiui.AIUIAgent
import com.iflytek.aiui.AIUIEvent
import com.iflytek.aiui.AIUIListener
import com.iflytek.aiui.AIUIMessage
import org.json.JSONObject

class Understand : IUnderstand {

    private var mAgent: AIUIAgent? = null

    private var iCallback: IUnderstandCallback? = null

    private val context: Context

    /**
     * aiuiListener is a property initializer, which runs before this body because there is no
     * primary constructor, so it is ready when createAgent passes it to the agent.
     */
    constructor(context: Context) {
        this.context = context
        mAgent = createAgent()
    }

    /**
     * 获取 Agent
     */
    private fun createAgent () : AIUIAgent {
        // The config is serialized to JSON with fastjson, so its field names become the keys in
        // the configuration string given to the agent.
        var config = UnderstandConfig()
        config.login.appid = getAppid()

        return AIUIAgent.createAgent(context, JSON.toJSONString(config), aiuiListener)
    }

    /**
     * 开启语音识别和语义
     */
    override fun startSpeechUnderstand (): Int {
        // 唤醒
        wakeup()

        // 开始录音
        var params = "sample_rate=16000,data_type=audio,pers_param={\"uid\":\"\"},tag=audio-tag"
        // Sent after the wakeup message, through the same agent and in that order.
        var startRecord = AIUIMessage(22,
                0, 0, params, null)

        mAgent?.sendMessage(startRecord)

        // Always 0; whether recording actually started shows only in later events.
        return 0
    }

    /**
     * 结束录音，结束语音识别
     */
    override fun stopSpeechUnderstand() {
        // 停止录音
        var params = "sample_rate=16000,data_type=audio"
        // Carries the same sample rate and data type as the start message.
        var stopRecord = AIUIMessage(23,
                0, 0, params, null)

        mAgent?.sendMessage(stopRecord)
    }

    /**
     * 文本语义理解
     * @param text 文本
     */
    override fun startTextUnderstand(text: String) : Int {
        // 唤醒
        wakeup()

        var params = "data_type=text,tag=text-tag"
        // Kotlin encodes the text as UTF-8 here.
        var data = text.toByteArray()

        // 写入文本数据
        var write = AIUIMessage(2,
                0, 0, params, data)

        mAgent?.sendMessage(write)

        // Always 0; the semantic result or an error arrives later through aiuiListener.
        return 0
    }

    override fun setCallback(callback: IUnderstandCallback?) {
        iCallback = callback
    }

    override fun destroy () {
        mAgent?.destroy()
        mAgent = null
    }

    /**
     * 唤醒
     */
    private fun wakeup () {
        var wakeupMsg = AIUIMessage(7,
                0, 0, "", null)

        mAgent?.sendMessage(wakeupMsg)
    }

    private fun getAppid () : String {
        return "YOUR_AIUI_APPID"
    }

    private val aiuiListener = object : AIUIListener {
        override fun onEvent(event: AIUIEvent) {
            // Only event types 1 and 2 reach the callback. The other types handled here are just
            // logged, and unlisted types are ignored.
            when (event.eventType) {
                4 -> {
                    Logger.i("event wakeup")
                }

                1 -> {
                    // Stays false unless one of the two intents below is dispatched. Every type-1
                    // event without one therefore ends in onError(80001), including non-nlp
                    // results, a non-zero rc, an unknown intent or any parse exception.
                    var isResult = false

                    try {
                        Logger.i("event result : " + event.info)

                        // Reads data[0].content[0] from event.info; a missing array or object
                        // throws and is caught below.
                        var bizParamJson = JSONObject(event.info)
                        var data = bizParamJson.getJSONArray("data").getJSONObject(0)
                        var content = data.getJSONArray("content").getJSONObject(0)

                        if (content.has("cnt_id")) {
                            var cntId = content.getString("cnt_id")
                            // The payload itself is not in info but in the event's data bundle,
                            // stored under the cnt_id key.
                            var cntArray = event.data.getByteArray(cntId)

                            if (cntArray != null && cntArray.isNotEmpty()) {
                                var params = data.getJSONObject("params")
                                val sub = params.optString("sub")
                                Logger.i("sub : " + sub)
                                when (sub) {
                                    "nlp" -> {
                                        // Decoded with Kotlin's default UTF-8 charset.
                                        var resultStr = String(cntArray)
                                        var resultJson = JSONObject(resultStr)
                                        var intentJson = resultJson.getJSONObject("intent")
                                        var text = intentJson.optString("text")
                                        val rc = intentJson.optInt("rc")
                                        // Only rc 0 goes on to read the semantic array; other
                                        // values are logged and end in error 80001 after the try.
                                        when (rc) {
                                            0 -> {
                                                // Only the first semantic entry is examined.
                                                var semanticJson = intentJson.getJSONArray("semantic").getJSONObject(0)
                                                when (semanticJson.optString("intent")) {
                                                    "function_entrance" -> {    // 功能入口
                                                        // Uses the first slot: value becomes entryText and
                                                        // normValue becomes entryValue. optString does not
                                                        // throw on a missing key, while a missing slots
                                                        // array throws and leads to error 80001.
                                                        var slot = semanticJson.getJSONArray("slots").getJSONObject(0)
                                                        var normValue = slot.optString("normValue")
                                                        var value = slot.optString("value")

                                                        var semanticEvents = SemanticEvents()
                                                        semanticEvents.intent = "function_entrance"
                                                        semanticEvents.entryText = value
                                                        semanticEvents.entryValue = normValue
                                                        // Function-entrance intents are tagged with event
                                                        // type 11 and language settings below with 10;
                                                        // voiceText is taken from intent.text.
                                                        semanticEvents.eventType = 11
                                                        semanticEvents.voiceText = text

                                                        isResult = true

                                                        Logger.i("semantic events : " + semanticEvents)

                                                        iCallback?.onSemantic(semanticEvents)
                                                    }

                                                    "language_settings" -> {    // 多语种配置
                                                        var slot = semanticJson.getJSONArray("slots").getJSONObject(0)
                                                        var normValue = slot.optString("normValue")
                                                        var value = slot.optString("value")

                                                        var semanticEvents = SemanticEvents()
                                                        semanticEvents.intent = "language_settings"
                                                        semanticEvents.entryText = value
                                                        semanticEvents.entryValue = normValue
                                                        semanticEvents.eventType = 10
                                                        semanticEvents.voiceText = text

                                                        isResult = true

                                                        Logger.i("semantic events : " + semanticEvents)

                                                        iCallback?.onSemantic(semanticEvents)
                                                    }
                                                }
                                            }

                                            else -> {
                                                Logger.i("rc : " + rc)
                                            }
                                        }

                                        // Logged for every nlp result, matched or not.
                                        Logger.i("intent text : " + text + ", nlp : " + intentJson)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (!isResult) {
                        // Sent after the try, so it also covers results whose parsing threw.
                        iCallback?.onError(80001)
                    }
                }

                2 -> {
                    Logger.i("event error: " + event.arg1 + ", " + event.info)
                    // The SDK's error code in arg1 is passed through unchanged.
                    iCallback?.onError(event.arg1)
                }

                11 -> {
                    Logger.i("event start record")
                }

                12 -> {
                    Logger.i("event stop record")
                }

                3 -> {   // 状态事件

                    Logger.i("event state : " + event.arg1)
                }

                13 -> {
                    Logger.i("event connected to server")
                }

                14 -> {
                    Logger.i("event server disconnected")
                }

                8 -> {
                    Logger.i("event return : " +  event.arg1 + ", ")
                }
            }
        }

    }
}
