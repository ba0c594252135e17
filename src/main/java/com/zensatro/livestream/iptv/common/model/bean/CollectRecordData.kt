package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/user/getFavoriteRecord; no code reads its fields yet.
 */
class CollectRecordData
