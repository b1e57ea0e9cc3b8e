package com.selnotro.atwork.modules.group.module

import android.os.Parcelable

/**
 * What to do with the contact or app the user picks on a selection or search screen.
 */
abstract class SelectToHandleAction : Parcelable
