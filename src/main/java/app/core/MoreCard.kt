package app.core

/** The last card of a new-releases month row while the month has more: it loads the next page. */
class MoreCard(val month: String)
