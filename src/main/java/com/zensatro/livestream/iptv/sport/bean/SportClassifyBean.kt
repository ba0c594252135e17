/*
 * Wraps an optional list of sport category entries, whose string fields default to empty.
 */
package com.zensatro.livestream.iptv.sport.bean

data class SportClassifyBean (
    val projectList: List<SportClassifyInfo>? = null
){
    /**
     * Every field is nullable despite its default, so callers still handle null.
     */
    data class SportClassifyInfo (
        val id: String? = "",
        val name: String? = "",
        val icon: String? = "",
        val background: String? = "",
        val selectedIcon: String? = "",
        val isEmpty:Boolean = false
            )
}
