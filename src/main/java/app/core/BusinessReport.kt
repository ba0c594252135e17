/*
 * Sends business reports without waiting for a result. Each public method checks its input, drops
 * calls that fail the check, and passes a type code and string fields to sendReport. sendReport
 * serializes a BusinessReportParams to JSON and posts it through the shared api in a new coroutine
 * on Dispatchers.Default. Errors are only printed, so callers never see a result or a failure.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object BusinessReport {
    /**
     * 业务 API（上报）。
     */
    private val api = ApiClient.create(BusinessApi::class.java)
    fun reportId(aid: Long) {
        // Ids of zero or below are dropped. An id of 42 goes out as type 2 with target "42" and an
        // empty referrer.
        if (aid <= 0) {
            return
        }
        sendReport(TYPE_DETAIL_VIEW, aid.toString())
    }

    fun reportRange(aidCount: Long, pv: Long) {
        // pv must be above 5, so a pv of 5 is dropped even when aidCount is positive.
        if (aidCount <= 0 || pv <= 5) {
            return
        }
        sendReport(TYPE_IMPRESSION, aidCount.toString(), pv.toString())
    }

    fun reportCids(internalReferer: String?, cids: List<Long>) {
        val source = internalReferer
        if (source.isNullOrBlank() || cids.isEmpty()) {
            return
        }
        // Non-positive ids are removed, so [3, 0, -1, 7] becomes "3,7". If none remain, the string
        // is empty and the return below skips the send.
        val validCids = cids.filter { it > 0 }.joinToString(",")
        if (validCids.isBlank()) {
            return
        }
        sendReport(TYPE_EXPOSURE, validCids, source)
    }

    private fun sendReport(type: Int, target: String, referrer: String = "") {
        // A new handler is made for each call. It catches any throw from the launched block,
        // including a failing postBusiness.
        val errorHandler = ReportExceptionHandler()

        CoroutineScope(Dispatchers.Default).launch(
            errorHandler
        ) {
            val payload = BusinessReportParams(type, target, referrer)
            val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(payload)
            )
            api.postBusiness(requestBody)
        }
    }

    private const val TYPE_EXPOSURE = 1
    private const val TYPE_DETAIL_VIEW = 2
    private const val TYPE_IMPRESSION = 3

    private class ReportExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
