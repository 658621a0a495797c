package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The brands, and the initial letter of each (by pinyin) for the index bar.
 */
public class BrandData {
    /** The first character, in pinyin order, of each initial letter A..Z (none for I, U, V). */
    private static final String LETTER_BOUNDS = "阿八嚓哒妸发旮哈**咔垃痳拏噢妑七呥仨他**夕丫帀";
    private final List<String> brands = new ArrayList<String>();

    public void setBrands(List<String> list) {
        brands.clear();
        if (list != null) {
            brands.addAll(list);
        }
    }

    public List<String> getBrands() {
        return brands;
    }

    /** Position of the first brand with the initial letter, or -1. */
    public int getPosition(char letter) {
        for (int i = 0; i < brands.size(); i++) {
            if (letterOf(brands.get(i)) == letter) {
                return i;
            }
        }
        return -1;
    }

    /** Initial letter of a name: a Latin first letter as is, a Chinese one by its pinyin. */
    public static char letterOf(String name) {
        if (name == null || name.length() == 0) {
            return '#';
        }
        char first = Character.toUpperCase(name.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return first;
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        String head = name.substring(0, 1);
        char letter = '#';
        for (int i = 0; i < LETTER_BOUNDS.length(); i++) {
            String bound = LETTER_BOUNDS.substring(i, i + 1);
            if ("*".equals(bound)) {
                continue;
            }
            if (collator.compare(head, bound) >= 0) {
                letter = (char) ('A' + i);
            } else {
                break;
            }
        }
        return letter;
    }
}
