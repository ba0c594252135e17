package app.core

import app.core.yg2
import java.io.Serializable

data class BusinessReportParams(
    @yg2("type") val type: Int,
    @yg2("cids") val cids: String,
    @yg2("content") val content: String
) : Serializable
