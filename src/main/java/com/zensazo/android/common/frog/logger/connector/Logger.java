package com.zensazo.android.common.frog.logger.connector;

/**
 * Marker interface for loggers.
 */
public interface Logger {
}
