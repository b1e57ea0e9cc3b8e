/*
 * Shows text with emoji icons drawn at a chosen pixel size, and widens its measured width by a
 * fixed amount. Every setText call copies the text into a SpannableStringBuilder and lets
 * EmojiconHandler add emoji spans sized by mEmojiconSize before TextView displays it. init sets
 * that size once, from the Emojicon styleable or else the current text size, and then re-applies
 * the existing text.
 */
package com.selnotro.atwork.modules.richtext.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.R;

public class EmojiconRichTextView extends TextView {

    /**
     * Pixel size passed to EmojiconHandler; it stays 0 while the superclass constructor runs.
     */
    private int mEmojiconSize;

    public EmojiconRichTextView(Context context) {
        super(context);
        init(null);
    }

    public EmojiconRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "skin-theme/default/theme/BMWGroup_Cond_Regular.ttf"));
        init(attrs);
    }

    public EmojiconRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            // With no attributes, icons match the current font size, for example 42 px text gives
            // 42 px icons.
            mEmojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            a.recycle();
        }
        // change to emoji text
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            // SpannableStringBuilder needs non-null text, so null is shown as empty.
            text = "";
        }
        Spannable spannable = new SpannableStringBuilder(text);
        EmojiconHandler.addEmojis(getContext(), spannable, mEmojiconSize);
        super.setText(spannable, type);

    }

    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        // Only text set after this call uses the new size.
        mEmojiconSize = pixels;
    }

    // widens the measured width by 6 pixels
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // The extra width is added after the spec was applied and is not checked against it again:
        // measured 100 px becomes 106 px.
        int properWith = (int) (6f) + measuredWidth;
        this.setMeasuredDimension(properWith, getMeasuredHeight());
    }
}
