package app.log

import timber.log.Timber

/** Logs a caught throwable through Timber (the app's planted trees decide where it goes). */
object ErrorLogger {

    @JvmStatic
    fun log(e: Throwable) {
        Timber.e(e)
    }
}

/** The same, as an extension: `e.logError()`. */
fun Throwable.logError() = ErrorLogger.log(this)
