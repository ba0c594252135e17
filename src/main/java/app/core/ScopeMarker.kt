/*
 * Marker interface that adds nothing to JobHandle except its own type.
 */
package app.core

interface ScopeMarker : JobHandle
