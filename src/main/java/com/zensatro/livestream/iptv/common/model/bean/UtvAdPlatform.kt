/*
 * Lowercase platform codes; supportTv matches against TV, ignoring case.
 */
package com.zensatro.livestream.iptv.common.model.bean

object UtvAdPlatform {
    const val APP = "app"
    const val WEB = "web"
    const val TV = "tv"
}
