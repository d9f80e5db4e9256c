/*
 * A mutable holder pairing a status code with an optional Location, printable through toString.
 */
package com.vallenix.android.leo.utils

import android.location.Location

class LocationInfo {

    var status: Int = 0

    var location: Location? = null

    companion object {}

    override fun toString(): String {
        return "LocationInfo(status=$status, location=$location)"
    }
}
