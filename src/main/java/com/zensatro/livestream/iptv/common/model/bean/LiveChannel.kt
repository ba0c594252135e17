package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/zhibo/channels (by ids); no code reads its fields yet.
 */
class LiveChannel
