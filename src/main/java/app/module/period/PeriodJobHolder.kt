/*
 * Holds one shared coroutine Job that callers can read or replace.
 */
package app.module.period

import kotlinx.coroutines.Job

object PeriodJobHolder {
    var job: Job? = null
}
