package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/discover/getFilterCondition; no code reads its fields yet.
 */
class FilterData
