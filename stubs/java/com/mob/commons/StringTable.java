// Stand-in for MobTech's table of hidden strings (com.mob.commons.StringTable): hidden strings stay
// hidden, so every entry reads as empty.
package com.mob.commons;

public class StringTable {

    public static String get(int index) {
        return "";
    }

    public static String a(int index) {
        return get(index);
    }
}
