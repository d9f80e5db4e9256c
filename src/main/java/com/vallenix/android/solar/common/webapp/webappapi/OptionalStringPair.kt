/*
 * Holds two nullable strings that start null and can be set only inside the class.
 */
package com.vallenix.android.solar.common.webapp.webappapi

class OptionalStringPair {
    var firstText: String? = null
        private set
    var secondText: String? = null
        private set
}
