/*
 * Gives callers one process-wide voice control that leads from wakeup into command recognition.
 * create returns the singleton's Property builder. Its setters store the wakeup path, bnf path,
 * command action and body lists, and the IControlCallback. build then creates the Wakeup and
 * IflytekCommand engines, so the setters must be called before build, and build before start. A
 * wakeup is reported by id and starts the command listener. Errors from both engines go to the
 * callback, and wakeup errors also schedule a retry five seconds later while the control is
 * running.
 */
package com.fenrorex.semantic.service

import android.content.Context
import com.fenrorex.semantic.command.ICommandCallback
import com.fenrorex.semantic.iflytek.IflytekCommand
import com.fenrorex.semantic.iflytek.Wakeup
import com.fenrorex.semantic.iflytek.entity.CommandProperty
import com.fenrorex.semantic.iflytek.entity.CommandReply
import com.fenrorex.semantic.logger.Logger
import com.fenrorex.semantic.wakeup.IWakeupCallback
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述 : 对外接口，语音控制类
 */
class VoiceControl private constructor(context: Context) {

    companion object {
        /**
         * A double-checked lock creates the instance once. Later calls reuse it and use the given
         * Context only if the stored one has been collected. The same Property is returned every
         * time, so settings made by an earlier caller remain until they are overwritten.
         */
        fun create(context: Context): Property {
            if (mControl == null) {
                synchronized(VoiceControl::class.java) {
                    if (mControl == null) {
                        mControl = VoiceControl(context)
                    }
                }
            }
            mControl!!.let {
                if (it.contextRef?.get() == null) {
                    it.contextRef = WeakReference(context)
                }
            }

            return mControl!!.mProperty
        }

        /**
         * Releases the engines and drops the singleton, so the next create builds a new
         * VoiceControl with a fresh Property.
         */
        fun destroy() {
            mControl?.release()
            mControl = null
        }

        private var mControl: VoiceControl? = null
    }


    /**
     * A weak reference keeps the singleton from holding an Activity alive; the engines get the
     * application context.
     */
    private var contextRef: WeakReference<Context>? = null //Activity内存泄露
    // 唤醒类
    private var mWakeup: Wakeup? = null
    // 命令类
    private var mCommand: IflytekCommand? = null
    // 属性配置
    private val mProperty = Property()
    /**
     * The pending restart timer. It is cancelled when a new restart is scheduled and on release.
     */
    private var mTimer: Timer? = null

    /**
     * True between start and stop or release. The restart task checks it, so a retry that fires
     * after stop does nothing.
     */
    private var isRunning = AtomicBoolean(false)

    init {
        contextRef = WeakReference( context)
    }
    /**
     * 外部接口
     */
    fun start() {
        // Only wakeup starts here; command listening begins on a wakeup callback. With no wakeup
        // path, or before build, only the flag changes.
        isRunning.set(true)
        mProperty.wakeupPath?.let {
            mWakeup?.startWakeup(it)
        }
    }

    fun stop() {
        isRunning.set( false)
        mWakeup?.stopWakeup()
        // The command engine is stopped too, so a listen that a wakeup started also ends.
        mCommand?.stopListener()
    }

    /**
     * ********************* 内部方法 **********************
     */
    internal fun delayRestart() {
        // Only one pending restart exists at a time; each new error cancels the earlier timer
        // before scheduling another. Once stopped or destroyed, a pending restart does nothing.
        mTimer?.cancel()
        // java.util.Timer runs its task on its own thread, so start runs off the caller's thread
        // five seconds later.
        mTimer = Timer()
        mTimer?.schedule( object : TimerTask() {
            override
            fun run() {
                if (isRunning.get()) start()
            }
        }, 5000)
    }

    private fun initControl() {
        // If the context has been collected, no engines are created, and later start and stop
        // calls do nothing.
        val cxt = contextRef?.get()?.applicationContext
        cxt?.let {context ->
            mWakeup = Wakeup(context)
            mWakeup?.setCallback( wakeupCallback)

            // The command settings are copied now, so setters called after build do not reach
            // IflytekCommand until the next build. The wakeup path, by contrast, is read on each
            // start.
            val commandProperty = CommandProperty()
            commandProperty.bnfPath = mProperty.bnfPath
            commandProperty.action = mProperty.commandAction
            commandProperty.body = mProperty.commandBody

            mCommand = IflytekCommand(context, commandProperty)
            mCommand?.setCallback( commandCallback)
        }
    }

    private val wakeupCallback = object : IWakeupCallback {
        // After the id is reported, command recognition starts. The wake word itself is not passed
        // on.
        override fun onWakeup(word: String?, id: Int) {
            mProperty.callback?.onWakeup( id)
            mCommand?.startListener()
        }

        override fun onError(errorCode: Int, errorMessage: String?) {
            mProperty.callback?.onError( errorCode)
            // Every wakeup error is reported and then wakeup is retried after the delay while the
            // control is running.
            delayRestart()
        }
    }

    private val commandCallback = object : ICommandCallback {
        // Command errors are only reported. Unlike wakeup errors, they schedule no restart.
        override fun onError(code: Int) {
            mProperty.callback?.onError(code)
        }

        override fun onResult(results: List<CommandReply>) {
            mProperty.callback?.onCommand(results)
            results.forEach {
                Logger.i("command : ${it.text}, ${it.id}, ${it.keyword}")
            }
        }
    }

    /**
     * Build
     */
     private fun build(): VoiceControl {
        // Engines are created from whatever Property holds at this moment.
        initControl()
        return this
    }

    /**
     * The engines are destroyed and nulled so a new create and build can make fresh ones; a pending
     * restart timer is cancelled.
     */
    private fun release() {
        // Clearing the flag first makes a timer task that is already running skip start.
        isRunning.set( false)
        mTimer?.cancel()
        mTimer = null
        mWakeup?.destroy()
        mWakeup = null
        mCommand?.destroy()
        mCommand = null
    }


    /**
     * 属性配置
     */
    inner class Property {

        /**
         * Each setter returns this for chaining. The fields below can be read from outside but set
         * only through these setters.
         */
        fun setCallback(callback: IControlCallback): Property {
            this.callback = callback
            return this
        }

        fun setWakeupPath(path: String?): Property {
            this.wakeupPath = path
            return this
        }

        fun setBnfPath(path: String?): Property {
            this.bnfPath = path
            return this
        }

        fun setCommandAction(action: List<String>?): Property {
            this.commandAction = action
            return this
        }

        fun setCommandBody(body: List<String>?): Property {
            this.commandBody = body
            return this
        }

        /**
         * Delegates to the outer build, which creates the engines and returns the VoiceControl.
         */
        fun build(): VoiceControl {
            return this@VoiceControl.build()
        }

        var wakeupPath: String? = null
            private set
        var bnfPath: String? = null
            private set
        var commandAction: List<String>? = null
            private set
        var commandBody: List<String>? = null
            private set
        var callback: IControlCallback? = null
            private set

    }
}
