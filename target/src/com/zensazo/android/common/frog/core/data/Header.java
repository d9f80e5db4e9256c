package com.zensazo.android.common.frog.core.data;

import android.text.TextUtils;

import com.vallenix.frog.v2.protobuf.Frog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User and device description that goes with each entry, serializable to JSON and protobuf.
 */
public class Header {
    final long userId; 
    final int device; 
    final String deviceId;
    final String osVersion; 
    final String appVersion;
    final String model;   
    final String manufacturer;    
    final String operator;
    final String phoneNumber;
    final double screenSize;
    final double screenWidth; 
    final double screenHeight; 
    final String imei;   
    
    /**
     * Unlike Entry, header extras start empty.
     */
    final Map<String, String> extras = new HashMap<String, String>();
    
    public Header(long userId, int device, String deviceId, String osVersion,
            String appVersion, String model, String manufacturer,
            String operator, String phoneNumber, double screenSize,
            double screenWidth, double screenHeight, String imei) {
        super();
        this.userId = userId;
        this.device = device;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.model = model;
        this.manufacturer = manufacturer;
        this.operator = operator;
        this.phoneNumber = phoneNumber;
        this.screenSize = screenSize;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.imei = imei;
    }
    
    
    /**
     * Reads what toJson writes. userId, device, the three screen values and extensions are
     * required and throw JSONException when missing; the string fields fall back to empty strings
     * through optString.
     */
    public Header(JSONObject json) throws JSONException{
        this.userId = json.getLong("userId");
        this.device = json.getInt("device");
        this.deviceId = json.optString("deviceId");
        this.osVersion = json.optString("osVersion");
        this.appVersion = json.optString("appVersion");
        this.model = json.optString("model");
        this.manufacturer = json.optString("manufacturer");
        this.operator = json.optString("operator");
        this.phoneNumber = json.optString("phoneNumber");
        this.screenSize = json.getDouble("screenSize");
        this.screenWidth = json.getDouble("screenWidth");
        this.screenHeight = json.getDouble("screenHeight");
        this.imei = json.optString("imei");
        JSONObject extensions = json.getJSONObject("extensions");
        Iterator<String> it = extensions.keys();
        for (;it.hasNext();) {
            String key = it.next();
            this.extras.put(key, extensions.optString(key));
        }
    }
    
    public Header putExtra(String key, String value){
        this.extras.put(key, value);
        return this;
    }
    
    /**
     * These key names must match the ones the JSON constructor reads, or a round trip loses fields
     * or throws.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", this.userId);
        json.put("device", this.device);
        json.put("deviceId", this.deviceId);
        json.put("osVersion", this.osVersion);
        json.put("appVersion", this.appVersion);
        json.put("model", this.model);
        json.put("manufacturer", this.manufacturer);
        json.put("operator", this.operator);
        json.put("phoneNumber", this.phoneNumber);
        json.put("screenSize", this.screenSize);
        json.put("screenWidth", this.screenWidth);
        json.put("screenHeight", this.screenHeight);
        json.put("imei", this.imei);
        // Extras go out as an object of strings, which the JSON constructor reads back into
        // extras.
        json.put("extensions", new JSONObject(this.extras));
        return json.toString(); 
    }
    
    public Frog.Header toProtobuf(){
        Frog.Header.HeaderBuilder b = Frog.Header.newBuilder()
                .setUserId(userId)
                .setDevice(device)
                .setDeviceId(deviceId)
                .setOsVersion(osVersion)
                .setAppVersion(appVersion)
                .setModel(model)
                .setManufacturer(manufacturer)
                .setOperator(operator)
                .setPhoneNumber(phoneNumber)
                .setScreenSize(screenSize)
                .setScreenWidth(screenWidth)
                .setScreenHeight(screenHeight)
                .setImei(imei);
        // Header extras are written as extensions, whereas Entry writes its extras as keyValues.
        for(Map.Entry<String, String> entry : extras.entrySet()) {
            b.addExtension(Frog.KeyValue.newBuilder()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build());
        }
        return b.build();
    }
    
    /**
     * Two headers are equal when every scalar field matches and both extras maps hold the same
     * keys and values; TextUtils.equals treats two null strings as equal.
     */
    @Override
    public boolean equals(Object rhs){
        if (this == rhs) {
            return true;
        }
        if (!(rhs instanceof Header)) {
            return false;
        } else {
            boolean equals = false;
            Header other = (Header) rhs;
            // The screen values are doubles compared with ==, so a NaN in one makes it unequal to
            // any other header holding the same fields.
            equals = this.userId == other.userId
                    && TextUtils.equals(this.appVersion, other.appVersion)
                    && this.device == other.device
                    && TextUtils.equals(this.deviceId, other.deviceId)
                    && TextUtils.equals(this.osVersion, other.osVersion)
                    && TextUtils.equals(this.model, other.model)
                    && TextUtils.equals(this.manufacturer, other.manufacturer)
                    && TextUtils.equals(this.operator, other.operator)
                    && TextUtils.equals(this.phoneNumber, other.phoneNumber)
                    && this.screenSize == other.screenSize
                    && this.screenWidth == other.screenWidth
                    && this.screenHeight == other.screenHeight
                    && TextUtils.equals(this.imei, other.imei);
            if (!equals){
                return false;
            }
            // Equal sizes plus every key of this map matching in the other is what makes the
            // extras equal.
            if (this.extras.size() != other.extras.size()){
                return false;
            }
            Set<String> keys = this.extras.keySet();
            for (String key: keys){
                if (!TextUtils.equals(this.extras.get(key), other.extras.get(key))){
                    return false;
                }
            }
            return true;
        }
    }
}
