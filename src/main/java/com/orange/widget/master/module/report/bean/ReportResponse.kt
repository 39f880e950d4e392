/*
 * Report response body with a result code and message, kept intact by @Keep when code is shrunk.
 */
package com.orange.widget.master.module.report.bean

import androidx.annotation.Keep

@Keep
data class ReportResponse(val code: Int, val msg: String)
