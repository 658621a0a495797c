/*
 * Supplies the fixed rescue and insurance phone lists shown by the phone list screen. The numbers
 * live in two insertion-ordered static maps from name to number, filled once when
 * PhoneNumberTables is first used. PhoneDirectoryLoader copies their entries into PhoneEntry
 * objects, marks the first entry of each list as selected and hands both lists to the callback.
 * The selected flag is what PhoneListAdapter uses to choose the typed row layout.
 */
package com.elrara.apps.vtr.phonelist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhoneDirectory {
    public interface DirectoryCallback{
        void onLoaded(List<PhoneEntry> rescueEntries, List<PhoneEntry> insuranceEntries);
    }

    static class PhoneNumberTables {
        /**
         * LinkedHashMap keeps insertion order, so list order follows the put calls in fillTables.
         */
        private static LinkedHashMap<String, String> rescueNumbers = new LinkedHashMap<>();
        private static LinkedHashMap<String, String> insuranceNumbers = new LinkedHashMap<>();

        static {
            fillTables();
        }

        /**
         * Returns a new list on each call, so callers can iterate it without holding a live view
         * of the map's entry set.
         */
        static List<Map.Entry<String,String>> rescueEntries() {
            return new ArrayList<>(rescueNumbers.entrySet());
        }

        static List<Map.Entry<String,String>> insuranceEntries() {
            return new ArrayList<>(insuranceNumbers.entrySet());
        }

        private static void fillTables() {
            rescueNumbers.put( "大陆汽车救援", "");
            rescueNumbers.put("中联车盟道路救援", "");
            rescueNumbers.put( "","95500");

            insuranceNumbers.put("","95512");
            insuranceNumbers.put("中国人保汽车保险","95518");
            insuranceNumbers.put("","95500");
            insuranceNumbers.put("中华联合汽车保险", "95585");
            insuranceNumbers.put("大地汽车保险","95590");
            insuranceNumbers.put("天安汽车保险","95505");
            insuranceNumbers.put("","95502");
            insuranceNumbers.put("","95510");
            insuranceNumbers.put("","95569");
            insuranceNumbers.put("","95589");
            insuranceNumbers.put("都邦汽车保险","95586");
            insuranceNumbers.put("","95552");
            insuranceNumbers.put("","");
            insuranceNumbers.put("","");
            insuranceNumbers.put("大众汽车保险","95507");
            insuranceNumbers.put("天平汽车保险","95550");
            insuranceNumbers.put("","95506");
            insuranceNumbers.put("","95556");
            insuranceNumbers.put("","");
            insuranceNumbers.put("中国人寿财险","95519");
            insuranceNumbers.put("","");
            insuranceNumbers.put("","");
            insuranceNumbers.put("","");
            insuranceNumbers.put("","");
            insuranceNumbers.put("","");
        }
    }

    public static class PhoneEntry {
        private final String name;
        private final String number;
        private final String type;

        /**
         * Mutable and false until set; PhoneListAdapter maps true to view type 0.
         */
        private boolean selected;

        public PhoneEntry(String name, String number, String type) {
            this.name = name;
            this.number = number;
            this.type = type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public String getType() {
            return this.type;
        }

        public String getName() {
            return this.name;
        }

        public String getNumber() {
            return this.number;
        }

        /**
         * Removes hyphens for dialing, so "12-345-678" becomes "12345678"; getNumber keeps them
         * for display.
         */
        public String getDialableNumber() {
            return number.replace("-","");
        }
    }

    public static class PhoneDirectoryLoader {
        /**
         * Runs on the caller's thread and calls back before returning.
         */
        public static void load(DirectoryCallback callback) {
            List<PhoneEntry> rescueEntries = new ArrayList<>();
            List<PhoneEntry> insuranceEntries = new ArrayList<>();
            for(Map.Entry<String,String> entry : PhoneNumberTables.rescueEntries()) {
                rescueEntries.add(new PhoneEntry(entry.getKey() , entry.getValue(), ""));
            }
            // get(0) needs at least one entry or it throws IndexOutOfBoundsException. Marking this
            // entry makes the first row of each section use the typed layout.
            rescueEntries.get(0).setSelected(true);

            for(Map.Entry<String,String> entry : PhoneNumberTables.insuranceEntries()) {
                insuranceEntries.add(new PhoneEntry(entry.getKey(), entry.getValue(), ""));
            }
            insuranceEntries.get(0).setSelected(true);

            callback.onLoaded(rescueEntries, insuranceEntries);
        }
    }
}
