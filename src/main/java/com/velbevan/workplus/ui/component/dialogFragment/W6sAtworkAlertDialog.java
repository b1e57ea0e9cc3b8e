package com.velbevan.workplus.ui.component.dialogFragment;

import android.content.Context;

/**
 * The same alert as AtworkAlertDialog, under the name the newer screens use, with its own Type
 * names for them.
 */
public class W6sAtworkAlertDialog extends AtworkAlertDialog {

    public enum Type {
        SIMPLE, CLASSIC, INPUT, INPUT2;

        AtworkAlertDialog.Type toAlertType() {
            return AtworkAlertDialog.Type.valueOf(name());
        }
    }

    public W6sAtworkAlertDialog(Context context) {
        super(context);
    }

    public W6sAtworkAlertDialog(Context context, Type type) {
        super(context, type.toAlertType());
    }

    public W6sAtworkAlertDialog setType(Type type) {
        super.setType(type.toAlertType());
        return this;
    }
}
