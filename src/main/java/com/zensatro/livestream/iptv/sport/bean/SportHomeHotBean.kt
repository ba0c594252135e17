package com.zensatro.livestream.iptv.sport.bean

/**
 *
 * @Description:     首页赛事数据
 */
data class SportHomeHotBean(
    //热门赛事
    val hotMatchList: List<SportHomeRaceBean>? = null,
    // 赛事列表
    val matchItemList: List<SportHomeRaceBean>? = null,
    // 正在直播
    val liveMatchList: List<SportHomeRaceBean>? = null,
)
