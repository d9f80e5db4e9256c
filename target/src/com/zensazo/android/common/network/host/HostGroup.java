package com.zensazo.android.common.network.host;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Host Group
 * <p>
 * 每个Host分组所有Host都有一个唯一的key
 * </p>
 */
public class HostGroup {

    /**
     * HostSets keys groups by this field when they are added, so changing it afterwards does not
     * move the group.
     */
    public String name;
    private Map<String, HostInfo> hosts;

    private HostGroup() {
        hosts = new HashMap<String, HostInfo>();
    }

    /**
     * @param key host key
     * @return host address
     */
    public String getHostUrl(String key) {
        // An unknown key throws NullPointerException, because get returns null.
        return hosts.get(key).address;
    }

    public Collection<HostInfo> getHosts() {
        // This is a live view of the map, so hosts added later through the builder show up here.
        return hosts.values();
    }

    public static class HostGroupBuilder {
        private HostGroup hostGroup;

        public HostGroupBuilder() {
            hostGroup = new HostGroup();
        }

        public HostGroupBuilder setName(@NonNull String name) {
            hostGroup.name = name;
            return this;
        }

        public HostGroupBuilder addHost(@NonNull String name, @NonNull String url) {
            return addHost(name, url, false, false);
        }

        public HostGroupBuilder addSecureHost(@NonNull String name, @NonNull String url) {
            return addHost(name, url, true, false);
        }

        /**
         * @param name   host name
         * @param url    host url
         * @param secure secure flag
         * @param debug  debug mode
         * @return HostGroupBuilder
         */
        public HostGroupBuilder addHost(@NonNull String name, @NonNull String url, boolean secure,
                                        boolean debug) {
            // Adding a host under an existing name replaces the earlier entry.
            hostGroup.hosts.put(name, new HostInfo(url, secure, debug));
            return this;
        }

        public HostGroup build() {
            // Returns the builder's own instance, not a copy; later builder calls still change
            // this group.
            return hostGroup;
        }
    }
}
