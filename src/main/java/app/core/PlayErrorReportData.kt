/*
 * Gson-serialized playback error report combining user info, program info, an error code and a
 * message.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class PlayErrorReportData(
	@SerializedName("userInfo")
	val userInfo: UserInfo,
	@SerializedName("programInfo")
	val programInfo: ProgramInfo,
	@SerializedName("errorCode")
	val errorCode: Int,
	@SerializedName("errorMsg")
	val errorMsg: String
)
