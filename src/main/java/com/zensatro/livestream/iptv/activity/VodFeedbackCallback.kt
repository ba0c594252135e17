/*
 * Stores the VOD feedback list requested at launch in FeedbackCache. Failures are ignored and
 * leave the cache untouched by this call.
 */
package com.zensatro.livestream.iptv.activity

import app.core.FeedbackCache
import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean
import com.zensatro.livestream.iptv.common.model.repository.DataCallback

class VodFeedbackCallback : DataCallback<List<FeedBackBean>?> {
    override fun onSuccess(data: List<FeedBackBean>?) {
        FeedbackCache.cacheVodFeedbacks(data)
    }

    override fun onFail(errCode: Int, errMsg: String?) {
    }
}
