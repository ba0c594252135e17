/*
 * An OkHttp interceptor that converts JSON request bodies sent to the filter endpoints into
 * Simplified Chinese. When ConversionConfig reports the switch on, it also converts successful
 * response bodies into Traditional Chinese. intercept picks the handling by URL substring: three
 * endpoints keep named image fields by saving them from the parsed JSON, converting the whole
 * string, then putting the saved values back by path, and every other endpoint is converted whole.
 * Both directions memoise results in ConcurrentHashMaps that are cut by half at 10000 entries.
 * Conversion runs only on API 24 and up, and any failure falls back to the unconverted request or
 * response.
 */
package app.core

import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap

/**
 * 网络请求简繁转换拦截器
 * 开关开启时将成功响应的内容从简体中文转换为繁体中文
 * 同时将筛选接口的JSON请求体转换为简体中文
 * 对直播列表、直播频道和已下载过视频接口，JSON中的图片字段（img, pic, picURL）保留原值
 */
class TextConvertInterceptor : Interceptor {
    
    /**
     * Every rewritten response is labelled with this type and charset, whatever content type the
     * server sent.
     */
    private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8"
    private val JSON_MEDIA_TYPE_OBJ = MediaType.get(JSON_MEDIA_TYPE) 
        ?: MediaType.parse(JSON_MEDIA_TYPE)!!
    private val FILTER_URL_OLD: String = "/filter/v1/fliter"
    private val FILTER_URL_NEW: String = "/filter/v1/filter"
    private val PAGE_URL_PART: String = "/v3/api/zhibo/page"  // 直播列表接口
    private val CHANNELS_URL_PART: String = "/v3/api/zhibo/channels"  // 直播频道接口
    private val DOWNLOAD_URL_PART: String = "/v3/api/user/downloadPlayRecord"  // 已下载过视频接口
    
    private val gson = Gson()
    private val jsonParser = JsonParser()
    
    // 繁体缓存
    private val convertCacheToTraditional = ConcurrentHashMap<String, String>()
    
    // 简体缓存
    private val convertCacheToSimple = ConcurrentHashMap<String, String>()
    
    // 缓存大小限制
    private val MAX_CACHE_SIZE = 10000
    
    /**
     * Rewrites the request first, then sends it, then rewrites the response, so the request-side
     * simplification happens even when the response switch is off.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestUrl = originalRequest.url().toString()
        
        // 只对筛选接口的请求体进行转换
        val modifiedRequest = if (isFilterUrl(requestUrl)) {
            convertRequestBody(originalRequest)
        } else {
            originalRequest
        }
        
        // The switch is read only after the call returns, so it can change between requests and
        // only affects response handling.
        val response = chain.proceed(modifiedRequest)
        
        // 检查开关是否开启
        if (!isConversionEnabled()) {
            return response
        }
        
        return try {
            // Failed responses or responses without a body skip the rewrite and fall through to
            // the plain return below.
            if (response.isSuccessful && response.body() != null) {
                // 读取响应内容
                val responseBody = try {
                    // A read failure makes intercept itself return the untouched response, because
                    // this return exits the whole method, not just the inner try.
                    readResponseBody(response)
                } catch (e: IOException) {
                    // 读取失败时返回原始响应
                    return response
                }
                
                // 根据URL类型决定保留哪些图片字段
                val modifiedBody = try {
                    // The checks run in order, so a URL containing the page part is treated as the
                    // page endpoint even if it also contains another part. For example,
                    // ".../v3/api/zhibo/page?type=1" keeps only "img" unconverted.
                    val isPageUrl = isPageUrl(requestUrl)
                    if (isPageUrl) {
                        // 直播列表接口：img 字段保留原值，其余文字转换为繁体
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Every conversion branch checks API 24 (N), the level at which
                            // ConcurrentHashMap.computeIfAbsent, used by the converters, is
                            // available; older devices get the text unchanged.
                            convertJsonImageFieldsOnly(responseBody, listOf("img"))
                        } else {
                            responseBody
                        }
                    } else {
                        val isChannelsUrl = isChannelsUrl(requestUrl)
                        if (isChannelsUrl) {
                            // 直播频道接口：pic 与 img 字段保留原值，其余文字转换为繁体
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                convertJsonImageFieldsOnly(responseBody, listOf("pic", "img"))
                            } else {
                                responseBody
                            }
                        } else {
                            val isDownloadUrl = isDownloadPlayRecordUrl(requestUrl)
                            if (isDownloadUrl) {
                                // 已下载过视频接口：picURL 字段保留原值，其余文字转换为繁体
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    convertJsonImageFieldsOnly(responseBody, listOf("picURL"))
                                } else {
                                    responseBody
                                }
                            } else {
                                // 其他接口：整体转换为繁体
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    toTraditionalChinese(responseBody)
                                } else {
                                    responseBody
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 转换失败时使用原始内容
                    responseBody
                }
                
                // 确保资源被正确关闭并创建新的响应
                return try {
                    // The body string is already fully read at this point, so closing the original
                    // response releases its connection without losing data; newBuilder keeps the
                    // original status and headers.
                    val newResponseBody = ResponseBody.create(JSON_MEDIA_TYPE_OBJ, modifiedBody)
                    // 关闭原始响应
                    response.close()
                    // 创建新的响应对象
                    response.newBuilder()
                        .body(newResponseBody)
                        .build()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 如果创建新响应失败，返回原始响应
                    response
                }
            }
            // Reached only for unsuccessful or bodiless responses; every successful path has
            // already returned.
            response
        } catch (e: Exception) {
            // 捕获所有异常，返回原始响应
            e.printStackTrace()
            response
        }
    }
    
    /**
     * Both spellings of the filter path are accepted, so either form of the endpoint gets its
     * request body simplified.
     */
    private fun isFilterUrl(url: String): Boolean {
        return url.contains(FILTER_URL_OLD) || url.contains(FILTER_URL_NEW)
    }
    
    private fun isPageUrl(url: String): Boolean {
        return url.contains(PAGE_URL_PART)
    }
    
    private fun isChannelsUrl(url: String): Boolean {
        return url.contains(CHANNELS_URL_PART)
    }
    
    private fun isDownloadPlayRecordUrl(url: String): Boolean {
        return url.contains(DOWNLOAD_URL_PART)
    }
    
    /**
     * Any exception from reading the switch counts as switched off, so a config failure never
     * blocks a response.
     */
    private fun isConversionEnabled(): Boolean {
        return try {
            ConversionConfig.isEnabled()
        } catch (e: NullPointerException) {
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 将繁体中文转换为简体中文
     * 使用缓存优化性能
     */
    private fun simplifyChinese(text: String): String {
        // Shares its caching scheme with toTraditionalChinese, but uses a separate map, so the
        // same text can be cached in both directions.
        if (text.isEmpty()) {
            return text
        }
        
        // 对于非常大的文本，直接转换，不使用缓存
        if (text.length > 10000) {
            // Texts over 10000 characters are converted on every call and never stored. For
            // example, a 10001-character body is converted again each time it arrives.
            return try {
                ChineseConverter.toSimplified(text)
            } catch (e: Exception) {
                e.printStackTrace()
                text
            }
        }
        
        // 检查缓存大小，超过上限时清理一半
        if (convertCacheToSimple.size >= MAX_CACHE_SIZE) {
            // The trim runs before the insert, so a map holding 10000 entries drops to 5000 and
            // then holds 5001. The size check and insert are separate steps, so threads running at
            // once can push it briefly past the limit.
            trimSimplifiedCache()
        }
        
        // 从缓存中获取或转换
        return convertCacheToSimple.computeIfAbsent(text) { 
            // A failed conversion caches the original text, so later identical inputs return it
            // unconverted without retrying.
            try {
                ChineseConverter.toSimplified(it)
            } catch (e: Exception) {
                e.printStackTrace()
                it
            }
        }
    }
    
    /**
     * 将简体中文转换为繁体中文
     * 使用缓存优化性能
     */
    private fun toTraditionalChinese(text: String): String {
        if (text.isEmpty()) {
            return text
        }
        
        // 对于非常大的文本，直接转换，不使用缓存
        if (text.length > 10000) {
            return try {
                ChineseConverter.toTraditional(text)
            } catch (e: Exception) {
                e.printStackTrace()
                text
            }
        }
        
        // 检查缓存大小，超过上限时清理一半
        if (convertCacheToTraditional.size >= MAX_CACHE_SIZE) {
            trimTraditionalCache()
        }
        
        // 从缓存中获取或转换
        return convertCacheToTraditional.computeIfAbsent(text) { 
            try {
                ChineseConverter.toTraditional(it)
            } catch (e: Exception) {
                e.printStackTrace()
                it
            }
        }
    }
    
    /**
     * 清理简体缓存，移除一半的缓存项
     */
    private fun trimSimplifiedCache() {
        // Removes the first 5000 entries in ConcurrentHashMap iteration order, which follows hash
        // layout and not insertion order, so the dropped entries are not necessarily the oldest.
        val removeCount = MAX_CACHE_SIZE / 2
        val iterator = convertCacheToSimple.entries.iterator()
        var removed = 0
        while (iterator.hasNext() && removed < removeCount) {
            iterator.next()
            iterator.remove()
            removed++
        }
    }
    
    /**
     * 清理繁体缓存，移除一半的缓存项
     */
    private fun trimTraditionalCache() {
        val removeCount = MAX_CACHE_SIZE / 2
        val iterator = convertCacheToTraditional.entries.iterator()
        var removed = 0
        while (iterator.hasNext() && removed < removeCount) {
            iterator.next()
            iterator.remove()
            removed++
        }
    }
    
    /**
     * request(Long.MAX_VALUE) loads the whole body into memory; reading from a clone leaves the
     * source buffer intact. The charset comes from the content type and defaults to UTF-8.
     */
    private fun readResponseBody(response: Response): String {
        val responseBody = response.body() ?: return ""
        
        val source = responseBody.source()
        source.request(Long.MAX_VALUE) // 请求整个body
        val buffer = source.buffer()
        
        // 获取字符编码，默认UTF-8
        val charset = responseBody.contentType()?.charset(Charset.forName("UTF-8")) 
            ?: Charset.forName("UTF-8")
        
        return buffer.clone().readString(charset)
    }
    
    /**
     * 转换请求体（用于筛选接口）
     */
    private fun convertRequestBody(request: Request): Request {
        // Requests with no body, such as GETs, are passed through as they are.
        val requestBody = request.body() ?: return request
        
        return try {
            val contentType = requestBody.contentType()
            // A substring test is used, so "application/json; charset=utf-8" matches while form or
            // multipart bodies are left alone.
            if (contentType != null && contentType.toString().contains("application/json")) {
                val buffer = Buffer()
                // Copies the body into a local buffer, so the original RequestBody object is not
                // consumed by this read.
                requestBody.writeTo(buffer)
                val charset = contentType.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
                val originalBody = buffer.readString(charset)
                
                // An empty body is sent as it is, which also skips building a new request.
                if (originalBody.isEmpty()) {
                    return request
                }
                
                val convertedBody = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    simplifyChinese(originalBody)
                } else {
                    originalBody
                }
                // The rebuilt body reuses the original content type, so the server sees the same
                // type with simplified text.
                val newRequestBody = RequestBody.create(contentType, convertedBody)
                
                // Keeps the original HTTP method and headers; only the body is swapped.
                request.newBuilder()
                    .method(request.method(), newRequestBody)
                    .build()
            } else {
                request
            }
        } catch (e: Exception) {
            e.printStackTrace()
            request
        }
    }
    
    /**
     * 将JSON中的文字转换为繁体，指定的图片字段保留原值
     */
    private fun convertJsonImageFieldsOnly(jsonString: String, imageFields: List<String>): String {
        // Worked example with imageFields ["img"]: {"name":"电视","img":"a/图.png"} saves img,
        // converts to {"name":"電視","img":"a/圖.png"}, then restores img, giving
        // {"name":"電視","img":"a/图.png"}.
        if (jsonString.isEmpty()) {
            return jsonString
        }
        
        try {
            // 先解析JSON，找到并保存需要保留的图片字段值
            val jsonElement = jsonParser.parse(jsonString)
            // A body of the JSON literal null parses to JsonNull and is returned unconverted.
            if (jsonElement == null || jsonElement.isJsonNull) {
                return jsonString
            }
            
            // 收集所有需要保留的图片字段值
            val imageFieldValues = mutableMapOf<String, JsonElement>()
            collectMatchingFields(jsonElement, imageFields, imageFieldValues, "")
            
            // 对整个JSON字符串进行繁体转换（会转换所有字段）
            var convertedJsonString = toTraditionalChinese(jsonString)
            
            if (convertedJsonString.isEmpty()) {
                return jsonString
            }
            
            // 重新解析转换后的JSON
            val convertedElement = jsonParser.parse(convertedJsonString)
            // The output is Gson's compact re-serialisation of the tree, not the original text
            // layout.
            if (convertedElement != null && !convertedElement.isJsonNull) {
                // 将保存的原始图片字段值恢复（不转换繁体）
                restoreJsonFields(convertedElement, imageFieldValues, "")
                // Gson's default HTML escaping applies here, so characters such as "=" or "<" may
                // come out as unicode escapes.
                convertedJsonString = gson.toJson(convertedElement)
            }
            
            return convertedJsonString
        } catch (e: Exception) {
            // Malformed JSON lands here and is converted as one string, image fields included.
            e.printStackTrace()
            // 解析失败时直接对整个字符串进行繁体转换
            return try {
                toTraditionalChinese(jsonString)
            } catch (ex: Exception) {
                ex.printStackTrace()
                jsonString
            }
        }
    }
    
    /**
     * 收集所有匹配指定字段名的元素
     */
    private fun collectMatchingFields(
        jsonElement: JsonElement,
        imageFields: List<String>,
        collectedFields: MutableMap<String, JsonElement>,
        path: String
    ) {
        when {
            jsonElement.isJsonObject -> {
                val jsonObject = jsonElement.asJsonObject
                
                for (entry in jsonObject.entrySet()) {
                    // Paths join object keys with "." and array items with "[i]". For example,
                    // data.list[0].img, or "[0].img" under a top-level array.
                    val currentPath = if (path.isEmpty()) entry.key else "$path.${entry.key}"
                    
                    // 如果当前字段名在图片字段列表中，保存原始值
                    if (imageFields.contains(entry.key)) {
                        // Saves a separate copy made by serialising and reparsing, so the stored
                        // value is independent of this tree.
                        val copiedElement = jsonParser.parse(gson.toJson(entry.value))
                        collectedFields[currentPath] = copiedElement
                        // A matched field is saved whole and its children are not searched, so
                        // image names nested inside it stay inside that saved value.
                        continue
                    }
                    
                    // 递归处理子元素
                    if (entry.value.isJsonObject || entry.value.isJsonArray) {
                        collectMatchingFields(entry.value, imageFields, collectedFields, currentPath)
                    }
                }
            }
            jsonElement.isJsonArray -> {
                val jsonArray = jsonElement.asJsonArray
                jsonArray.forEachIndexed { index, element ->
                    val currentPath = "$path[$index]"
                    if (element.isJsonObject || element.isJsonArray) {
                        collectMatchingFields(element, imageFields, collectedFields, currentPath)
                    }
                }
            }
        }
    }
    
    /**
     * 恢复保存的图片字段值（不进行繁体转换）
     */
    private fun restoreJsonFields(
        jsonElement: JsonElement,
        savedFields: Map<String, JsonElement>,
        path: String
    ) {
        when {
            jsonElement.isJsonObject -> {
                val jsonObject = jsonElement.asJsonObject
                
                for (entry in jsonObject.entrySet()) {
                    // Paths are rebuilt from the converted keys, so a saved value is restored only
                    // where conversion left every key on its path unchanged.
                    val currentPath = if (path.isEmpty()) entry.key else "$path.${entry.key}"
                    
                    // 如果有保存的字段值，恢复它
                    if (savedFields.containsKey(currentPath)) {
                        // Replaces the converted value with the saved original, including any
                        // nested content, and skips searching below it.
                        jsonObject.add(entry.key, savedFields[currentPath])
                        continue
                    }
                    
                    // 递归处理子元素
                    if (entry.value.isJsonObject || entry.value.isJsonArray) {
                        restoreJsonFields(entry.value, savedFields, currentPath)
                    }
                }
            }
            jsonElement.isJsonArray -> {
                val jsonArray = jsonElement.asJsonArray
                jsonArray.forEachIndexed { index, element ->
                    val currentPath = "$path[$index]"
                    // Array positions match the saved paths because conversion changes string text
                    // but not the number or order of elements.
                    if (element.isJsonObject || element.isJsonArray) {
                        restoreJsonFields(element, savedFields, currentPath)
                    }
                }
            }
        }
    }
}
