/*
 * Wraps the iFlytek VoiceWakeuper behind IWakeup. It creates the engine, configures it with a
 * resource found under the app's assets, and listens, passing each recognized keyword and every
 * error to one IWakeupCallback. Two atomic flags control the lifecycle. isInitOk lets
 * createWakeuper run once, until an init failure or destroy clears it. isRunning stops a second
 * start from restarting a listen that is already active. Results come through an inner listener,
 * which reads the id and keyword from the result JSON.
 */
package com.fenrorex.semantic.iflytek

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.fenrorex.semantic.logger.Logger
import com.fenrorex.semantic.wakeup.IWakeup
import com.fenrorex.semantic.wakeup.IWakeupCallback
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.VoiceWakeuper
import com.iflytek.cloud.WakeuperListener
import com.iflytek.cloud.WakeuperResult
import com.iflytek.cloud.util.ResourceUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述 : 科大讯飞唤醒
 */
class Wakeup(private val context: Context) : IWakeup {

    // 唤醒门限值
    private val threshold = 1500

    // 持续进行唤醒
    private val keep_alive = "1"

    // 唤醒网络模式
    private val ivwNetMode = "1"
    private val wordID = ""

    /**
     * Holds the engine. startWakeup and destroy both fetch it again with
     * VoiceWakeuper.getWakeuper() instead of relying on the reference stored at creation.
     */
    private var mIvw: VoiceWakeuper? = null

    private var listener: IWakeupCallback? = null

    /**
     * isRunning is set true before startListening and stays true only if startListening returns 0.
     * stopWakeup, listener errors and a failed init all clear it.
     */
    private var isRunning = AtomicBoolean(false)
    private var isInitOk = AtomicBoolean(false)

    init {
        // Creating the wakeuper here means a later startWakeup only has to fetch it, unless init
        // failed or destroy cleared isInitOk.
        resetWakeup()
    }

    override
    /**
     * Returns the startListening code, or -1 when a listen is already running or no wakeuper is
     * available. For example, a second call during a listen fails the compareAndSet, logs, and
     * returns -1 without touching the engine.
     */
    fun startWakeup(wakeupPath: String): Int {
        var result = -1
        resetWakeup()
        if (isRunning.compareAndSet(false, true)) {
            mIvw = VoiceWakeuper.getWakeuper()
            // 清空参数
            mIvw?.setParameter("params", null)
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
            mIvw?.setParameter("ivw_threshold", "0:$threshold")
            // 设置唤醒模式
            mIvw?.setParameter("sst", "wakeup")
            // 设置持续进行唤醒
            mIvw?.setParameter("keep_alive", keep_alive)
            // 设置唤醒网络模式
            mIvw?.setParameter("ivw_net_mode", ivwNetMode)
            // 设置唤醒资源路径
            mIvw?.setParameter("ivw_res_path", getResource(wakeupPath))

            // 启动唤醒
            result = mIvw?.startListening(MyWakeuperListener()) ?: -1
            // Any nonzero start code clears the flag, so a later call can try again.
            isRunning.set(result == 0)
            Logger.i("start wakeup state : $result")
        } else {
            Logger.i("wakeup is running")
        }
        return result
    }

    override
    fun stopWakeup() {
        Logger.i("stop wakeup")
        // isRunning is cleared even when mIvw is null, so the next start goes ahead.
        mIvw?.stopListening()
        isRunning.set(false)
    }

    override
    fun setCallback(callback: IWakeupCallback?) {
        this.listener = callback
    }

    override
    fun destroy() {
        // The shared wakeuper is fetched again because mIvw may still be null if startWakeup never
        // ran. Clearing isInitOk lets the next startWakeup create it again.
        mIvw = VoiceWakeuper.getWakeuper()
        mIvw?.destroy()
        isInitOk.set(false)
    }

    /**
     * Creates the wakeuper only when isInitOk changes from false to true. If onInit reports a
     * nonzero state, both flags are reset and the error goes to the current callback, so the next
     * startWakeup tries creation again.
     */
    private fun resetWakeup() {
        if (isInitOk.compareAndSet( false,true)) {
            // 初始化唤醒对象
            mIvw = VoiceWakeuper.createWakeuper(context, object : InitListener {
                override
                fun onInit(state: Int) {
                    Logger.d("init wakeup state : $state")
                    if (state != 0) {
                        isInitOk.set(false)
                        isRunning.set( false)
                        listener?.onError( state, "init wakeup failure")
                    }
                }
            })
        }
    }


    /**
     * startWakeup passes a new instance of this listener on each start.
     */
    inner private class MyWakeuperListener : WakeuperListener {

        override
        fun onResult(result: WakeuperResult) {
            // resultString is parsed as a JSON object. Its "id" integer and "keyword" string are
            // passed to the callback as (keyword, id).
            val obj = JSON.parseObject(result.resultString)
            val id  = obj.getInteger("id")
            val keyword  = obj.getString("keyword")
            listener?.onWakeup( keyword, id)
            Logger.i("wakup is success, ${result.resultString}, $keyword, id = $id")
        }

        override
        fun onError(error: SpeechError) {
            Logger.w("onError: " + error.errorCode + ", desc : " + error.errorDescription)
            isRunning.set( false)
            // For code 20006 the wakeuper is also destroyed and isInitOk is cleared, so the next
            // startWakeup creates a new one. The error is reported in every case.
            if (error.errorCode == 20006) {
                destroy()
            }
            listener?.onError(error.errorCode, error.errorDescription)
        }

        override
        fun onBeginOfSpeech() {
            Logger.i("wakuep onBeginOfSpeech")
        }

        override
        fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle) {

        }

        override
        fun onVolumeChanged(volume: Int) {

        }

    }

    /**
     * Builds the value used for ivw_res_path from a path relative to the app's assets.
     */
    fun getResource(path : String): String {
        return ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, path)
    }
}
