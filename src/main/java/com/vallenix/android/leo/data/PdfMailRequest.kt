/*
 * Request body naming a mail address, file name and topic; type defaults to 1.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class PdfMailRequest(
    var mail: String,
    var fileName: String,
    var topic: String,
    var type: Int = 1
) : BaseData()
