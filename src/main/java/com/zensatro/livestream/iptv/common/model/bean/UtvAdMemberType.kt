/*
 * Fixed lowercase string codes for the membership tiers an ad can reference.
 */
package com.zensatro.livestream.iptv.common.model.bean

object UtvAdMemberType {
    const val SUPER = "super"
    const val SPORT = "sport"
    const val MOVIE = "movie"
}
