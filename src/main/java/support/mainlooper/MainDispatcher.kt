package support.mainlooper

import android.os.Handler

/**
 * Runs each block on the thread of the handler's looper.
 */
class MainDispatcher(private val handler: Handler) : Dispatcher {
    override fun dispatch(block: Runnable) {
        // post returns false and drops the block if the looper is quitting.
        handler.post(block)
    }
}
