package com.fenrorex.semantic.understand

/**
 * Contract for semantic understanding of speech or text; results reach the IUnderstandCallback.
 */
interface IUnderstand {
    fun startSpeechUnderstand () : Int
    fun stopSpeechUnderstand ()
    fun startTextUnderstand (text: String) : Int
    /**
     * The parameter is nullable, so an implementation must cope with having no callback.
     */
    fun setCallback (callback: IUnderstandCallback?)
    fun destroy ()
}
