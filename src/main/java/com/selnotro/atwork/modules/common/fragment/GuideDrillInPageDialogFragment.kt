/*
 * Shows a dialog guide that lays a hole background view over the screen, cuts a hole around an
 * anchor view, and places a guide line and text below it. Callers must set the anchor geometry
 * (through either drillReferenceCenter overload) and the text (through setGuideContent) before the
 * view is created. onViewCreated reads those fields once to configure the hole, the line margins
 * and the text. The tvIknown button dismisses the dialog, and onDismiss then runs any listener
 * registered with setOnDismissListener.
 */
package com.selnotro.atwork.modules.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.databinding.FragmentGuideDrillInPageBinding
import com.selnotro.atwork.infrastructure.utils.extension.dp2px

/**
 * 内嵌中引导页的 dialog
 */
class GuideDrillInPageDialogFragment : BasicUIDialogFragment() {

    private var _binding: FragmentGuideDrillInPageBinding? = null


    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding
        get() = _binding!!

    @StringRes
    private var guideTextRes: Int? = null

    //引导视图之需要摘取的点
    private var anchorViewX: Float = 0f
    private var anchorViewY: Float = 0f
    private var anchorViewSize: Float = 0f
    private var drillReferenceCenterSize: Float = 0f
    private var drillRadius: Float = 0f





    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGuideDrillInPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerListener()
        guideTextRes?.let {
            binding.tvGuide.setText(it)
        }

        binding.vDrillHoleBg.drillReferenceCenter(anchorViewX, anchorViewY, anchorViewSize,
            drillReferenceCenterSize, drillRadius)

        //此处绘制由view挖空处到引导文字的虚拟引导线
        with(binding.vLine) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            // The line starts at the hole's bottom edge and horizontal centre. drillY is truncated
            // to Int before the Float size is added, so drillY=90.6 with size 60 gives topMargin
            // 150.
            lp.topMargin = (binding.vDrillHoleBg.drillY.toInt() + anchorViewSize).toInt()
            lp.leftMargin = (binding.vDrillHoleBg.drillX + anchorViewSize / 2).toInt()
            layoutParams = lp
        }

        //这里在dialog measure，layout后面做，确保可以确定最终位置
        binding.clGuideArea.doOnPreDraw { guideArea ->
            // 引导文字区域以引导线为中心水平摆放，并保持在dialog范围内
            val lineCenterX = binding.vLine.x + binding.vLine.width / 2f
            // maxX keeps the area's right edge inside the dialog. It floors at 0 when the area is
            // wider than the dialog, so coerceIn never gets an empty range. For example,
            // lineCenterX 50 and width 200 give -50, which is clamped to 0.
            val maxX = (view.width - guideArea.width).toFloat().coerceAtLeast(0f)
            guideArea.x = (lineCenterX - guideArea.width / 2f).coerceIn(0f, maxX)
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    private fun registerListener() {
        binding.tvIknown.setOnClickListener {
            dismiss()
        }
    }

    private var onDismissListener: (() -> Unit)? = null

    /** Called once the guide has been closed. */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    /** The same, with the position and sizes in whole pixels. */
    fun drillReferenceCenter(x: Int, y: Int, size: Int, referenceCenterSize: Int) {
        // Forwards to the Float overload, which fills in the default radius.
        drillReferenceCenter(x.toFloat(), y.toFloat(), size.toFloat(), referenceCenterSize.toFloat())
    }

    /**
     * 设置引导文字
     */
    fun setGuideContent(@StringRes textRes: Int) {
        this.guideTextRes = textRes
    }

    /**
     * 设置被引导（待打孔）的view的坐标、size大小。
     * @param referenceCenterSize 打孔中心区域的size。
     */
    fun drillReferenceCenter(x: Float, y: Float, size: Float, referenceCenterSize: Float, radius: Float = 4f.dp2px.toFloat()) {
        anchorViewX = x
        anchorViewY = y
        this.anchorViewSize = size

        this.drillReferenceCenterSize = referenceCenterSize
        this.drillRadius = radius
    }

}
