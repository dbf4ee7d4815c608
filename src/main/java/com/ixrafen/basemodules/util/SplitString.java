/*
 * Splits a string into pieces of a given word count, taking a word end to be a space that follows
 * a non-space character. count() applies the same rule to the whole string. The constructor needs
 * a non-null string, because it reads the string's length at once.
 */
package com.ixrafen.basemodules.util;

import android.util.Log;

import java.util.ArrayList;

public class SplitString {

    String string;

    public SplitString(String string) {
        this.string = string;

        Log.e("lenght", String.valueOf(string.length()));

        Log.e("count", "" + count());
    }

    // Cuts the text into pieces of at most `max` words each
    public ArrayList<String> split(int max) {

        Log.e("max", String.valueOf(max));


        ArrayList<String> strings = new ArrayList<>();

        int j = 0;

        int temp = 0;

        // Index 0 and the last character are never tested. Example: "a b c d" with max 2 finds
        // spaces at 1, 3 and 5 and cuts "a b" at 3. The tail becomes " c d", so every later piece
        // starts with the space it was cut at. A max of zero or less never matches and gives one
        // piece.
        for (int i = 1; i < string.length() - 1; i++) {
            if (string.charAt(i) == ' ' && string.charAt(i - 1) != ' ') {

                j++;

                if (j == max) {
                    j = 0;
                    strings.add(string.substring(temp, i));
                    temp = i;
                }
            }
        }
        strings.add(string.substring(temp, string.length()));
        return strings;
    }

    /**
     * Counts spaces that follow a non-space, skipping the last character, so "a b c" gives 2, one
     * fewer than its words.
     */
    public int count() {
        int count = 0;
        for (int i = 1; i < string.length() - 1; i++) {
            if (string.charAt(i) == ' ' && string.charAt(i - 1) != ' ') count++;
        }

        return count;
    }
}
