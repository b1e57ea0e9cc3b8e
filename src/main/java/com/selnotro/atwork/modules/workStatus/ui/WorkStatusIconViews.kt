package com.selnotro.atwork.modules.workStatus.ui

import android.widget.ImageView
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIcon

/** [ImageView.displayWorkStatusIconName] for callers that pass the view first. */
fun displayWorkStatusIconName(imageView: ImageView, iconName: String) = imageView.displayWorkStatusIconName(iconName)

/** [ImageView.displayWorkStatusIcon] for callers that pass the view first. */
fun displayWorkStatusIcon(imageView: ImageView, workStatusIcon: WorkStatusIcon) = imageView.displayWorkStatusIcon(workStatusIcon)
