/*
 * Singleton function object that binds the fragment's root view through the generated bind method.
 * It can be used wherever a (View) -> binding lambda is expected.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.view.View

import com.selnotro.atwork.databinding.FragmentSystemDiagnostricsBinding

private object SystemDiagnosticsBindingFactory : (View) -> FragmentSystemDiagnostricsBinding {

    override fun invoke(view: View): FragmentSystemDiagnostricsBinding {
        return FragmentSystemDiagnostricsBinding.bind(view)
    }
}
