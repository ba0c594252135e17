package app.core

import androidx.annotation.LayoutRes

/** A list item's holder, made from the layout it shows. */
open class BaseViewHolder(@LayoutRes val layoutId: Int)
