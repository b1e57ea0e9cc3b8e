/*
 * Text helpers: a null-safe emptiness check, a display length that counts non-ASCII characters
 * double, and random strings drawn with SecureRandom.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.security.SecureRandom;

public final class StringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Length as shown to users: an ASCII character counts 1, any other character (e.g. Chinese)
     * counts 2.
     */
    public static int getWordCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        // The loop steps by code point, so a surrogate pair such as an emoji counts once, as 2;
        // "a中" gives 1 + 2 = 3.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            count += codePoint < 0x80 ? 1 : 2;
            i += Character.charCount(codePoint);
        }
        return count;
    }

    /**
     * A random string of [count] characters drawn from letters and/or digits.
     */
    public static String random(int count, boolean letters, boolean numbers) {
        String pool = (letters ? LETTERS : "") + (numbers ? NUMBERS : "");
        // With both flags false the pool would be empty, so letters and digits are both used
        // instead.
        if (pool.isEmpty()) {
            pool = LETTERS + NUMBERS;
        }
        // A negative count makes the StringBuilder throw NegativeArraySizeException; a count of
        // zero gives "".
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(pool.charAt(RANDOM.nextInt(pool.length())));
        }
        return builder.toString();
    }
}
