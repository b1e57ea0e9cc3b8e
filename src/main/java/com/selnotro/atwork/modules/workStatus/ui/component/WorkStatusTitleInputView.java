/*
 * Builds the input in code, with no layout file: a vertical layout holding a horizontal row and a
 * line under it. The row holds a weighted EditText and a clear icon. A text watcher keeps the
 * icon's visibility in step with the text, and getters expose the inner views so callers can set
 * text and listen for changes.
 */
package com.selnotro.atwork.modules.workStatus.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;


/**
 * A one-line input with a clear button and a line under it: the title of a work status. The clear
 * button shows while there is text; tapping it empties the input.
 */
public class WorkStatusTitleInputView extends LinearLayout {

    private final EditText etInput;
    private final ImageView ivCancel;
    private final View vLineBottom;

    public WorkStatusTitleInputView(Context context) {
        this(context, null);
    }

    public WorkStatusTitleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        etInput = new EditText(context);
        etInput.setSingleLine(true);
        // Width 0 with weight 1 makes the input take all the row width that the icon leaves.
        row.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ivCancel = new ImageView(context);
        // Hidden at first; only the text watcher below ever shows it.
        ivCancel.setVisibility(GONE);
        // Clearing goes through setText, which fires the watcher, so the icon hides itself again.
        ivCancel.setOnClickListener(v -> etInput.setText(""));
        row.addView(ivCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        vLineBottom = new View(context);
        // The line is 1 pixel high, not 1 dp.
        addView(vLineBottom, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A disabled input never shows the icon, even when it has text. The check runs
                // only when the text changes, so enabling or disabling the input later leaves the
                // icon as it was until the next edit.
                ivCancel.setVisibility(etInput.isEnabled() && s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEtInput() {
        return etInput;
    }

    public ImageView getIvCancel() {
        return ivCancel;
    }

    public View getVLineBottom() {
        return vLineBottom;
    }

    /** The text typed, as it stands. */
    public String getText() {
        return etInput.getText().toString();
    }
}
