package app.core

class ScopeHolder(
    @JvmField val scope: JobState
)
