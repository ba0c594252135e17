/*
 * Two static wrappers that let Java callers convert text between simplified and traditional
 * Chinese through ZhConverterUtil.
 */
package app.core

import com.github.houbb.opencc4j.util.ZhConverterUtil

/**
 * Simplified and traditional Chinese conversion, handed to opencc4j.
 */
object ChineseConverter {
    @JvmStatic
    fun toSimplified(text: String): String = ZhConverterUtil.toSimple(text)

    @JvmStatic
    fun toTraditional(text: String): String = ZhConverterUtil.toTraditional(text)
}
