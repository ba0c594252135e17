package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/zhibo/streams/{channelId}; no code reads its fields yet.
 */
class LiveStreamData
