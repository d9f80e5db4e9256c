/*
 * Declares an empty marker interface with no members.
 */
package com.vallenix.android.solar.common.base

interface ConfigTag {
}
