/*
 * Stores the live page data requested at launch in FeedbackCache, passing null on as is. A failed
 * request is dropped and caches nothing.
 */
package com.zensatro.livestream.iptv.activity

import app.core.FeedbackCache
import com.zensatro.livestream.iptv.common.model.bean.LivePageData
import com.zensatro.livestream.iptv.common.model.repository.DataCallback

class LivePageCallback : DataCallback<LivePageData?> {
    override fun onSuccess(data: LivePageData?) {
        FeedbackCache.cacheLivePage(data)
    }

    override fun onFail(errorCode: Int, errorMsg: String?) {
    }
}
