// Stand-in for rockerhieu's emojicon library (com.rockerhieu.emojicon.EmojiconHandler): gives the emojis of a text their display size.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Marks each emoji of a text with a size span so it shows emojiSize pixels high (the platform's
 * emoji font draws it). Spans from an earlier call are replaced.
 */
public final class EmojiconHandler {

    /** The size span this handler puts on emojis. */
    static final class EmojiconSpan extends AbsoluteSizeSpan {
        EmojiconSpan(int size) {
            super(size);
        }
    }

    private EmojiconHandler() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        for (EmojiconSpan old : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        if (emojiSize <= 0) return;
        int i = 0;
        int length = text.length();
        while (i < length) {
            int cp = Character.codePointAt(text, i);
            if (!isEmoji(cp)) {
                i += Character.charCount(cp);
                continue;
            }
            int start = i;
            i += Character.charCount(cp);
            // the emoji's modifiers, variation selectors and ZWJ-joined parts belong to it
            while (i < length) {
                int next = Character.codePointAt(text, i);
                if (next == 0x200D && i + 1 < length) {
                    i += 1;
                    i += Character.charCount(Character.codePointAt(text, i));
                } else if (next == 0xFE0F || (next >= 0x1F3FB && next <= 0x1F3FF) || next == 0x20E3) {
                    i += Character.charCount(next);
                } else {
                    break;
                }
            }
            text.setSpan(new EmojiconSpan(emojiSize), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
                || (cp >= 0x2190 && cp <= 0x21FF)
                || (cp >= 0x2300 && cp <= 0x23FF);
    }
}
