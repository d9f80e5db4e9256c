package com.vallenix.android.solarcommon.contract;

/**
 * Empty tag interface; it declares nothing for implementers to supply.
 */
public interface ContractTag {
}
