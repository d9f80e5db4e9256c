package com.zensazo.android.common.network.host;

/**
 * Host Info
 */
public class HostInfo {
    public final String address;
    public final boolean secure;
    public final boolean debug;

    public HostInfo(String address, boolean secure, boolean debug) {
        this.address = address;
        this.secure = secure;
        this.debug = debug;
    }

    /**
     * Equality covers address, secure and debug, and hashCode uses the same three fields, so equal
     * infos hash alike in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HostInfo hostInfo = (HostInfo) o;

        if (secure != hostInfo.secure) return false;
        if (debug != hostInfo.debug) return false;
        return address != null ? address.equals(hostInfo.address) : hostInfo.address == null;
    }

    @Override
    public int hashCode() {
        // A null address hashes as 0 and still combines with both flags.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (secure ? 1 : 0);
        result = 31 * result + (debug ? 1 : 0);
        return result;
    }
}
