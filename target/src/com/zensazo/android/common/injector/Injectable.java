package com.zensazo.android.common.injector;

/**
 * Marker interface: only classes implementing it have their {@link ViewId} fields injected.
 */
public interface Injectable {
}
