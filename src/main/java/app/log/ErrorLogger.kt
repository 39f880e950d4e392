package app.log

import timber.log.Timber

/** Logs a caught throwable through Timber (the app's planted trees decide where it goes). */
object ErrorLogger {

    @JvmStatic
    fun log(e: Throwable) {
        Timber.e(e)
    }

    @JvmStatic
    fun error(e: Throwable) = log(e)
}

/** The same, as an extension: `e.logError()`. */
fun Throwable.logError() = ErrorLogger.log(this)

fun Throwable.catch() = ErrorLogger.log(this)
