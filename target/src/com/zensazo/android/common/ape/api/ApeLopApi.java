package com.zensazo.android.common.ape.api;

import com.zensazo.android.common.ape.host.HostSetsConfig;
import com.zensazo.android.common.ape.http.ApeHttpClients;
import com.zensazo.android.common.app.util.DeviceUtils;
import com.zensazo.android.common.network.NetworkManager;
import com.zensazo.android.common.network.api.BaseApi;
import com.zensazo.android.common.network.host.HostSets;

public class ApeLopApi implements BaseApi {

    private static HostSets hostSets;

    static {
        hostSets = new HostSetsConfig.Builder()
                .withLopHosts()
                .build();
        NetworkManager.getInstance().getHostListener().register(hostSets);
    }

    private static String getRootUrl() {
        return ApeHttpClients.wssPrefix + hostSets.getHostGroup().getHostUrl("lop");
    }

    private static String getPrefix() {
        return getRootUrl() + ":8443/v1";
    }

    public static String getYtkLopUrl(int productId) {
        return getPrefix() + "?version=" +
                DeviceUtils.getVersionName() +
                "&productId=" + productId
                ;
    }

}
