package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brands, and the initial letter of each for the index bar: the letter the app's brand list
 * (asset car_brand.json) gives it, a Latin first letter as is, else '#'.
 */
public class BrandData {
    private static Map<String, Character> letters;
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
    public int getPosition(Context context, char letter) {
        for (int i = 0; i < brands.size(); i++) {
            if (letterOf(context, brands.get(i)) == letter) {
                return i;
            }
        }
        return -1;
    }

    public static char letterOf(Context context, String name) {
        Character known = letters(context).get(name);
        if (known != null) {
            return known;
        }
        char first = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? first : '#';
    }

    private static synchronized Map<String, Character> letters(Context context) {
        if (letters == null) {
            letters = new HashMap<String, Character>();
            try {
                InputStream in = context.getAssets().open("car_brand.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject brand = array.getJSONObject(i);
                    String letter = brand.optString("letter");
                    if (letter.length() > 0) {
                        letters.put(brand.getString("name"), Character.toUpperCase(letter.charAt(0)));
                    }
                }
            } catch (Exception e) {
                // no brand list: names fall back to their first letter
            }
        }
        return letters;
    }
}
