/*
 * Uploads images to an object-storage service and builds their public URLs, through one
 * process-wide instance that init creates from an OssDelegate. An upload takes two blocking steps:
 * it fetches an upload authorization for the chosen visibility, then PUTs the bytes to the URL
 * named in that authorization and returns its image ID. The delegate supplies both the Retrofit
 * instance behind the OSSApiImpl and the test flag that picks the bucket and host for image URLs.
 */
package com.bramenia.android.oss

import androidx.annotation.WorkerThread
import com.bramenia.android.oss.api.OSSApiImpl
import com.bramenia.android.oss.data.ImageUploadAuth
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.IOException
import java.util.Locale

class TutorOSS private constructor(
    private val delegate: OssDelegate
) {

    /**
     * Pairs each bucket with the host that its URLs use; selectBucketEndPoint only ever picks one
     * of the two PUBLIC entries.
     */
    enum class BucketEndPoint(val bucketName: String, val endPoint: String) {
        PUBLIC_TEST("pigeon-img-pub-test", "oss-cn-beijing.aliyuncs.com"),
        PUBLIC_ONLINE("pigeon-img-pub-online", "img-cdn.example"),
        PRIVATE_TEST("pigeon-img-pri-test", "oss-cn-beijing.aliyuncs.com"),
        PRIVATE_ONLINE("pigeon-img-pri-online", "oss-cn-beijing.aliyuncs.com")
    }

    private val api = OSSApiImpl(delegate.retrofit)

    /**
     * 根据是否是测试环境，选择对应 bucket 的公共 EndPoint。
     */
    private fun selectBucketEndPoint(): BucketEndPoint {
        return if (delegate.isTestEnvironment) {
            BucketEndPoint.PUBLIC_TEST
        } else {
            BucketEndPoint.PUBLIC_ONLINE
        }
    }


    /**
     * 将图片文件上传到 OSS 服务器。
     *
     * 图片上传成功后，可通过图片 ID 在对应 Bucket 中访问到。
     *
     * @param data 图片二进制数据
     * @param isPublic true 表示公共图片，即可以直接通过 [getImageUrl] 获取到图片 URL
     * @param dataFormat 图片的格式，比如 png、jpg
     * @return 图片 ID
     */
    @WorkerThread
    fun upload(data: ByteArray, isPublic: Boolean, dataFormat: String): String {
        // execute() blocks and throws IOException on network failure, which is why this must run
        // off the main thread; body() is null when the authorization response is unsuccessful.
        val imageUploadAuth = if (isPublic) {
            getPublicUploadAuth(dataFormat).execute().body()
        } else {
            getPrivateUploadAuth(dataFormat).execute().body()
        }
        if (imageUploadAuth != null) {
            val uploadRet = uploadResource(imageUploadAuth.url, imageUploadAuth.contentType, data)
                .execute()
            // A failed PUT is raised as an IOException, while a missing authorization only makes
            // the method return an empty ID below.
            if (!uploadRet.isSuccessful) {
                throw IOException("Upload file failed. ${uploadRet.errorBody()}")
            } else {
                return imageUploadAuth.imageId
            }
        }
        return ""
    }


    /**
     * 获取图片 URL。
     *
     * 图片 URL 仅限于公共图片，私有图片无法获取 URL。
     *
     * @param imageId 图片 ID
     * @param width 图片宽
     * @param height 图片高
     * @return 图片 URL
     */
    fun getImageUrl(imageId: String, width: Int, height: Int): String {
        val endPoint = selectBucketEndPoint()

        // The resize is added when either side is positive: width 200 and height 0 give
        // image/resize,w_200,h_0, and both at zero or below give no parameter.
        val resizeArgs = when {
            width > 0 || height > 0 -> {
                String.format(
                    Locale.ROOT,
                    "image/resize,w_%d,h_%d",
                    width,
                    height
                )
            }
            else -> ""
        }

        val params = if (resizeArgs.isBlank()) {
            ""
        } else {
            "?x-oss-process=$resizeArgs"
        }

        return String.format(
            Locale.getDefault(),
            "https://%s.%s/%s%s",
            endPoint.bucketName,
            endPoint.endPoint,
            imageId,
            params
        )
    }

    /**
     * 从服务器获取『私有图片』的上传授权信息。
     * @param format 图片的后缀名
     * @return 上传授权信息的请求
     */
    fun getPrivateUploadAuth(format: String): Call<ImageUploadAuth> {
        return api.getPrivateImageUploadAuth(format)
    }

    /**
     * 从服务器获取『公共图片』的上传授权信息。
     * @param format 图片的后缀名
     * @return 上传授权信息的请求
     */
    fun getPublicUploadAuth(format: String): Call<ImageUploadAuth> {
        return api.getPublicImageUploadAuth(format)
    }

    /**
     * 将图片二进制数据上传至 OSS 服务器。
     * @param url 上传授权信息里包含的 URL
     * @param contentType 图片内容类型
     * @param data 图片二进制数据
     */
    fun uploadResource(url: String, contentType: String, data: ByteArray): Call<ResponseBody> {
        return api.uploadResource(url, contentType, data)
    }

    companion object {

        /**
         * Only init sets this, so calling getInstance before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: TutorOSS

        @JvmStatic
        fun getInstance(): TutorOSS {
            return instance
        }

        private fun setInstance(tutorOSS: TutorOSS) {
            instance = tutorOSS
        }

        /**
         * A second call replaces the instance, and callers that kept the earlier one go on using
         * the old delegate.
         */
        @JvmStatic
        fun init(ossDelegate: OssDelegate) {
            setInstance(TutorOSS(ossDelegate))
        }
    }
}
