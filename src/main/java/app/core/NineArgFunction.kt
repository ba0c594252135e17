package app.core

/**
 * Nine contravariant input types P1–P9 and a covariant result R.
 */
interface NineArgFunction<in P1: Any?, in P2: Any?, in P3: Any?, in P4: Any?, in P5: Any?, in P6: Any?, in P7: Any?, in P8: Any?, in P9: Any?, out R: Any?> : Function<R>
