package com.vallenix.android.solarcommon.util;

public abstract class CharUtils {

    /**
     * Coarse class of a single character; OTHER covers anything outside the first three.
     */
    public enum CharType {
        LETTER, DIGIT, CHINESE, OTHER
    }
}
