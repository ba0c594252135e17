package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/sys/upgrade; no code reads its fields yet.
 */
class UpdateInfo
