package com.bramenia.android.oss

import retrofit2.Retrofit

/**
 * Supplies the environment choice and the Retrofit used for every OSS request.
 */
interface OssDelegate {

    val isTestEnvironment: Boolean

    val retrofit: Retrofit
}
