/*
 * NetworkManager is created lazily with double-checked locking, and its configuration getters
 * forward to a callbacks object. The host sets are static and filled by the HostLoader that
 * getHostListener creates. For each host, that loader pre-resolves the address through
 * HttpDnsResolver when one exists. Secure hosts go into the persistent set and debug hosts into
 * the preferred set.
 */
package com.zensazo.android.common.network;

import com.zensazo.android.common.network.dns.HttpDnsConfig;
import com.zensazo.android.common.network.dns.HttpDnsResolver;
import com.zensazo.android.common.network.host.HostInfo;
import com.zensazo.android.common.network.host.HostLoader;

import java.net.CookieStore;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide holder that delegates configuration to callbacks. The delegating getters
 * dereference callbacks directly; it starts as a DefaultNetworkCallbacks instance.
 */
public final class NetworkManager {

    /**
     * Every configuration value defaults to null or false and errors are dropped, so callers of
     * the forwarding getters must handle null.
     */
    public static class DefaultNetworkCallbacks {
        public String getBaseUrl() {
            return null;
        }

        public Map<String, String> getCommonHeaders() {
            return null;
        }

        public CookieStore getCookieStore() {
            return null;
        }

        public HttpDnsConfig getConfig() {
            return null;
        }

        public boolean isLoggable() {
            return false;
        }

        public void logError(String hostname, Throwable error) {
        }
    }

    /**
     * The field is volatile so that the double-checked lock in getInstance publishes only a fully
     * constructed instance.
     */
    private static volatile NetworkManager instance;

    /**
     * Static and returned directly by the getters, so callers see, and can change, the live sets.
     */
    private static Set<String> persistentHosts = new HashSet<String>();
    private static Set<String> preferredHosts = new HashSet<String>();

    private DefaultNetworkCallbacks callbacks = new DefaultNetworkCallbacks();
    private static boolean initialized;
    private volatile HostLoader hostListener;

    /**
     * Private constructor prevents instantiation from other classes.
     */
    private NetworkManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return this.callbacks.getBaseUrl();
    }

    public Set<String> getPersistentHosts() {
        return persistentHosts;
    }

    public Set<String> getPreferredHosts() {
        return preferredHosts;
    }

    public Map<String, String> getCommonHeaders() {
        return callbacks.getCommonHeaders();
    }

    public CookieStore getCookieStore() {
        return callbacks.getCookieStore();
    }

    public HttpDnsConfig getHttpDnsConfig() {
        return callbacks.getConfig();
    }

    public boolean isLoggable() {
        return callbacks.isLoggable();
    }

    public void logError(String hostname, Throwable error) {
        callbacks.logError(hostname, error);
    }

    /**
     * Created lazily with the same pattern and the same class-wide monitor as getInstance, so
     * every caller shares one loader.
     */
    public HostLoader getHostListener() {
        if (hostListener == null) {
            synchronized (NetworkManager.class) {
                if (hostListener == null) {
                    hostListener = new HostLoader() {
                        @Override
                        public void applyHosts(Collection<HostInfo> hostInfos) {
                            // Null when NetworkManager has no HttpDnsConfig; the hosts are then
                            // still sorted into the sets, just not pre-resolved.
                            HttpDnsResolver helper = HttpDnsResolver.getInstance();
                            for (HostInfo host : hostInfos) {
                                if (helper != null) {
                                    // Passing true skips the isLoggable check in resolve, so
                                    // pre-resolution is queued even when isLoggable is false.
                                    helper.resolve(host.address, true);
                                }
                                // A host marked both secure and debug goes into both sets;
                                // repeated addresses collapse because these are sets.
                                if (host.secure) {
                                    persistentHosts.add(host.address);
                                }
                                if (host.debug) {
                                    preferredHosts.add(host.address);
                                }
                            }
                        }
                    };
                }
            }
        }
        return hostListener;
    }

}
