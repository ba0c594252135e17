package com.zensatro.livestream.iptv.common.bean

/**
 * The user's points balance (/user/v1/mine_points); no code reads its fields yet.
 */
class JfNumBean
