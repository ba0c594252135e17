package com.zensatro.livestream.iptv.common.event

/**
 * Posted on the event bus when a user has signed in; subscribers read the new state from UserManager.
 */
class LoginStatusChangeEvent
