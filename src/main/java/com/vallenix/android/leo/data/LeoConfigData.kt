/*
 * Config holding the HTTP DNS switch, image compression quality and an error-script counter.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.ApeLog

class LeoConfigData : BaseData() {
    var httpDNSFlag = 1 // 1为开启，其他为关闭
    fun isHttpDnsEnable():Boolean{
        return httpDNSFlag==1
    }

    private val DEFAULT_COMPRESS_QUALITY = 70
    private var compressionQuality = DEFAULT_COMPRESS_QUALITY.toString()

    /**
     * Parses the stored string, logging and falling back to 70 on failure or outside 0..100; e.g.
     * "85" gives 85, while "abc" or "150" gives 70.
     */
    fun getCompressQuality():Int{
        var quality = DEFAULT_COMPRESS_QUALITY
        try {
            quality = compressionQuality.toInt()
        }catch (e:Exception){
            ApeLog.error(this@LeoConfigData, e)
        }
        if (quality < 0 || quality > 100) {
            return DEFAULT_COMPRESS_QUALITY
        }
        return quality
    }

    var errorScriptFrogCnt = 0

}
