/*
 * Serializable report payload; Gson maps its fields to JSON keys type, cids and content.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BusinessReportParams(
    @SerializedName("type") val type: Int,
    @SerializedName("cids") val cids: String,
    @SerializedName("content") val content: String
) : Serializable
