/*
 * Extends the app's Presenter with the two calls a screen makes to change the highlighted episode;
 * each subclass keeps its own selection state.
 */
package app.core

import android.view.View
import com.zensatro.livestream.iptv.common.bean.VodFastEpisodeData

/**
 * A presenter whose rows hold one selected group, which the screen can clear or move.
 */
abstract class SelectablePresenter : Presenter() {

    abstract fun clearSelection()

    /** Marks data selected; view is its row's view, if it is showing. */
    abstract fun onEpisodeSelected(data: VodFastEpisodeData, view: View?)
}
