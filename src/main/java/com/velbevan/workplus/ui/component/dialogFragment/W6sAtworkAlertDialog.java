package com.velbevan.workplus.ui.component.dialogFragment;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The same alert as AtworkAlertDialog, under the name the newer screens use.
 */
public class W6sAtworkAlertDialog extends AtworkAlertDialog {

    public W6sAtworkAlertDialog(@NonNull Context context) {
        super(context);
    }

    public W6sAtworkAlertDialog(@NonNull Context context, @NonNull Type type) {
        super(context, type);
    }
}
