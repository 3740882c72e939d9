package support.mainlooper

/**
 * Runs blocks on one particular thread.
 */
interface Dispatcher {
    /**
     * The block may run after dispatch returns, as MainDispatcher posts it.
     */
    fun dispatch(block: Runnable)
}
