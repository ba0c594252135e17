package com.zensatro.livestream.iptv.common.bean

/**
 * Response data of /v3/api/config/operate; no code reads its fields yet.
 */
class ImageConfigResult
