/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package com.zensatro.livestream.iptv.user.bean

class UserSettingHeaderType
