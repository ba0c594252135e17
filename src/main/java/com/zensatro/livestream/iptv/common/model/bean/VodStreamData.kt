package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/dianbo/streams/{vid}; no code reads its fields yet.
 */
class VodStreamData
