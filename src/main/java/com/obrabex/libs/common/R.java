package com.obrabex.libs.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class style {
        public static final int obrabex_libs_translateActivity=0x7f0801a3;
    }
}
