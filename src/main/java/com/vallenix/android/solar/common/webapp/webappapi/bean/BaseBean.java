/*
 * Base for the web bridge request beans, holding the optional acknowledgment function name.
 */
package com.vallenix.android.solar.common.webapp.webappapi.bean;

import com.vallenix.android.solarcommon.data.BaseData;

import java.io.Serializable;

public class BaseBean extends BaseData implements Serializable {
    public String callback;
}
