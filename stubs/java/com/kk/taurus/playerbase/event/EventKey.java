// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// the keys of the values that event Bundles carry.
package com.kk.taurus.playerbase.event;

public interface EventKey {
    String INT_DATA = "int_data";
    String BOOL_DATA = "bool_data";
    String SERIALIZABLE_DATA = "serializable_data";
    String INT_ARG1 = "int_arg1";
    String INT_ARG2 = "int_arg2";
    String INT_ARG3 = "int_arg3";
}
