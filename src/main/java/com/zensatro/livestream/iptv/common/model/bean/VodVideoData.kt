package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v4/api/dianbo/collection/{cid}; no code reads its fields yet.
 */
class VodVideoData
