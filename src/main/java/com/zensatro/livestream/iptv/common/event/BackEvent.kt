package com.zensatro.livestream.iptv.common.event

import android.view.View

/** Back taken by a page and handed to the shell; view is the page part whose state is reset. */
class BackEvent(val view: View?)
