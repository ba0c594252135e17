/*
 * Process-wide holders for three values. Each setter replaces its value whole and each getter
 * returns it as stored; null means nothing was cached, and no value expires.
 */
package app.core

import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean
import com.zensatro.livestream.iptv.common.model.bean.LivePageData

/**
 * What start-up fetches ahead for the players: the live page and the two lists of problems a user
 * can report (live channels, titles). The screens read the same values and fill a missing one.
 */
object FeedbackCache {
    private var livePage: LivePageData? = null
    private var liveFeedbacks: List<FeedBackBean>? = null
    private var vodFeedbacks: List<FeedBackBean>? = null

    @JvmStatic
    fun cacheLivePage(data: LivePageData?) {
        livePage = data
    }

    /** The live screen's list. */
    @JvmStatic
    fun cacheFeedbacks(list: List<FeedBackBean>?) {
        // A later call replaces the list, even with null.
        liveFeedbacks = list
    }

    @JvmStatic
    fun getCache(): List<FeedBackBean>? = liveFeedbacks

    /** The title screen's list. */
    @JvmStatic
    fun cacheVodFeedbacks(list: List<FeedBackBean>?) {
        vodFeedbacks = list
    }

    @JvmStatic
    fun getFeedbackList(): List<FeedBackBean>? = vodFeedbacks
}
