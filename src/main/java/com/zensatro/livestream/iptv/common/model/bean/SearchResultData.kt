package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/home/search; no code reads its fields yet.
 */
class SearchResultData
