package com.vallenix.android.solarcommon.util;

import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.data.PhoneInfo;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ExceptionUtils {

    /**
     * Walks the whole cause chain, so a timeout wrapped in other exceptions still counts.
     */
    public static boolean isTimeout(Throwable ex) {
        if (ex == null) {
            return false;
        }

        Throwable inner = ex;
        while (inner != null) {
            if (inner instanceof SocketTimeoutException) {
                return true;
            }

            inner = inner.getCause();
        }

        return false;
    }

    public static boolean isConnectionAborted(Throwable ex) {
        // Only the outer exception must be an IOException; causes further down may be any type.
        if (ex == null || !(ex instanceof IOException)) {
            return false;
        }
        if (ex instanceof RequestAbortedException) {
            return true;
        }
        Throwable inner = ex;
        while (inner != null) {
            // Matching is by message text. The last two checks apply to any cause type, so any
            // message containing "aborted" counts.
            if (inner instanceof SocketException && inner.getMessage() != null && inner.getMessage().contains("ETIMEDOUT")) {
                return true;
            } else if (inner instanceof SocketException && inner.getMessage() != null && inner.getMessage().contains("Socket closed")) {
                return true;
            } else if (inner.getMessage() != null && inner.getMessage().contains("Connection already shutdown")) {
                return true;
            } else if (inner.getMessage() != null && inner.getMessage().contains("aborted")) {
                return true;
            }
            inner = inner.getCause();
        }

        return false;
    }

    public static String getStackTraceString(Throwable e) {
        // Null gives an empty string so callers can concatenate without checks.
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        return sw.toString();
    }

    public static void saveCrashLog(Throwable ex) {
        // Exceptions while building or writing the log are swallowed; a null ex ends up here and
        // writes nothing.
        try {
            String datetime = TimeUtils.formatChineseDateTime(System.currentTimeMillis());
            StringBuilder sb = new StringBuilder(datetime).append('\n')
                    .append(PhoneInfo.build().writeJson())
                    .append('\n')
                    .append("exception_type: " + ex.getClass().getCanonicalName())
                    .append('\n')
                    .append('\n')
                    .append(getStackTraceString(ex))
                    .append('\n');
            File crashFile = new File(DeviceConfig.getInstance().getStorageDir(), "crash.txt");
            FileUtils.writeText(crashFile, sb.toString());
        } catch (Exception ignored) {
        }
    }
}
