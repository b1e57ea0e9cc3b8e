package com.velbevan.workplus.ui.component.dialogFragment;

/**
 * An alert shown to the user, as its button listeners see it.
 */
public interface AtworkAlertInterface {

    void dismiss();

    interface ClickListener {
        void onClick(AtworkAlertInterface dialog);
    }

    interface OnEditInputListener {
        void onEditInput(String inputValue);
    }
}
