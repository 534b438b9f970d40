/*
 * Builds, once at class load, a static table of filter names and codes, plus a list of category
 * ids. addFilter appends to filterNames and filterCodes together, so index i in one matches index
 * i in the other; for example, index 1 is "Cordoba" with code 103. Call order, not the code, fixes
 * each filter's index, and the codes within a block are not ascending.
 */
package com.pridatix.camera;

import java.util.ArrayList;

public abstract class FilterRegistry {

    public static final ArrayList<Integer> filterCodes;
    public static final ArrayList<String> filterNames;
    public static final ArrayList<Integer> categoryIds;

    static {
        categoryIds = new ArrayList<>();
        filterCodes = new ArrayList<>();
        filterNames = new ArrayList<>();

        // These ids are only stored here; nothing in this class ties them to the filters.
        categoryIds.add(10);
        categoryIds.add(20);
        categoryIds.add(30);
        categoryIds.add(40);
        categoryIds.add(41);
        categoryIds.add(50);
        categoryIds.add(51);
        categoryIds.add(60);
        categoryIds.add(61);
        categoryIds.add(70);
        categoryIds.add(71);

        // Added first, so index 0 is "No Filter" with code 0.
        addFilter("No Filter", 0);

        addFilter("Cordoba", 103);
        addFilter("Jakarta", 101);
        addFilter("Toronto", 105);
        addFilter("Osaka", 100);
        addFilter("Houston", 118);
        addFilter("Godiva", 102);
        addFilter("Calhoun", 117);
        addFilter("Bailey", 110);
        addFilter("Fresno", 104);
        addFilter("Salerno", 108);
        addFilter("Seoul", 113);
        addFilter("Fiona", 107);
        addFilter("Fern", 119);
        addFilter("Nice", 109);
        addFilter("Perth", 106);
        addFilter("Munich", 115);
        addFilter("Dallas", 111);
        addFilter("Aiken", 114);
        addFilter("Misty", 112);
        addFilter("Rome", 116);

        addFilter("June", 200);
        addFilter("Lake", 211);
        addFilter("Fall", 206);
        addFilter("Rapids", 202);
        addFilter("Beach", 203);
        addFilter("Breeze", 212);
        addFilter("Canyon", 201);
        addFilter("Boardwalk", 215);
        addFilter("Placid", 207);
        addFilter("September", 217);
        addFilter("Peak", 204);
        addFilter("Noon", 216);
        addFilter("Trail", 218);
        addFilter("Den", 210);
        addFilter("Forest", 209);
        addFilter("Windmill", 205);
        addFilter("Desert", 208);
        addFilter("Limelight", 213);
        addFilter("Trek", 214);

        addFilter("1960", 302);
        addFilter("1930", 301);
        addFilter("Full Moon", 303);
        addFilter("Hollywood", 300);
        addFilter("Sundown", 305);
        addFilter("Campfire", 304);
    }

    /**
     * A later call appends a new last pair and never checks for a repeated name or code.
     */
    public static void addFilter(String name, int id) {
        filterCodes.add(id);
        filterNames.add(name);
    }
}
