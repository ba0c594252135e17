package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /user/v1/securityCode; no code reads its fields yet.
 */
class SecurityCodeData
