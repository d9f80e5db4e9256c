package com.zensazo.android.common.ape.host;

import com.zensazo.android.common.network.host.HostGroup;
import com.zensazo.android.common.network.host.HostSets;

import java.util.HashMap;
import java.util.Map;

/**
 * Each environment type gets its own host group, keyed by host name.
 */
public class HostSetsConfig {

    public static class Builder {

        private HostSets.HostSetsBuilder hostSetsBuilder = new HostSets.HostSetsBuilder();

        private Map<String, HostGroup.HostGroupBuilder> configs = new HashMap<>();

        /**
         * All four groups are created up front so the with* methods can call get() without null
         * checks. Each with* method must set every environment.
         */
        public Builder() {
            configs.put(HostSets.Type.DEV.getName(),
                    new HostGroup.HostGroupBuilder().setName(HostSets.Type.DEV.getName()));
            configs.put(HostSets.Type.TST.getName(),
                    new HostGroup.HostGroupBuilder().setName(HostSets.Type.TST.getName()));
            configs.put(HostSets.Type.PRE.getName(),
                    new HostGroup.HostGroupBuilder().setName(HostSets.Type.PRE.getName()));
            configs.put(HostSets.Type.OL.getName(),
                    new HostGroup.HostGroupBuilder().setName(HostSets.Type.OL.getName()));
        }

        /**
         * Every environment also gets a second CDN host under "cdn_alt".
         */
        public Builder withCdnHosts() {
            configs.get(HostSets.Type.DEV.getName()).addHost("cdn", "media-test.example");
            configs.get(HostSets.Type.TST.getName()).addHost("cdn", "media-test.example");
            configs.get(HostSets.Type.PRE.getName()).addHost("cdn", "media-cdn.example");
            configs.get(HostSets.Type.OL.getName()).addHost("cdn", "media-cdn.example");

            configs.get(HostSets.Type.DEV.getName()).addHost("cdn_alt", "media-test2.example");
            configs.get(HostSets.Type.TST.getName()).addHost("cdn_alt", "media-test2.example");
            configs.get(HostSets.Type.PRE.getName()).addHost("cdn_alt", "media-cdn2.example");
            configs.get(HostSets.Type.OL.getName()).addHost("cdn_alt", "media-cdn2.example");

            return this;
        }

        public Builder withGalleryHosts() {
            // Gallery hosts are registered with addSecureHost, unlike the cdn and lop hosts.
            configs.get(HostSets.Type.DEV.getName()).addSecureHost("gallery", "media-test.example");
            configs.get(HostSets.Type.TST.getName()).addSecureHost("gallery", "media-test.example");
            configs.get(HostSets.Type.PRE.getName()).addSecureHost("gallery", "media.example");
            configs.get(HostSets.Type.OL.getName()).addSecureHost("gallery", "media.example");
            return this;
        }

        public Builder withLopHosts() {
            configs.get(HostSets.Type.DEV.getName()).addHost("lop", "socket-test.example");
            configs.get(HostSets.Type.TST.getName()).addHost("lop", "socket-test.example");
            configs.get(HostSets.Type.PRE.getName()).addHost("lop", "socket.example");
            configs.get(HostSets.Type.OL.getName()).addHost("lop", "socket.example");
            return this;
        }

        public HostSets build() {
            // HashMap iteration order is unspecified, so groups are added in no fixed order.
            // Lookups must go by name, not by position.
            for (HostGroup.HostGroupBuilder builder : configs.values()){
                hostSetsBuilder.addHostGroup(builder.build());
            }
            return hostSetsBuilder.build();
        }

    }

}
