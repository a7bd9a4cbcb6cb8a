/*
 * Only two colours exist; the helpers translate and strip codes by regular expression.
 */
package org.bukkit;

import java.util.regex.Pattern;

/** Stand-in for Bukkit's ChatColor: the colours the plugin names, and the colour-code helpers. */
public enum ChatColor {
    RED('c'),
    GREEN('a');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "[0-9a-fk-orA-FK-OR]";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")",
                String.valueOf(COLOR_CHAR));
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll(COLOR_CHAR + CODES, "");
    }
}
