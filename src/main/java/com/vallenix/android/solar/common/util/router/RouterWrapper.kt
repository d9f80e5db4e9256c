/*
 * Base for decorators: stores the wrapped router as realRouter and inherits host lookup from
 * DelegatingRouter.
 */
package com.vallenix.android.solar.common.util.router

abstract class RouterWrapper(override val realRouter: UriRouter) : DelegatingRouter
