/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.vallenix.android.solar.webapp

interface WebAppColumnArticalDelegate
