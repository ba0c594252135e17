package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/programme/get; no code reads its fields yet.
 */
class LiveChannelPlaybillData
