/*
 * Supplies the host a router matches or rewrites to; BaseRouter, DefaultHostRouter and
 * DelegatingRouter read it.
 */
package com.vallenix.android.solar.common.util.router

interface HostProvider {
    val host: String
}
