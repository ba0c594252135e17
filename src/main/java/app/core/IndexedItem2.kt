package app.core

import app.core.wu2

/**
 * Implementers carry a reassignable index and a wu2 target.
 */
interface IndexedItem2 {

    var index: Int
    var target: wu2<*>

}
