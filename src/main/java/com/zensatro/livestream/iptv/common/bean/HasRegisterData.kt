package com.zensatro.livestream.iptv.common.bean

/**
 * Response data of /user/v1/exist/{email}; no code reads its fields yet.
 */
class HasRegisterData
