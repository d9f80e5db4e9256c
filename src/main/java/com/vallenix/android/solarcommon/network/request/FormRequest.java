/*
 * Base for form requests sent as GET. createTask always goes through createGetTask, so subclasses
 * can replace the task without touching createTask, and by default get newGetTask.
 */
package com.vallenix.android.solarcommon.network.request;

import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.http.AsyncGetTask;
import com.vallenix.android.solarcommon.network.http.HandlerHolder;

public abstract class FormRequest<Form extends Params, Result> extends
        ApiRequest<Form, Result> {
    @Override
    protected HandlerHolder createTask() {
        // Subclasses change the task by overriding createGetTask; the default is
        // newGetTask.
        return createGetTask();
    }

    protected FormRequest(String apiPath, Form form) {
        super(apiPath, form);
    }

    protected AsyncGetTask<Result> createGetTask() {
        return newGetTask();
    }
}
