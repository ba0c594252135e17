/*
 * Declares no members, so instances differ only by identity.
 */
package com.zensatro.livestream.iptv.sport.bean

class SportHomeBottomBean {
    /**
     * 占位处理
     */
}
