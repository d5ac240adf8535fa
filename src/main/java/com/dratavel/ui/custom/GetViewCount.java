package com.dratavel.ui.custom;

/**
 * Shortens view and reaction counts for the list rows: 999 stays "999", 1250 becomes "1.2K",
 * 3400000 "3.4M", 2000000000 "2B". The tenth is cut, not rounded, so 999999 gives "999.9K".
 */
public class GetViewCount {

    private static final String[] SUFFIXES = {"K", "M", "B"};

    public String prettyCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int unit = 1000;
        int index = 0;
        while (index < SUFFIXES.length - 1 && count / unit >= 1000) {
            unit *= 1000;
            index++;
        }
        int tenths = (int) ((long) count * 10 / unit);
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return number + SUFFIXES[index];
    }
}
