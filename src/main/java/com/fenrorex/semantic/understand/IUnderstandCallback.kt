package com.fenrorex.semantic.understand

/**
 * Receives recognised intents, or the error code of a failed understanding.
 */
interface IUnderstandCallback {
    fun onSemantic (events: SemanticEvents)
    /**
     * In the tests, a result that is not understood arrives here as 80001.
     */
    fun onError (code: Int)
}
