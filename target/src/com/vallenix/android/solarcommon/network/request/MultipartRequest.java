package com.vallenix.android.solarcommon.network.request;

import android.util.Pair;

import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.http.FbHttpMediaType;
import com.vallenix.android.solarcommon.network.http.HttpRequest;
import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.util.IoUtils;
import com.vallenix.android.solarcommon.util.ResponseUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * upload files and query params
 */
public abstract class MultipartRequest<R> extends TypedFormRequest<Params, R> {
    private List<Pair<String, File>> fileParts;
    private List<Pair<String, InputStream>> streamParts;

    public MultipartRequest(String apiPath, Params form) {
        super(apiPath, form);
    }

    public void addFilePart(String name, File file) {
        if (fileParts == null) {
            fileParts = new ArrayList<Pair<String, File>>();
        }
        fileParts.add(new Pair<String, File>(name, file));
    }

    protected RequestBody buildBody() {
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Form params go first as plain text fields, in the form's order.
        for (Pair<String, String> param : form.getParams()) {
            builder.addFormDataPart(param.first, param.second);
        }
        // File and stream parts are exclusive: once a file part was added, stream parts are
        // ignored.
        if (fileParts != null) {
            for (Pair<String, File> param : fileParts) {
                // Each file is sent under its own name, with the type from getMediaType.
                builder.addFormDataPart(param.first, param.second.getName(),
                        RequestBody.create(FbHttpMediaType.forType(getMediaType()), param.second));
            }
        } else if (streamParts != null) {
            for (Pair<String, InputStream> param : streamParts) {
                try {
                    RequestBody requestBody = RequestBody.create(FbHttpMediaType.forType(getMediaType()),
                            IoUtils.toByteArray(param.second));
                    String firstKey = param.first;
                    String secondKey = param.first;
                    // A name "a,b" gives field a and filename b, and "a,b,c" still uses only a and
                    // b. Without a comma, the name serves as both.
                    if (param.first.contains(",")) {
                        String[] paramArr = param.first.split(",");
                        firstKey = paramArr[0];
                        secondKey = paramArr[1];
                    }
                    // A stream that fails to read is left out; the request is still sent without
                    // it.
                    builder.addFormDataPart(firstKey, secondKey, requestBody);
                } catch (IOException e) {
                }
            }
        }
        return builder.build();
    }

    @Override
    protected void bindCall(HttpRequest request) {
        super.bindCall(request);
        // Set after super.bindCall, so this body replaces any body that call set.
        request.setBody(buildBody());
    }

    protected abstract R parseResult(String responseBody);

    @Override
    protected R decodeResponse(HttpResponse response) {
        // The whole response is read as text and handed to parseResult.
        return parseResult(ResponseUtils.getText(response));
    }

    /**
     * Applies to every file and stream part; override to send another type.
     */
    protected FbHttpMediaType.Type getMediaType() {
        return FbHttpMediaType.Type.STREAM;
    }
}
