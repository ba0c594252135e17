package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v2/api/user/tv/qr/status; no code reads its fields yet.
 */
class TvQrStatusData
