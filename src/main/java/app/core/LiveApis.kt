package app.core

object LiveApis {
    private val liveApi: LiveApi = LocalApiFactory.getInstance().create(
        LiveApi::class.java
    )

    private val liveApiBackup: LiveApi = RemoteApiFactory.getInstance().create(
        LiveApi::class.java
    )

    /**
     * Returns the instance built by RemoteApiFactory.
     */
    @JvmStatic
    fun getLiveApi(): LiveApi = liveApiBackup
}
