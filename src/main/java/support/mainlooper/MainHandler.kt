/*
 * Builds Handlers for a Looper, and async ones when asked, reaching hidden or newer Handler APIs
 * through reflection. The companion builds a main-looper dispatcher once, on first use of the
 * companion. Any failure there leaves dispatcher null.
 */
package support.mainlooper

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

abstract class MainHandler {

    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * Callers must handle null, because any Throwable from createHandler or MainDispatcher
         * ends up here.
         */
        val dispatcher: Dispatcher? = try {
            MainDispatcher(createHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) {
            null
        }

        @Throws(IllegalAccessException::class,
                InstantiationException::class,
                NoSuchMethodException::class,
                InvocationTargetException::class)
        /**
         * Reflection errors on the async path go to the caller. The exception is a missing hidden
         * constructor, which falls back to a plain Handler.
         */
        fun createHandler(looper: Looper, async: Boolean): Handler {
            if (async) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val createAsync = Handler::class.java.getDeclaredMethod(
                            "createAsync", Looper::class.java)
                    // createAsync is static, so invoke receives a null receiver.
                    return createAsync.invoke(null, looper) as Handler
                }
                var constructor: Constructor<Handler>
                try {
                    constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java,
                            Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                } catch (ignored: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to non-async constructor.
                    return Handler(looper)
                }

                // The null fills the Handler.Callback slot, and true is the async flag.
                return constructor.newInstance(looper, null, true)
            } else {
                return Handler(looper)
            }
        }
    }
}
