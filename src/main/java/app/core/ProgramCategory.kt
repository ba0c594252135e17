/*
 * Each constant's code is its bizScene. getCode falls back to the lowercase name only when
 * bizScene is null, and none of the three constants has a null bizScene.
 */
package app.core

/**
 * The VIP kinds and their goods: film, sport and super (both). The name travels as the "vip_type"
 * extra; the code goes with an order as its goods type, and the biz scene with the reports.
 */
enum class ProgramCategory(val bizScene: String?) {
    FILM("film"),
    SPORT("sport"),
    SUPER("super");

    /**
     * For example, SPORT gives "sport" and SUPER gives "super".
     */
    fun getCode(): String = bizScene ?: name.lowercase()

    companion object {
        /** The category of an enum name; FILM for none or an unknown one. */
        @JvmStatic
        fun fromKey(key: String?): ProgramCategory = entries.firstOrNull { it.name == key } ?: FILM
    }
}

/** The VIP page's and its view model's name for the same categories. */
typealias GoodsType = ProgramCategory
