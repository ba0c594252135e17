package app.core

/**
 * 语音搜索语种选项：
 * - languageTag: 语言标签
 * - displayName: UI 展示名称
 * - position: 在列表中的位置
 * - checked: 是否被选中（仅 UI 状态）
 */
data class VoiceSearchLanguageOption(
    val languageTag: String,
    val displayName: String,
    val position: Int,
    private var checked: Boolean = false
) : LiveItem {
    override fun getItemName(): String = displayName

    override fun getItemPosition(): Int = position

    override fun isSelected(): Boolean = checked

    /**
     * Language options are never VIP, so the label is always empty.
     */
    override fun isVip(): Boolean = false

    override fun getVipLabel(): String = ""

    /**
     * checked is a data-class property, so toggling it changes equals and hashCode.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
