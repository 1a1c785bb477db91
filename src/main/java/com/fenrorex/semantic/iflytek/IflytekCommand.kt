/*
 * Wraps a local, grammar-based speech recognizer behind ICommand. Construction creates the
 * recognizer and builds a BNF grammar read from assets, and each startListener reapplies the
 * local-engine parameters before listening. Recognition JSON is parsed into GrammarResult. Slots
 * that the CommandProperty knows as an action or a body become CommandReply objects, and the list
 * goes to the registered ICommandCallback. Init, grammar-build and recognition errors go through
 * the same callback's onError. The recognizer is reached lazily through getRecognizer, so start or
 * stop calls after destroy create and rebuild a fresh one.
 */
package com.fenrorex.semantic.iflytek

import android.content.Context
import android.os.Bundle
import com.fenrorex.semantic.command.ICommand
import com.fenrorex.semantic.command.ICommandCallback
import com.fenrorex.semantic.iflytek.entity.CommandProperty
import com.fenrorex.semantic.iflytek.entity.CommandReply
import com.fenrorex.semantic.iflytek.entity.GrammarResult
import com.fenrorex.semantic.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.gson.GsonFactory
import com.iflytek.cloud.GrammarListener
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.util.ResourceUtil
import java.io.InputStream
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

class IflytekCommand : ICommand {

    private val context: Context
    /**
     * Supplies the grammar asset path and the slot names that decide which recognized words are
     * passed on.
     */
    private val property: CommandProperty

    // 语法、词典临时存储路径
    private val BUILD_GRM_PATH = Constant.PATH_CACHE + "/msc/command"

    // 存储音频的路径
    private val SAVE_AUDIO_PATH = Constant.PATH_CACHE + "/msc/audio.wav"

    // assets 中的识别资源路径
    private val LOCAL_RESOURCE_PATH: String

    private val ENGINE_TYPE = "local"

    private val RESULT_TYPE = "json"

    /**
     * Null before creation and again after destroy; other methods reach it through getRecognizer
     * or null-safe calls.
     */
    private var mRecognizer: SpeechRecognizer? = null
    /**
     * Read at the moment each listener fires; results and errors arriving while it is null are
     * only logged or dropped.
     */
    private var mCallback: ICommandCallback? = null

    // 初始化
    private val isInit = AtomicBoolean(false)

    /**
     * The class has no primary constructor, so the property initializers, including the three
     * listener objects, run before this body and are ready when getRecognizer hands them to the
     * SDK.
     */
    constructor(context: Context, property: CommandProperty) {
        this.context = context
        this.property = property
        LOCAL_RESOURCE_PATH = ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet")

        if (property.bnfPath== null || property.bnfPath.isEmpty()) {
            throw IllegalArgumentException("The bnfPath cannot be empty")
        }

        getRecognizer()
    }

    private fun getRecognizer () : SpeechRecognizer? {
        // The compare-and-set lets only one caller create the recognizer at a time. The flag is
        // cleared afterwards, so if creation yields null a later call tries again.
        if (mRecognizer == null && isInit.compareAndSet(false, true)) {
            mRecognizer = SpeechRecognizer.createRecognizer(context, initListener)

            // mRecognizer is assigned first, so the getRecognizer call inside buildGrammar sees a
            // non-null field and returns this instance instead of entering creation again.
            buildGrammar(property.bnfPath)

            isInit.set(false)
        }

        return mRecognizer
    }

    override fun startListener (): Int {
        val recognizer = getRecognizer()
        // Stops a session still in progress so startListening begins a new one.
        recognizer?.run {
            if (isListening) {
                stopListening()
            }
        }

        // Parameters are reapplied on every start because buildGrammar configures the same
        // recognizer with a different set, for example text encoding and no grammar name.
        setParameter()

        var ret = recognizer?.startListening(recognizerListener)
        Logger.i("ifyltek command start state : " + ret)
        // A missing recognizer yields -1; otherwise the SDK's start code is returned unchanged.
        return ret ?: -1
    }

    override fun stopListener () {
        getRecognizer()?.run {
            stopListening()
        }
    }

    /**
     * Nulling the field lets a later startListener or stopListener create a new recognizer and
     * rebuild the grammar.
     */
    override fun destroy () {
        mRecognizer?.stopListening()
        mRecognizer?.destroy()
        mRecognizer = null
    }

    override fun setCallback(callback: ICommandCallback?) {
        this.mCallback = callback
    }

    /**
     * 非异步
     */
    private fun setParameter () : Boolean {
        // Returns false when no recognizer exists, in which case none of these settings were
        // applied.
        val recognizer = getRecognizer()
        recognizer?.setParameter("params", null)
        recognizer?.setParameter("engine_type", ENGINE_TYPE)
        recognizer?.setParameter("asr_res_path", LOCAL_RESOURCE_PATH)
        recognizer?.setParameter("grm_build_path", BUILD_GRM_PATH)
        recognizer?.setParameter("result_type", RESULT_TYPE)
        recognizer?.setParameter("local_grammar", "voiceCommand")
        recognizer?.setParameter("mixed_threshold", "80")
        recognizer?.setParameter("keep_alive", "1")
        recognizer?.setParameter("audio_format", "wav")
        recognizer?.setParameter("asr_audio_path", SAVE_AUDIO_PATH)

        return recognizer != null
    }

    /**
     * 读取语法文件并构建本地语法
     * @param bnfPath 语法文件路径
     */
    private fun buildGrammar(bnfPath: String) {
        // readAssetsFile returns null on any read failure, so an unreadable file builds nothing.
        val grammar = readAssetsFile(context, bnfPath, "utf-8")
        if (grammar != null) {
            val recognizer = getRecognizer()
            recognizer?.setParameter("params", null)
            recognizer?.setParameter("text_encoding", "utf-8")
            recognizer?.setParameter("engine_type", ENGINE_TYPE)
            recognizer?.setParameter("grm_build_path", BUILD_GRM_PATH)
            recognizer?.setParameter("asr_res_path", LOCAL_RESOURCE_PATH)

            // The build outcome arrives through grammarListener. If the recognizer is null, ret is
            // null, which also differs from 0 and logs a failure warning.
            val ret = recognizer?.buildGrammar("bnf",
                    grammar,
                    grammarListener)

            if (ret != 0) {
                Logger.w("iflytek grammar build failure : " + ret)
            }
        } else {
            Logger.w("invalid grammar file")
        }
    }

    /**
     * Reads the whole asset in one read sized by available(). On any exception it logs and returns
     * null.
     */
    private fun readAssetsFile(context: Context, file: String, code: String): String? {
        var len = 0
        var buf: ByteArray? = null
        var result: String? = null
        var `in`: InputStream? = null
        try {
            `in` = context.assets.open(file)
            len = `in`.available()
            buf = ByteArray(len)
            `in`.read(buf, 0, len)
            result = String(buf, Charset.forName(code))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `in`?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * Reports 5004 when init fails (state not 0).
     */
    private val initListener = object : InitListener {
        override fun onInit(state: Int) {
            Logger.d("iflytek command init state : " + state)
            if (state != 0) mCallback?.onError(5004)
        }
    }

    /**
     * Reports 5004 when the build gives an error.
     */
    private val grammarListener = object : GrammarListener {
        override fun onBuildFinish(grammarId: String?, error: SpeechError?) {
            Logger.d("iflytek grammar build, id : " + grammarId + ", state : " + error?.errorCode + ", " + error?.errorDescription)
            if (error != null) mCallback?.onError(5004)
        }
    }

    private val recognizerListener = object : RecognizerListener {

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        }

        // isLast is not consulted, so every non-empty result string is parsed and delivered on its
        // own.
        override fun onResult(recognizerResult: RecognizerResult?, isLast: Boolean) {
            val result = recognizerResult?.resultString
            if (result != null && result.isNotEmpty()) {
                try {
                    val iflytekResult = GsonFactory.getGson().fromJson(result, GrammarResult::class.java)

                    // Reached only when ws is non-empty. The list sent can still be empty after
                    // filtering: for example, three slots, none of which the property lists, give
                    // onResult with zero replies.
                    if ((iflytekResult.ws != null) && (iflytekResult.ws.isNotEmpty())) {
                        var results : MutableList<CommandReply> = mutableListOf()

                        for (bean in iflytekResult.ws) {
                            // A slot survives only when the property treats it as an action or a
                            // body.
                            if (!property.hasAction(bean.slot) && !property.hasBody(bean.slot)) {
                                continue
                            }
                            val reply = CommandReply()
                            reply.keyword = bean.slot
                            // Takes the first candidate word of each slot. An empty cw list
                            // throws, and the catch below then drops the whole result without
                            // calling onResult.
                            reply.text = bean.cw[0].w
                            reply.id = bean.cw[0].id
                            results.add(reply)
                        }

                        mCallback?.onResult(results)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onBeginOfSpeech() {
            Logger.i("begin speech")
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }

        override fun onEndOfSpeech() {
            Logger.i("end speech")
        }

        override fun onError(error: SpeechError?) {
            Logger.i("error : " + error?.errorCode + ", " + error?.errorDescription)
            // A null error is reported as -1.
            mCallback?.onError(error?.errorCode ?: -1)
        }

    }
}
