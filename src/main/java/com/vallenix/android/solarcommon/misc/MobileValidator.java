package com.vallenix.android.solarcommon.misc;

import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.solarcommon.ResourceIds;
import com.vallenix.android.solarcommon.util.ToastUtils;

public class MobileValidator {
	/**
	 * Checks whether the input arguments are a valid mobile phone.
	 * 
	 * @param context
	 *            the running context.
	 * @param mobile
	 *            the mobile number.
	 * @return if the <tt>mobile</tt> is not valid, <tt>false</tt> will be
	 *         returned.
	 */
	public static boolean validate(Context context, String mobile,
			boolean showToast) {
		// A null or empty tip means valid; any other tip means invalid.
		final String erroTip = getErrorTip(context, mobile);
		if (!TextUtils.isEmpty(erroTip)) {
			if (showToast) {
				ToastUtils.showToast(erroTip);
			}
			return false;
		}
		return true;
	}

	public static String getErrorTip(Context context, String mobile) {
		// Check empty
		if (TextUtils.isEmpty(mobile)) {
			// Null and "" both take this branch.
			return context.getString(ResourceIds.string.tip_mobile_empty);
		}

		// Check length
		String erroTip = checkLength(context, mobile, 10,
				ResourceIds.string.tip_mobile_invalid);
		if (!TextUtils.isEmpty(erroTip)) {
			return erroTip;
		}

		// Null tells validate the number passed.
		return null;
	}

	private static String checkLength(Context context, String mobile,
			int expectLength, int tip) {
		// Exact length only: 10 characters pass, while 9 or 11 fail. Characters are not checked,
		// so letters pass.
		if (mobile.length() != expectLength) {
			return context.getString(tip);
		}
		return null;
	}

}
