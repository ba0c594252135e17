/*
 * Carries a list of collected ids, which is null until set.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/user/getFavoriteRecord: the ids the user collected under one label.
 */
class CollectRecordData {
    var ids: List<Int>? = null
}
