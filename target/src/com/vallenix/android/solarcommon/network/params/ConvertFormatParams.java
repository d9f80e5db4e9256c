package com.vallenix.android.solarcommon.network.params;

public class ConvertFormatParams extends ParamList {

    /**
     * Starts with a single convertFormat pair; more can still be added with add().
     */
    public ConvertFormatParams(String format) {
        super();
        add("convertFormat", format);
    }
}
