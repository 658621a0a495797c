/*
 * Builds two static letter-to-character tables once, in the class's static initializer, and
 * supplies a fixed list of index labels. Both tables have all 26 upper-case letters as keys, but
 * I, U and V map to null. A get on those letters returns null, just as for an absent key.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify;

import java.util.HashMap;

/**
 * Surname Indices; "I", "U" and "V" have no character.
 */

public class SurnameIndex {
    private static HashMap<Character, Character> primaryMap;
    private static HashMap<Character, Character> secondaryMap;

    /**
     * Holds no instance state; everything is static.
     */
    public SurnameIndex() {

    }

    static {
        primaryMap = new HashMap<Character, Character>();
        primaryMap.put('A', '\u963f');
        primaryMap.put('B', '\u516b');
        primaryMap.put('C', '\u5693');
        primaryMap.put('D', '\u5491');
        primaryMap.put('E', '\u59b8');
        primaryMap.put('F', '\u53d1');
        primaryMap.put('G', '\u65ee');
        primaryMap.put('H', '\u54c8');
        primaryMap.put('I', null);
        primaryMap.put('J', '\u8ba5');
        primaryMap.put('K', '\u5494');
        primaryMap.put('L', '\u5783');
        primaryMap.put('M', '\u5988');
        primaryMap.put('N', '\u62cf');
        primaryMap.put('O', '\u5662');
        primaryMap.put('P', '\u5991');
        primaryMap.put('Q', '\u4e03');
        primaryMap.put('R', '\u5465');
        primaryMap.put('S', '\u4ee8');
        primaryMap.put('T', '\u4ed6');
        primaryMap.put('U', null);
        primaryMap.put('V', null);
        primaryMap.put('W', '\u5c72');
        primaryMap.put('X', '\u5915');
        primaryMap.put('Y', '\u4e2b');
        primaryMap.put('Z', '\u5e00');

        secondaryMap = new HashMap<Character, Character>();
        // Each entry here is the primary table's value for the next letter that has one: A gets
        // B's, H gets J's and T gets W's. Z's value is found only in this table.
        secondaryMap.put('A', '\u516b');
        secondaryMap.put('B', '\u5693');
        secondaryMap.put('C', '\u5491');
        secondaryMap.put('D', '\u59b8');
        secondaryMap.put('E', '\u53d1');
        secondaryMap.put('F', '\u65ee');
        secondaryMap.put('G', '\u54c8');
        secondaryMap.put('H', '\u8ba5');
        secondaryMap.put('I', null);
        secondaryMap.put('J', '\u5494');
        secondaryMap.put('K', '\u5783');
        secondaryMap.put('L', '\u5988');
        secondaryMap.put('M', '\u62cf');
        secondaryMap.put('N', '\u5662');
        secondaryMap.put('O', '\u5991');
        secondaryMap.put('P', '\u4e03');
        secondaryMap.put('Q', '\u5465');
        secondaryMap.put('R', '\u4ee8');
        secondaryMap.put('S', '\u4ed6');
        secondaryMap.put('T', '\u5c72');
        secondaryMap.put('U', null);
        secondaryMap.put('V', null);
        secondaryMap.put('W', '\u5915');
        secondaryMap.put('X', '\u4e2b');
        secondaryMap.put('Y', '\u5e00');
        secondaryMap.put('Z', '\u7cf3');
    }

    /**
     * Builds a new array on each call: "*" followed by 22 letters that leave out E, I, U and V,
     * for 23 labels in all.
     */
    public static String[] getIndexLetters() {
        return new String[] { "*", "A", "B", "C", "D", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "W", "X", "Y", "Z" };
    }
}
