package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/ad/get; no code reads its fields yet.
 */
class AdConfig
