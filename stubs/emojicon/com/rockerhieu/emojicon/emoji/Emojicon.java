// Stand-in for rockerhieu's emojicon library (com.rockerhieu.emojicon.emoji.Emojicon): one emoji.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    /** The emoji's characters. */
    public String getEmoji() {
        return emoji;
    }
}
