/*
 * Declares an open, memberless class that other types may extend.
 */
package app.core

public open class EmptyMarker
