/*
 * Receives the feedback list requested at launch. On success the list goes to FeedbackCache as is,
 * even when it is null or empty. On failure only the error code and message are logged.
 */
package com.zensatro.livestream.iptv.activity

import app.core.Logger
import app.core.FeedbackCache
import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean
import com.zensatro.livestream.iptv.common.model.repository.DataCallback

class FeedbackCallback : DataCallback<List<FeedBackBean>?> {
    override fun onSuccess(data: List<FeedBackBean>?) {
        FeedbackCache.cacheFeedbacks(data)
    }

    override fun onFail(errCode: Int, errMsg: String?) {
        Logger.e("TAG", "getFeedbackList onFail, code:   $errCode, msg:  $errMsg")
    }
}
