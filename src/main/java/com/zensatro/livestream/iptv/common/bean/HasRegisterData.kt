package com.zensatro.livestream.iptv.common.bean

/**
 * Whether an e-mail has an account (/user/v1/exist/{email}).
 */
class HasRegisterData {
    var exist: Boolean = false
}
