package app.core

object LiveApis {
    private val liveApi: LiveApi = ApiClient.create(
        LiveApi::class.java
    )

    private val liveApiBackup: LiveApi = ApiClient.create(
        LiveApi::class.java
    )

    /**
     * Returns the instance built by RemoteApiFactory.
     */
    @JvmStatic
    fun getLiveApi(): LiveApi = liveApiBackup
}
