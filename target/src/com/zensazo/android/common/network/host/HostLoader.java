package com.zensazo.android.common.network.host;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Host加载器
 */
public abstract class HostLoader {
    private List<HostSets> hostSetsList = new LinkedList<HostSets>();
    private String         name;

    String getName() {
        return name;
    }

    /**
     * register a host sets
     *
     * @param hostSets host sets
     */
    public HostLoader register(HostSets hostSets) {
        // The check is by identity, so registering the same instance again is a no-op.
        for (HostSets existed : hostSetsList) {
            if (existed == hostSets) {
                return this;
            }
        }
        hostSets.setLoader(this);
        // While name is null the sets are only linked; no listener call and no applyHosts happen.
        if (name != null) {
            // The listener is told before the hosts are applied.
            hostSets.notifyHostChanged(getName());
            applyHosts(hostSets.getHostGroup().getHosts());
        }
        hostSetsList.add(hostSets);
        return this;
    }

    public abstract void applyHosts(Collection<HostInfo> hosts);
}
