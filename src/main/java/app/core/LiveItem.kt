package app.core

/**
 * A row of the common list dialog (ChannelListDialog): its text, the check mark and the VIP label.
 */
interface ICommonListData {
    val itemName: String

    fun isSelected(): Boolean

    val vipLabel: String

    fun isVip(): Boolean
}

/**
 * A list row that also knows its place in the list; choosers read the chosen value from it.
 */
interface LiveItem : ICommonListData {
    val itemPosition: Int
}
