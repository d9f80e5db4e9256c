/*
 * Form request that POSTs a sync query and records the server's sync cursor. bindCall writes a
 * JSON body with cursorTime, optional keys and productId. decodeSyncResponse stores the returned
 * cursorTime and the current server time in the shared prefs, then returns the data object.
 * onResultReady passes that object to the superclass and then to the URL handler held by
 * GlobalConfig.
 */
package com.vallenix.android.solar.common.api;

import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.cache.CommonPrefs;
import com.vallenix.android.solar.common.config.HostConfig;
import com.vallenix.android.solar.common.util.TimeUtils;
import com.vallenix.android.solarcommon.config.Constants;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.network.http.HttpRequest;
import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.network.request.TypedFormRequest;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResponseUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncRequest extends TypedFormRequest {

    private long cursorTime = 0;
    private List<String> keys = null;

    @Override
    protected Object transformResult(Object data) {
        return processResponse((JSONObject) data);
    }

    @Override
    protected Object decodeResponse(HttpResponse response) throws DecodeResponseException {
        return decodeSyncResponse(response);
    }

    @Override
    protected void onResultReady(Object data) {
        onResponseData((JSONObject) data);
    }

    public SyncRequest(long rev, List<String> keys) {
        super(HostConfig.getSyncUrl(), Constants.DEFAULT_REQUEST);
        this.cursorTime = rev;
        this.keys = keys;
    }

    protected void onResponseData(JSONObject data) {
        // The superclass delivery happens before the URL handler sees the data.
        super.onResultReady(data);
        GlobalConfig.INSTANCE.getUrlHandler().handleData(data);
    }

    protected JSONObject decodeSyncResponse(HttpResponse response) throws DecodeResponseException {
        JSONObject json = ResponseUtils.parseJsonObject(response);
        try {
            long lastRev = json.getLong("cursorTime");
            getSyncState().setSyncCursorTime(lastRev);
            getSyncState().setSyncLastTime(TimeUtils.currentServerTime());
            // When this request was built with cursorTime 0, stored sync data is cleared before
            // the new data is returned.
            if (cursorTime == 0) {
                getSyncState().setSyncData(null);
            }
            return json.getJSONObject("data");
        } catch (Exception e) {
            // Any failure, such as a missing cursorTime or data field, becomes
            // DecodeResponseException. If only data is missing, the cursor and last-sync time have
            // already been saved.
            throw new DecodeResponseException();
        }
    }

    @Override
    protected void bindCall(HttpRequest call) {
        super.bindCall(call);
        JSONObject json = new JSONObject();
        try {
            json.put("cursorTime", cursorTime);
            // keys is omitted when null or empty, and keys = ["salt"] is sent as "keys":["salt"].
            if (!CollectionUtils.isEmpty(keys)) {
                json.put("keys", new JSONArray(keys));
            }
            // productId is SolarApp's getEnvironment value.
            json.put("productId", SolarApp.getSolarApp().getEnvironment());

            ResponseUtils.setJsonBody(call, json.toString());
        } catch (JSONException e) {
            // should not happen
        }
    }

    private CommonPrefs getSyncState() {
        return AppDataSource.getInstance().getPrefs();
    }

    protected JSONObject processResponse(JSONObject data) {
        // Subclasses can override this to replace the decoded data, and the base returns it
        // unchanged.
        return data;
    }

    @Override
    protected String getPath() {
        return "/sync::POST";
    }
}
