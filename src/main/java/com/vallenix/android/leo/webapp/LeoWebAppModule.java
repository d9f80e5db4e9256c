/*
 * Web-app module that passes the string from each invoke call to an ImageActionHandler built
 * around the injected WebApp. The activity lifecycle callbacks have empty bodies. initDelegate
 * must run after webApp is bound and before the first invoke.
 */
package com.vallenix.android.leo.webapp;

import com.vallenix.android.solar.webapp.WebApp;
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks;
import com.vallenix.android.solar.webappapi.annotation.BindWebApp;
import com.vallenix.android.solar.webappapi.annotation.MainModule;
import com.vallenix.android.solar.webappapi.annotation.WebAppApi;
import com.vallenix.android.solar.webappapi.annotation.WebAppApiMethod;

@MainModule
@WebAppApi
public class LeoWebAppModule implements ActivityCallbacks {

    @BindWebApp
    public WebApp webApp;

    private ImageActionHandler imageActionHandler;

    public void initDelegate() {
        // The handler keeps the webApp value seen at this moment.
        imageActionHandler = new ImageActionHandler(webApp);
    }

    @WebAppApiMethod
    public void invoke(String data) {
        // Until initDelegate has run, imageActionHandler is null and this call throws
        // NullPointerException.
        imageActionHandler.handleImageAction(data);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionAlwaysDenyRequests, int[] grantedResults) {

    }

    @Override
    public void onPause() {

    }
}
