/** Stand-in for the Bukkit API (no registry serves it): colour codes in chat text. */
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    public static final char COLOR_CHAR = '\u00A7';
    /**
     * Has no x, so an alternate code before x stays untranslated here, unlike Bukkit, whose list
     * holds x and X.
     */
    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && CODES.indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    public static String stripColor(String input) {
        if (input == null) return null;
        return STRIP.matcher(input).replaceAll("");
    }
}
