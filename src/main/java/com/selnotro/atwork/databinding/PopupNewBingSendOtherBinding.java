/*
 * Wraps an existing pop-up under a ConstraintLayout root that holds a change-time text, a
 * send-other text and a project switch; the root is also exposed as vRootView. bind looks up the
 * three children by id and either builds the holder or throws, naming the first id it could not
 * find.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.selnotro.atwork.R;

public final class PopupNewBingSendOtherBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvChangeTime;

    @NonNull
    public final TextView tvSendOther;

    @NonNull
    public final ConstraintLayout vRootView;

    @NonNull
    public final WorkplusSwitchCompat wsSendOther;

    private PopupNewBingSendOtherBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvChangeTime, @NonNull TextView tvSendOther,
            @NonNull ConstraintLayout vRootView, @NonNull WorkplusSwitchCompat wsSendOther) {
        this.rootView = rootView;
        this.tvChangeTime = tvChangeTime;
        this.tvSendOther = tvSendOther;
        this.vRootView = vRootView;
        this.wsSendOther = wsSendOther;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupNewBingSendOtherBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // id is set before each lookup so that a break leaves the failing id for the message
        // below.
        missingId: {
            id = R.id.tvChangeTime;
            TextView tvChangeTime = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeTime == null) {
                break missingId;
            }

            id = R.id.tvSendOther;
            TextView tvSendOther = ViewBindings.findChildViewById(rootView, id);
            if (tvSendOther == null) {
                break missingId;
            }

            // The root doubles as vRootView, so no lookup is made for it and it always equals
            // getRoot.
            ConstraintLayout vRootView = (ConstraintLayout) rootView;

            id = R.id.wsSendOther;
            // The switch must be a WorkplusSwitchCompat or a subclass of it; a different view type
            // with this id throws ClassCastException at this assignment.
            WorkplusSwitchCompat wsSendOther = ViewBindings.findChildViewById(rootView, id);
            if (wsSendOther == null) {
                break missingId;
            }

            // All lookups succeeded here; the root cast requires a ConstraintLayout at the top of
            // the layout.
            return new PopupNewBingSendOtherBinding((ConstraintLayout) rootView, tvChangeTime,
                    tvSendOther, vRootView, wsSendOther);
        }
        // getResourceName gives the readable name of the missing id, which becomes part of the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
