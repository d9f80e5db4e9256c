package com.vallenix.android.solarcommon.network.request;

import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.http.AsyncGetTask;
import com.vallenix.android.solarcommon.network.http.HandlerHolder;

public abstract class FormRequest<Form extends Params, Result> extends
        ApiRequest<Form, Result> {
    @Override
    protected HandlerHolder createTask() {
        // Subclasses change the handler by overriding createResponseHandler; the default is
        // newCallTask.
        return createResponseHandler();
    }

    protected FormRequest(String apiPath, Form form) {
        super(apiPath, form);
    }

    protected AsyncGetTask<Result> createResponseHandler() {
        return newCallTask();
    }
}
