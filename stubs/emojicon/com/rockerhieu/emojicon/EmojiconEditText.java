// Stand-in for rockerhieu's emojicon library (com.rockerhieu.emojicon.EmojiconEditText): an EditText that sizes its emojis as they are typed.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Re-marks its emojis at the text size after every change. */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getText() != null) {
            EmojiconHandler.addEmojis(getContext(), getText(), (int) getTextSize());
        }
    }
}
