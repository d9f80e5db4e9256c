/*
 * Callbacks for resume, pause, activity results and permission results, which WebAppJsBridge
 * relays to its helpers.
 */
package com.vallenix.android.solar.webappapi.annotation;

public interface ActivityCallbacks {

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Object extra);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
