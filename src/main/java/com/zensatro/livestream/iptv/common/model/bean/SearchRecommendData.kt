package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/search/recommend; no code reads its fields yet.
 */
class SearchRecommendData
