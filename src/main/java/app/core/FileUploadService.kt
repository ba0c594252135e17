/*
 * Declares a single multipart upload endpoint: the caller wraps the file in a MultipartBody.Part,
 * and the reply's data is a String.
 */
package app.core

import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileUploadService {
    /**
     * 上传文件接口
     * @param file 使用 MultipartBody.Part 包装
     * @return 返回上传结果
     */
    @Multipart
    @POST("/v3/api/uploadFile")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part
    ): ApiCodeResponse<String>
}
