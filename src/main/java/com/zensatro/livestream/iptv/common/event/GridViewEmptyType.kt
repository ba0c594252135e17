/*
 * Declares an empty class with no fields or methods, so only its type carries meaning.
 */
package com.zensatro.livestream.iptv.common.event

class GridViewEmptyType
