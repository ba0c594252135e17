package app.core

import com.dianshijia.player.R
import kotlin.Pair
import com.zensatro.livestream.iptv.common.model.bean.TabData
import kotlin.text.toIntOrNull

object TabDataUtils {

    /**
     * 检查是否是新片榜 Tab
     */
    @JvmStatic
    fun isNewReleasesTab(tabs: TabData.Tabs?): Boolean {
        // -10001 is the id createNewReleasesTab gives the new-releases tab; both places must keep
        // the same value.
        return tabs != null && tabs.id == -10001L
    }

    /**
     * 创建新片榜 Tab 对象
     */
    fun createNewReleasesTab(): TabData.Tabs {
        return TabData.Tabs().apply {
            name = appContext.getString(R.string.tab_new_releases)
            id = -10001L
        }
    }

    /**
     * 将新片榜 Tab 添加到 Tab 列表开头
     */
    @JvmStatic
    fun prependNewReleasesTab(tabsList: List<TabData.Tabs>?): ArrayList<TabData.Tabs> {
        val result = ArrayList<TabData.Tabs>()
        // The new-releases tab always comes first, so the result is never empty, even for a null
        // or empty list.
        result.add(createNewReleasesTab())
        if (!tabsList.isNullOrEmpty()) {
            result.addAll(tabsList)
        }
        return result
    }

    /**
     * 从 key 中提取名称部分
     * key 格式：name-id 例如：最热-4
     *
     * @param key tab key
     * @return 名称部分，解析失败返回空字符串
     */
    @JvmStatic
    fun extractNamePart(key: String?): String {
        // Returns an empty string for any key that parseTabKey rejects.
        val pair = parseTabKey(key) ?: return ""
        return pair.first  // name
    }

    /**
     * 从 key 中提取ID部分
     * key 格式：name-id 例如：最热-4
     *
     * @param key tab key
     * @return ID部分，解析失败返回空字符串
     */
    @JvmStatic
    fun extractIdPart(key: String?): String {
        val pair = parseTabKey(key) ?: return ""
        return pair.second  // id
    }

    /**
     * 从 key 中提取名称和ID部分 <name, id>
     * key 格式：name-id 例如：最热-4
     *
     * @param key tab key
     * @return <名称部分, id部分>，解析失败返回 null
     */
    fun parseTabKey(key: String?): Pair<String, String>? {
        if (key == null || key.isBlank()) {
            return null
        }

        // Only the first two parts are used: "a-4-x" gives ("a", "4"), and a name that contains
        // "-" is cut at its first dash.
        val parts = key.split("-")
        if (parts.size < 2) {
            return null
        }

        // The id must parse as an Int, and it comes back in canonical form: "007" becomes "7".
        // Text or an out-of-range number returns null.
        val id = parts[1].toIntOrNull()?.toString() ?: return null
        return pairOf(parts[0], id)
    }
}
