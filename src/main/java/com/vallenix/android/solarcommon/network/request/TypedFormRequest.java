/*
 * Base for form requests sent as POST through newPostTask. FORM only limits what the constructor
 * accepts; the superclass itself is typed with plain Params.
 */
package com.vallenix.android.solarcommon.network.request;

import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.http.HandlerHolder;

public abstract class TypedFormRequest<FORM extends Params, RESULT> extends
        ApiRequest<Params, RESULT> {
    @Override
    protected HandlerHolder<RESULT> createTask() {
        // Uses newPostTask, while FormRequest uses newGetTask.
        return newPostTask();
    }

    protected TypedFormRequest(String apiPath, FORM form) {
        super(apiPath, form);
    }
}
