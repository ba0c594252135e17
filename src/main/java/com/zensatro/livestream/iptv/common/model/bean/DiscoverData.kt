package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of the discover filters; no code reads its fields yet.
 */
class DiscoverData
