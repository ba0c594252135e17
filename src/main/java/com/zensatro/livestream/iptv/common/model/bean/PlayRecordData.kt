package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/user/downloadPlayRecord; no code reads its fields yet.
 */
class PlayRecordData
