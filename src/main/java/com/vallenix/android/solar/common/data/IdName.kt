package com.vallenix.android.solar.common.data

/**
 * An option shown by id and name; equal ids and names make equal options, so it can key a map.
 */
data class IdName(val id: Int, val name: String)
