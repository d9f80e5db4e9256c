package com.zensazo.android.common.network.host;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Host集合，可根据设置切换Host
 */
public abstract class HostSets {

    // Environment Type
    public enum Type {
        DEV("dev"),
        TST("test"),
        PRE("pre"),
        OL("online"),
        /**
         * UDF carries a null name.
         */
        UDF(null);

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    private HostChangeListener listener;
    //HostLoader
    private HostLoader loader;
    //多个host
    private Map<String, HostGroup> hostGroups = new HashMap<String, HostGroup>();

    /**
     * Private, so instances come only from HostSetsBuilder.build.
     */
    private HostSets() {
    }

    public void setListener(HostChangeListener listener) {
        this.listener = listener;
    }

    public void setLoader(HostLoader loader) {
        this.loader = loader;
    }

    private void putHostGroup(@NonNull HostGroup hostGroup) {
        // Keyed by group name; a later group with the same name replaces the earlier one.
        hostGroups.put(hostGroup.name, hostGroup);
    }

    private HostGroup findHostGroup(@NonNull String name) {
        // Unknown names fall back to getDefaultHostGroup, which is null when no group was marked
        // default.
        if (hostGroups.containsKey(name)) {
            return hostGroups.get(name);
        } else {
            return getDefaultHostGroup();
        }
    }

    protected abstract HostGroup getDefaultHostGroup();

    public HostGroup getHostGroup() {
        // Needs a loader set first; the loader's name picks the group.
        return findHostGroup(loader.getName());
    }

    public void notifyHostChanged(String name) {
        if (listener != null) {
            listener.onHostChanged(name);
        }
    }

    public interface HostChangeListener {
        public void onHostChanged(String name);
    }

    public static class HostSetsBuilder {
        private Set<HostGroup> hostGroups = new HashSet<HostGroup>();
        private HostGroup defaultGroup;

        public HostSetsBuilder addHostGroup(HostGroup hostGroup) {
            return addHostGroup(hostGroup, false);
        }

        public HostSetsBuilder addHostGroup(HostGroup hostGroup, boolean isDefault) {
            hostGroups.add(hostGroup);
            // If several groups are marked default, the last one added wins.
            if (isDefault) {
                defaultGroup = hostGroup;
            }
            return this;
        }

        public HostSets build() {
            HostSets hostSets = new HostSets() {
                @Override
                protected HostGroup getDefaultHostGroup() {
                    return defaultGroup;
                }
            };

            // HashSet order is unspecified, so with duplicate names which group is kept is
            // unspecified too.
            for (HostGroup hostGroup : hostGroups) {
                hostSets.putHostGroup(hostGroup);
            }
            return hostSets;
        }
    }
}
