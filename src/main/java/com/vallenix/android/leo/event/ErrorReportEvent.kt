/*
 * DataEvent pairing an optional ErrorReportType with an Int payload.
 */
package com.vallenix.android.leo.event

import com.vallenix.android.leo.fragment.ErrorReportType

class ErrorReportEvent(val reportType: ErrorReportType?, data: Int): DataEvent(data) {
}
