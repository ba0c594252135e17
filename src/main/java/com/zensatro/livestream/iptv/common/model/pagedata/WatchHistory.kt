package com.zensatro.livestream.iptv.common.model.pagedata

/**
 * Response data of /user/v1/dianbo/recordByCid; no code reads its fields yet.
 */
class WatchHistory
