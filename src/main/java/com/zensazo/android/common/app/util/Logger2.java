package com.zensazo.android.common.app.util;

/**
 * The same logger as Logger, under the name most callers use: error and debug are Logger's.
 */
public abstract class Logger2 extends Logger {
}
