package com.obrabex.libs.carins.service.location;

import com.elrara.libs.AreaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The provinces in pinyin order, with the position of each initial letter for the index bar.
 */
public class ProvinceIndexer {
    private final List<AreaItem> provinces = new ArrayList<AreaItem>();

    /** The list the adapter shows; setProvinces refills it in place. */
    public List<AreaItem> getProvinceList() {
        return provinces;
    }

    public void setProvinces(List<AreaItem> list) {
        provinces.clear();
        provinces.addAll(list);
        Collections.sort(provinces, new Comparator<AreaItem>() {
            @Override
            public int compare(AreaItem a, AreaItem b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
    }

    /** Position of the first province whose pinyin starts with the letter, or -1. */
    public int getPosition(char letter) {
        for (int i = 0; i < provinces.size(); i++) {
            String pinyin = provinces.get(i).getPinyin();
            if (pinyin.length() > 0 && pinyin.charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /** The initial letter shown before a province's name. */
    public static String letterOf(AreaItem item) {
        String pinyin = item.getPinyin();
        return pinyin.length() > 0 ? pinyin.substring(0, 1) : "";
    }
}
