/*
 * Base for data objects: serializes itself to JSON through JsonUtils, and reports itself valid
 * unless a subclass overrides isValid.
 */
package com.vallenix.android.solarcommon.data;

import com.vallenix.android.json.JsonUtils;
import com.zensazo.android.common.json.IJsonable;

public class BaseData implements Validable, IJsonable {

    /**
     * BaseData实现writeJson方法
     */
    @Override
    public String writeJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
