package com.zensatro.livestream.iptv.common.bean

/**
 * A spacer item at the ends of a list; it holds nothing.
 */
class Empty60Type
