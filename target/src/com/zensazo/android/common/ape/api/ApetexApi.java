package com.zensazo.android.common.ape.api;

import com.zensazo.android.common.ape.host.HostSetsConfig;
import com.zensazo.android.common.ape.http.ApeHttpClients;
import com.zensazo.android.common.network.NetworkManager;
import com.zensazo.android.common.network.api.ApiClientFactory;
import com.zensazo.android.common.network.host.HostSets;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class ApetexApi {

    private static HostSets hostSets;

    static {
        hostSets = new HostSetsConfig.Builder()
                .withCdnHosts()
                .build();
        hostSets.setListener(new HostSets.HostChangeListener() {
            @Override
            public void onHostChanged(String hostType) {
                // The service is rebuilt on each host change with the default client, because its
                // base URL is the CDN root.
                formulaService = new ApiClientFactory()
                        .createService(FormulaService.class, getCdnUrl());
            }
        });
        NetworkManager.getInstance().getHostListener().register(hostSets);
    }

    private static String getCdnUrl() {
        // Only the "cdn" key is used here, not "cdn_alt".
        return ApeHttpClients.httpsPrefix + hostSets.getHostGroup().getHostUrl("cdn");
    }

    private static FormulaService formulaService;

    private interface FormulaService {
        @GET
        Call<List<String>> listFormula(@Url String encodedText);
    }

}
