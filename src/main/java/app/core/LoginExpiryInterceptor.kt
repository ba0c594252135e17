/*
 * OkHttp interceptor that inspects each successful response body for the login-expiry code 10018.
 * The whole body is read into a string and parsed as ApiCodeResponse. On that code, it clears the
 * stored token, user id and expiry, notifies the listener, and returns a response with a
 * replacement JSON body. Any other body is put back as a fresh body built from the string.
 * Unsuccessful responses pass through without being read.
 */
package app.core

import com.google.gson.Gson
import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import java.nio.charset.Charset

class LoginExpiryInterceptor : Interceptor {
    private var logoutListener: LogoutListener? = null
    private val gson = Gson()
    private val mediaTypeHeader = "application/json; charset=UTF-8"
    private val mediaType: MediaType = MediaType.get(mediaTypeHeader)

    fun setLogoutListener(logoutListener: LogoutListener?) {
        this.logoutListener = logoutListener
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().build()
        val response = chain.proceed(request)
        return try {
            val wrappedResponse = response.newBuilder().build()
            // Error responses are returned without their body being read.
            if (!wrappedResponse.isSuccessful) {
                return response.newBuilder().build()
            }
            val bodyString = readBodyString(wrappedResponse)
            return try {
                val body = gson.fromJson(bodyString, ApiCodeResponse::class.java)
                // Only this exact code clears the session; every other code passes through.
                if (body.code == 10018) {
                    UserManager.getInstance().setToken("")
                    UserManager.getInstance().setUserId("")
                    UserManager.getInstance().setExpireTime(0L)
                    logoutListener?.onLogout()
                    buildLoginExpiredResponse(response)
                } else {
                    // Reading consumed the original body, so the caller gets a new body built from
                    // the same text.
                    replaceBody(wrappedResponse, bodyString)
                }
            } catch (_: Exception) {
                // A body that is not valid JSON still reaches the caller as text.
                replaceBody(wrappedResponse, bodyString)
            }
        } catch (_: Exception) {
            // If reading the body fails, the original response is returned rebuilt.
            response.newBuilder().build()
        }
    }

    private fun buildLoginExpiredResponse(response: Response): Response {
        val payload = ApiCodeResponse(10018, "登录失效", null)
        val jsonString = gson.toJson(payload)
        return replaceBody(response, jsonString)
    }

    private fun replaceBody(response: Response, jsonString: String): Response {
        // Whitespace around the JSON is trimmed before the body is built.
        val body = ResponseBody.create(mediaType, jsonString.trim())
        val newResponse = response.newBuilder().body(body).build()
        // The old response is closed once its replacement has been built.
        response.close()
        return newResponse
    }

    private fun readBodyString(response: Response): String {
        val responseBody = response.body()!!
        val source = responseBody.source()
        // Requesting Long.MAX_VALUE bytes buffers the whole body, and the clone below reads it
        // without draining the buffer.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        var charset: Charset = Charset.forName("UTF-8")
        val contentType = responseBody.contentType()
        if (contentType != null) {
            // The Content-Type charset is used when present; otherwise UTF-8 is used.
            charset = contentType.charset(charset) ?: charset
        }
        val result = buffer.clone().readString(charset)
        source.close()
        buffer.close()
        return result
    }
}
