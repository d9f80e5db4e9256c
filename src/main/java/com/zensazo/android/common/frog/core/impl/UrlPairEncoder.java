package com.zensazo.android.common.frog.core.impl;

import android.util.Log;
import android.util.Pair;

import com.zensazo.android.common.frog.core.store.PairEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts (id, item json) pairs to the log url as one JSON array of the items. Blocks the calling
 * thread until the server answers.
 */
public class UrlPairEncoder implements PairEncoder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final OkHttpClient client = new OkHttpClient();

    public UrlPairEncoder(String url) {
        this.url = url;
    }

    /**
     * Answers the ids of all items when the server accepts the batch (2xx), and none otherwise.
     */
    @Override
    public Collection<String> encode(List<Pair<String, String>> items) {
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }
        StringBuilder body = new StringBuilder("[");
        List<String> ids = new ArrayList<>();
        for (Pair<String, String> item : items) {
            if (!ids.isEmpty()) {
                body.append(',');
            }
            body.append(item.second);
            ids.add(item.first);
        }
        body.append(']');
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                return ids;
            }
            Log.w("UrlPairEncoder", "log upload refused: " + response.code());
        } catch (IOException | RuntimeException e) {
            Log.w("UrlPairEncoder", "log upload failed", e);
        }
        return Collections.emptyList();
    }
}
