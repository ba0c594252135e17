package com.zensatro.livestream.iptv.common.bean

/**
 * One line of the points history (/user/v1/points/detail_list); no code reads its fields yet.
 */
class JfDetailBean
