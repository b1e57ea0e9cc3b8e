/*
 * Function object that turns an inflated view into its FragmentMessageNoticeDiagnostricsBinding,
 * usable wherever a (View) -> binding lambda is expected.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.view.View
import com.selnotro.atwork.databinding.FragmentMessageNoticeDiagnostricsBinding

private object MessageNoticeDiagnosisBinder : (View) -> FragmentMessageNoticeDiagnostricsBinding {
    override fun invoke(view: View) = FragmentMessageNoticeDiagnostricsBinding.bind(view)
}
