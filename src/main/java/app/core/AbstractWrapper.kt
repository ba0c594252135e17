package app.core

/**
 * Adds no members. Subclasses reach BaseWrapper through this type.
 */
abstract class AbstractWrapper : BaseWrapper()
