package com.selnotro.atwork.component.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The row holder of the app's list adapter under its older package.
 */
public class BaseViewHolder extends com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
