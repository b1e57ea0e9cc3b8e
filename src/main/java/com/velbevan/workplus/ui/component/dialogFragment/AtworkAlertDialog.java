/*
 * The constructor builds the whole view tree in code. A rounded white card holds a body column
 * (icon, title, scrolling message, input label, two input fields, tip), then a divider, then a row
 * with the two buttons. It sizes the window to 80% of the screen width and then applies the type.
 * The button click handlers are wired once there and read the listener fields and mDismissOnBright
 * at click time, so the setters work in any order, before or after show. setType only toggles
 * which of the title, message and input views are visible. show does nothing for a finishing or
 * destroyed activity and hides a visible title with no text.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.velbevan.workplus.ui.component.R;
import com.velbevan.workplus.ui.component.scrollView.MaxHeightScrollView;

/**
 * The app's alert: an optional icon and title, a scrolling message (or an input field), an
 * optional tip, and two buttons: the "dead" one (cancel) and the "bright" one (confirm).
 * SIMPLE has no title, CLASSIC has one, INPUT asks for one line, INPUT2 for a longer text.
 * Both buttons close the alert after their listener ran, unless the bright listener was set
 * with setClickBrightColorListenerWithoutDismiss. On the input types, a bright click first hands
 * the typed text to the OnEditInputListener.
 */
public class AtworkAlertDialog extends Dialog implements AtworkAlertInterface {

    public enum Type {
        SIMPLE, CLASSIC, INPUT, INPUT2
    }

    /**
     * Set only by setType. It is read at click and keyboard time to choose between INPUT2's
     * multi-line field and the single-line field.
     */
    private Type mType;

    private final ImageView mIvAlertIcon;
    private final TextView mTvTitle;
    private final MaxHeightScrollView mSvContent;
    private final TextView mTvContent;
    private final TextView mTvInputContent;
    /**
     * Shown only for INPUT, yet getInputValue, showInput and hideInput use it for every type
     * except INPUT2.
     */
    public final EditText mEtInputContent;
    public final EditText mEtInputContent2;
    private final TextView mTvBottomTip;
    private final TextView mTvDeadBtn;
    private final View mVBtnDivider;
    private final TextView mTvBrightBtn;

    @Nullable
    private ClickListener mBrightListener;
    @Nullable
    private ClickListener mDeadListener;
    @Nullable
    private OnEditInputListener mOnEditInputListener;
    /**
     * True after setClickBrightColorListener, false after
     * setClickBrightColorListenerWithoutDismiss; whichever was called last wins. The dead button
     * dismisses regardless.
     */
    private boolean mDismissOnBright = true;

    public AtworkAlertDialog(Context context) {
        this(context, Type.CLASSIC);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context);
        // Must come before setContentView, as a window feature has to be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in px. At density 3.0 this is 60 px, and half of it, 30 px, spaces the body rows.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(padding, padding, padding, padding / 2);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mIvAlertIcon = new ImageView(context);
        mIvAlertIcon.setVisibility(View.GONE);
        int iconSize = (int) (56 * density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.bottomMargin = padding / 2;
        body.addView(mIvAlertIcon, iconParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setGravity(Gravity.CENTER);
        body.addView(mTvTitle, matchWidth(0));

        mSvContent = new MaxHeightScrollView(context);
        mSvContent.setId(R.id.sw_content_board_progress);
        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvContent.setTextColor(Color.DKGRAY);
        mTvContent.setGravity(Gravity.CENTER);
        mSvContent.addView(mTvContent);
        // The message sits inside the scroll view, so a long text scrolls inside the card.
        body.addView(mSvContent, matchWidth(padding / 2));

        mTvInputContent = new TextView(context);
        mTvInputContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvInputContent.setTextColor(Color.DKGRAY);
        mTvInputContent.setVisibility(View.GONE);
        body.addView(mTvInputContent, matchWidth(padding / 2));

        mEtInputContent = new EditText(context);
        mEtInputContent.setSingleLine(true);
        // Both input fields are added and start visible; setType then hides whichever ones the
        // type does not use.
        body.addView(mEtInputContent, matchWidth(padding / 2));

        mEtInputContent2 = new EditText(context);
        mEtInputContent2.setMinLines(3);
        mEtInputContent2.setGravity(Gravity.TOP | Gravity.START);
        body.addView(mEtInputContent2, matchWidth(padding / 2));

        mTvBottomTip = new TextView(context);
        mTvBottomTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvBottomTip.setTextColor(Color.GRAY);
        mTvBottomTip.setGravity(Gravity.CENTER);
        mTvBottomTip.setVisibility(View.GONE);
        body.addView(mTvBottomTip, matchWidth(padding / 2));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // Hairline height. The cast binds before the division, so density 3.0 gives 3/2 = 1 px,
        // while density 1.5 gives 1/2 = 0, which max raises to 1 px.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density / 2)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        mTvDeadBtn = makeButton(context, android.R.string.cancel, Color.GRAY);
        buttons.addView(mTvDeadBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mVBtnDivider = new View(context);
        mVBtnDivider.setBackgroundColor(0xFFE5E5E5);
        // Same hairline width as the horizontal line, for the vertical divider between the
        // buttons.
        buttons.addView(mVBtnDivider, new LinearLayout.LayoutParams(Math.max(1, (int) density / 2), ViewGroup.LayoutParams.MATCH_PARENT));
        mTvBrightBtn = makeButton(context, android.R.string.ok, 0xFF3366FF);
        buttons.addView(mTvBrightBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // The dead listener runs while the dialog is still showing; dismiss then triggers any
        // OnDismissListener.
        mTvDeadBtn.setOnClickListener(v -> {
            if (null != mDeadListener) {
                mDeadListener.onClick(this);
            }
            dismiss();
        });
        mTvBrightBtn.setOnClickListener(v -> {
            // On the input types the typed text is handed over first, so it has reached
            // OnEditInputListener before the bright listener runs. On SIMPLE and CLASSIC this step
            // is skipped even if the listener is set.
            if (null != mOnEditInputListener && (Type.INPUT == mType || Type.INPUT2 == mType)) {
                mOnEditInputListener.onEditInput(getInputValue());
            }
            if (null != mBrightListener) {
                mBrightListener.onClick(this);
            }
            if (mDismissOnBright) {
                dismiss();
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width, so a 1080 px wide screen gives an 864 px alert; the height
            // follows the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Applied last, after every view it toggles has been created.
        setType(type);
    }

    /**
     * Full width, content height and the given top margin. Each body row gets its own instance.
     */
    private static LinearLayout.LayoutParams matchWidth(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private static TextView makeButton(Context context, @StringRes int text, @ColorInt int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private String getInputValue() {
        // INPUT2 reads the multi-line field; every other type, including SIMPLE and CLASSIC, reads
        // the single-line one.
        EditText input = Type.INPUT2 == mType ? mEtInputContent2 : mEtInputContent;
        return input.getText().toString();
    }

    public AtworkAlertDialog setType(Type type) {
        mType = type;
        boolean input = Type.INPUT == type || Type.INPUT2 == type;
        // SIMPLE hides the title; the other types show it, though show hides it again while it has
        // no text.
        mTvTitle.setVisibility(Type.SIMPLE == type ? View.GONE : View.VISIBLE);
        mSvContent.setVisibility(input ? View.GONE : View.VISIBLE);
        mEtInputContent.setVisibility(Type.INPUT == type ? View.VISIBLE : View.GONE);
        mEtInputContent2.setVisibility(Type.INPUT2 == type ? View.VISIBLE : View.GONE);
        return this;
    }

    public AtworkAlertDialog setTitleText(@Nullable String title) {
        mTvTitle.setText(title);
        // Makes the title visible even on SIMPLE. A null or empty title is still hidden by show.
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setTitleText(@StringRes int title) {
        return setTitleText(getContext().getString(title));
    }

    public AtworkAlertDialog hideTitle() {
        mTvTitle.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog setContent(@Nullable CharSequence content) {
        mTvContent.setText(content);
        return this;
    }

    public AtworkAlertDialog setContent(@StringRes int content) {
        return setContent(getContext().getString(content));
    }

    public AtworkAlertDialog setContentTextColor(@ColorInt int color) {
        mTvContent.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setAlertIcon(@DrawableRes int iconRes) {
        mIvAlertIcon.setImageResource(iconRes);
        mIvAlertIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setBottomTip(@StringRes int tip) {
        mTvBottomTip.setText(tip);
        mTvBottomTip.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setBrightBtnText(@Nullable String text) {
        mTvBrightBtn.setText(text);
        return this;
    }

    public AtworkAlertDialog setBrightBtnText(@StringRes int text) {
        return setBrightBtnText(getContext().getString(text));
    }

    public AtworkAlertDialog setDeadBtnText(@Nullable String text) {
        mTvDeadBtn.setText(text);
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(@StringRes int text) {
        return setDeadBtnText(getContext().getString(text));
    }

    public AtworkAlertDialog setBrightBtnTextColor(@ColorInt int color) {
        mTvBrightBtn.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setDeadBtnTextColor(@ColorInt int color) {
        mTvDeadBtn.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog hideDeadBtn() {
        mTvDeadBtn.setVisibility(View.GONE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog showDeadBtn() {
        mTvDeadBtn.setVisibility(View.VISIBLE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog hideBrightBtn() {
        mTvBrightBtn.setVisibility(View.GONE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog showBrightBtn() {
        mTvBrightBtn.setVisibility(View.VISIBLE);
        refreshButtonDivider();
        return this;
    }

    private void refreshButtonDivider() {
        // The divider shows only between two visible buttons. With one button gone, the other
        // fills the row through its weight of 1.
        boolean both = View.VISIBLE == mTvDeadBtn.getVisibility() && View.VISIBLE == mTvBrightBtn.getVisibility();
        mVBtnDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public AtworkAlertDialog setClickBrightColorListener(@Nullable ClickListener listener) {
        mBrightListener = listener;
        // Resets the flag, so an earlier WithoutDismiss call no longer keeps the alert open.
        mDismissOnBright = true;
        return this;
    }

    public AtworkAlertDialog setClickBrightColorListenerWithDismiss(@Nullable ClickListener listener) {
        return setClickBrightColorListener(listener);
    }

    public AtworkAlertDialog setClickBrightColorListenerWithoutDismiss(@Nullable ClickListener listener) {
        mBrightListener = listener;
        // After a bright click the alert stays open, so the listener or its caller must dismiss
        // it.
        mDismissOnBright = false;
        return this;
    }

    public AtworkAlertDialog setClickDeadColorListener(@Nullable ClickListener listener) {
        mDeadListener = listener;
        return this;
    }

    public AtworkAlertDialog setOnEditInputListener(@Nullable OnEditInputListener listener) {
        mOnEditInputListener = listener;
        return this;
    }

    public AtworkAlertDialog setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public AtworkAlertDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        // Applies one setting to both the back key and taps outside the card.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * The text above the input field.
     */
    public AtworkAlertDialog setInputContent(@StringRes int content) {
        mTvInputContent.setText(content);
        mTvInputContent.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setInputHint(@Nullable String hint) {
        mEtInputContent.setHint(hint);
        // The hint goes to both fields, so it shows on whichever field the type makes visible.
        mEtInputContent2.setHint(hint);
        return this;
    }

    public AtworkAlertDialog setInputHint(@StringRes int hint) {
        return setInputHint(getContext().getString(hint));
    }

    public AtworkAlertDialog setInputType(int inputType) {
        // Only the single-line field gets the input type; INPUT2's field keeps its multi-line
        // setup.
        mEtInputContent.setInputType(inputType);
        return this;
    }

    /**
     * Puts [content] into the input field, with the cursor at its end.
     */
    public AtworkAlertDialog setInputEditContent(@Nullable String content) {
        mEtInputContent.setText(content);
        // Places the cursor after the last character; for a 5-character content the selection
        // index is 5.
        mEtInputContent.setSelection(mEtInputContent.getText().length());
        mEtInputContent2.setText(content);
        mEtInputContent2.setSelection(mEtInputContent2.getText().length());
        return this;
    }

    /**
     * Puts [label] into the input field, all of it selected when [selectAll], so typing replaces
     * it.
     */
    public AtworkAlertDialog setEditTextLabel(@Nullable String label, boolean selectAll) {
        // Affects only the single-line field, the one INPUT shows.
        mEtInputContent.setText(label);
        if (selectAll) {
            mEtInputContent.selectAll();
        } else {
            mEtInputContent.setSelection(mEtInputContent.getText().length());
        }
        return this;
    }

    public AtworkAlertDialog setEditMaxLength(int maxLength) {
        // One filter array replaces any earlier filters on both fields. A maxLength of 20 stops
        // typing at 20 characters.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        mEtInputContent.setFilters(filters);
        mEtInputContent2.setFilters(filters);
        return this;
    }

    /**
     * Focuses the input field and opens the keyboard for it.
     */
    public void showInput(@Nullable Activity activity) {
        // Picks the field the current type shows, using the same rule as getInputValue.
        EditText input = Type.INPUT2 == mType ? mEtInputContent2 : mEtInputContent;
        input.requestFocus();
        Window window = getWindow();
        if (null != window) {
            // Asks the window to keep the soft keyboard visible while the dialog has focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // A given activity is preferred as the source of the input method service; otherwise the
        // dialog's own context is used.
        Context context = null != activity ? activity : getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Posted to the field's queue, so the request runs after the pending focus change and
            // layout.
            input.post(() -> imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    /**
     * Closes the keyboard of the input field.
     */
    public void hideInput(@Nullable Activity activity) {
        Context context = null != activity ? activity : getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            EditText input = Type.INPUT2 == mType ? mEtInputContent2 : mEtInputContent;
            // Uses the window token of the field the type shows, so the keyboard tied to that
            // window closes.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        // Strips ContextWrapper layers, such as the theme wrapper a Dialog puts around its
        // context, until an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A finishing or destroyed activity gets no dialog; show returns without adding a window.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // Hides a visible but empty title, for example on CLASSIC when setTitleText was never
        // called, so no blank gap shows above the message.
        if (TextUtils.isEmpty(mTvTitle.getText()) && View.VISIBLE == mTvTitle.getVisibility()) {
            mTvTitle.setVisibility(View.GONE);
        }
        super.show();
    }
}
