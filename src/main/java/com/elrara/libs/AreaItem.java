/*
 * Immutable, serializable area that AddressService builds from region data: name, code, pinyin and
 * whether it has child areas.
 */
package com.elrara.libs;

import java.io.Serializable;

/**
 * One area of the region data: a province or a city.
 */
public class AreaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String code;
    private final String pinyin;
    private final boolean hasChild;

    public AreaItem(String name, String code, String pinyin, boolean hasChild) {
        this.name = name;
        this.code = code;
        this.pinyin = pinyin;
        this.hasChild = hasChild;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** Upper-case pinyin, "" when unknown. */
    public String getPinyin() {
        // Upper-cased on each call with the default locale, so "guangdong" returns "GUANGDONG";
        // the stored value keeps its original case.
        return pinyin == null ? "" : pinyin.toUpperCase();
    }

    public boolean hasChild() {
        return hasChild;
    }
}
