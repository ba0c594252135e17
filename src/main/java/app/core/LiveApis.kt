package app.core

object LiveApis {
    private val liveApi: LiveApi = ApiClient.create(
        LiveApi::class.java
    )

    private val liveApiBackup: LiveApi = ApiClient.create(
        LiveApi::class.java
    )

    /**
     * Returns the second instance; both are services of ApiClient's one client.
     */
    @JvmStatic
    fun getLiveApi(): LiveApi = liveApiBackup
}
