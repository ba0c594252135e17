/*
 * Builds its list from LivePlayerManager the first time it starts, turning each channel into a
 * Card and preselecting the playing channel. ListDialog shows the rows and reports a choice
 * through onItemChosen, which passes the Card on.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.Card

/**
 * The live screen's channel chooser: every channel of the list, the one playing focused; the
 * chosen one goes to the listener as a Card (id and name), which checks the user's rights.
 */
class ChannelChooseDialog : ListDialog() {
    fun interface Listener {
        fun onChosen(card: Card)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onStart() {
        // Items are built only once, so starting the same dialog again keeps the list it first
        // built.
        if (items.isEmpty()) {
            val current = LivePlayerManager.getInstance().getCurrentChannel()
            items = LivePlayerManager.getInstance().getChannels().map { channel ->
                Card().apply {
                    id = channel.channelId.toLong()
                    name = channel.name
                    img = channel.pic
                }
            }
            // indexOfFirst gives -1 when no Card matches the current channel or nothing plays;
            // maxOf turns that into the first row.
            selected = maxOf(0, items.indexOfFirst { (it as Card).id.toString() == current?.channelId })
            refresh()
        }
        super.onStart()
    }

    override fun itemText(item: Any?): String = (item as Card).let { "${it.id}  ${it.name}" }

    override fun onItemChosen(item: Any?) {
        listener?.onChosen(item as Card)
    }

    companion object {
        @JvmStatic
        fun create() = ChannelChooseDialog()
    }
}
