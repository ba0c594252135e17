/*
 * Holds the filter labels as plain strings, which are null until set.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/discover/getFilterCondition: the labels titles can be filtered by.
 */
class FilterData {
    var labels: List<String>? = null
}
