package app.core

/**
 * The live backend's Retrofit service as LiveApis hands it out; the code calls none of its
 * endpoints yet.
 */
interface LiveApi
