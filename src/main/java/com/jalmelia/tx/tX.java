/*
 * Returns its argument unchanged on every call, with no lookup.
 */
package com.jalmelia.tx;

/** The game's text in the player's language. No translations ship, so text comes back as given. */
public class tX {
    public static String T(String text) {
        return text;
    }
}
