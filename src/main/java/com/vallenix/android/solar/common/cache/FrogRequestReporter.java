/*
 * Turns network and app callbacks from ApiCallback into analytics events on the app's frog logger,
 * as a lazily created singleton bound to the FbApplication. Request start, result, 30-second
 * progress and failure events carry the request URL and the httpDnsEnable flag, and every one of
 * those four skips a URL equal to "/frog::POST". Activity starts and free-form messages are logged
 * as well, with messages joined into a slash path.
 */
package com.vallenix.android.solar.common.cache;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ApiCallback;
import com.vallenix.android.solarcommon.util.CollectionUtils;

public class FrogRequestReporter extends ApiCallback {
	private static volatile FrogRequestReporter instance;

	private FrogRequestReporter() {
		super(FbApplication.getInstance());
	}

	public static FrogRequestReporter getInstance() {
		if (instance == null) {
			synchronized (FrogRequestReporter.class) {
				if (instance == null) {
					instance = new FrogRequestReporter();
				}
			}
		}
		return (FrogRequestReporter) instance;
	}

	private IFrogLogger getFrogLogger() {
		return GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger();
	}

	@Override
	public void onResult(int errorCode, String msg, String requestUrl, int httpDnsEnable) {
		if (!"/frog::POST".equals(requestUrl)) {
			// The message is flattened for the log: spaces and newlines become "|" and carriage
			// returns are dropped, so "time out\r\n" becomes "time|out|".
			getFrogLogger().extra("errorCode", errorCode)
                    .extra("message", msg.replace(" ", "|").replace("\n", "|").replace("\r", ""))
                    .extra("httpDnsEnable", httpDnsEnable)
                    .extra("requestUrl", requestUrl)
                    .logEvent("totalRedirect");
		}
	}

	@Override
	public void onApiError(ApiException e, String requestUrl, int httpDnsEnable) {
		try {
			if (!"/frog::POST".equals(requestUrl)) {
				// Code 0 means neither known case matched: -1 stands for no network, and any other
				// value is an HTTP status.
				int errorCode = 0;
				if (e instanceof NetworkNotAvailableException) {
					errorCode = -1;
				} else if (e instanceof HttpStatusException) {
					errorCode = ((HttpStatusException) e).getStatusCode();
				}
				// For an HttpStatusException with status 503 this starts "msg:service
				// unavailable;errorCode:503;exceptionMsg:" followed by the exception's class name,
				// a colon and its message, then spaces turn into "|".
				String msg = "msg:service unavailable;" + "errorCode:" + errorCode + ";exceptionMsg:" + e.getClass().getName()+ ":" +e.getMessage();
                GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger()
                        .extra("errorCode", errorCode)
                        .extra("message", msg.replace(" ", "|").replace("\n", "|").replace("\r", ""))
                        .extra("httpDnsEnable", httpDnsEnable)
                        .extra("requestUrl", requestUrl)
                        .logEvent("requestFailed");
			}
		} catch (Throwable e1) {
		}
	}

	@Override
	public void onProgress(String requestUrl, int httpDnsEnable) {
		if (!"/frog::POST".equals(requestUrl)) {
			getFrogLogger().extra("httpDnsEnable", httpDnsEnable)
                    .extra("requestUrl", requestUrl)
                    .logEvent("request30Seconds");
		}
	}

	@Override
	public void onActivity(FbActivity activity) {
		// Only the simple class name is logged, without its package.
		getFrogLogger().logEvent("startActivity", activity.getClass().getSimpleName());
	}

	@Override
	public void onMessage(String message) {
		// A single message is logged under "crash", so "oom" becomes the path "/crash/oom".
		onMessages("crash", message);
	}

	@Override
	public void onMessages(String... messages) {
		// Parts are joined with "/" and prefixed with one, e.g. ("crash", "oom") gives
		// "/crash/oom".
		getFrogLogger().log("/" + CollectionUtils.join(messages, "/"));
	}

	@Override
	public void onStart(String apiName, int httpDnsEnable) {
		// The debug line is written for every API, including "/frog::POST", before the filter
		// below.
		ApeLog.debug("apiName","apiName: "+apiName);
        if(!"/frog::POST".equals(apiName)){
            getFrogLogger().extra("httpDnsEnable", httpDnsEnable)
                    .extra("requestUrl", apiName)
                    .logEvent("solarRequest");
        }
	}

	@Override
	public long getDuration() {
		// 30 * 1000 evaluates to 30000, the value the base ApiCallback gets from this override.
		return 30 * 1000;
	}
}
