package app.core

import com.google.gson.annotations.SerializedName

/**

- 播放质量日志上报模型

*/

data class PlayQualityReportData(

@SerializedName("userInfo")

val userInfo: PlayerUserInfo,

@SerializedName("programInfo")

val programInfo: ProgramInfo,

@SerializedName("bufferingDuration")

val bufferingDuration: Int, // 卡顿时长

@SerializedName("totalBufferingDuration")

val totalBufferingDuration: Int, // 总卡顿时长

@SerializedName("bufferingRate")

val bufferingRate: Double, // 卡顿率

@SerializedName("reportTime")

val reportTime: String

)
