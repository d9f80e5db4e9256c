package com.vallenix.android.solarcommon.contract;

/**
 * Marker interface with no members; implementing it adds no behaviour.
 */
public interface ContractMarker {
}
