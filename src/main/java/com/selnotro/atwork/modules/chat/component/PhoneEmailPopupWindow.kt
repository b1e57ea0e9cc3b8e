/*
 * A dialog fragment that offers actions for a phone number or an email address. Type 1 fills in
 * phone texts and type 2 fills in email texts, and each button reports a code to the caller's
 * ItemClick: jump reports jumpType, copy reports 3, and cancel or a tap on the root reports 4. The
 * dialog never dismisses itself on a tap, so the callback must act on the code.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.w6s.ctxApp

class PhoneEmailPopupWindow(context: Context, type: Int, textData: String, itemClick: ItemClick): BasicUIDialogFragment() {

    /**
     * The framework uses this no-argument form when it re-creates the fragment. It gives type 0,
     * empty text and a callback that ignores clicks.
     */
    constructor() : this(ctxApp, 0, "", object : ItemClick { override fun onItemClick(type: Int) {} })

    private var type = 0
    /**
     * jumpType stays 0 for any type other than 1 or 2, so the jump button then reports 0.
     */
    private var jumpType = 0
    private lateinit var itemClick: ItemClick
    private var textData = ""

    /**
     * Copies the constructor arguments into the fields that onCreateView reads later.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.type = type
        this.itemClick = itemClick
        this.textData = textData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the text and the
        // caller's ItemClick, so it closes instead of showing buttons that do nothing.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.component_phone_email_pop,null)
        val llPop = contentView.findViewById<View>(R.id.llPop) as LinearLayout
        val tvContent = contentView.findViewById<View>(R.id.tvContent) as TextView
        val tvJump = contentView.findViewById<View>(R.id.tvJump) as TextView
        val tvCopy = contentView.findViewById<View>(R.id.tvCopy) as TextView
        val tvCancel = contentView.findViewById<View>(R.id.tvCancel) as TextView
        val rlRoot = contentView.findViewById<View>(R.id.rlRoot) as RelativeLayout

        // For any other type, the views keep the text from the layout.
        when (type) {
            1 -> {
                jumpType = 1
                // The passed number or address comes first, followed by the localized phone
                // prompt.
                tvContent.text = textData + getContext()!!.getString(R.string.pop_phone_content)
                tvJump.text = getContext()!!.getString(R.string.pop_call_phone)
                tvCopy.text = getContext()!!.getString(R.string.pop_copy_phone)
                tvCancel.text = getContext()!!.getString(R.string.pop_cancel)
            }
            2 -> {
                jumpType = 2
                // The email case is built the same way as the phone case, with the localized email
                // prompt after the address.
                tvContent.text = textData + getContext()!!.getString(R.string.pop_email_content)
                tvJump.text = getContext()!!.getString(R.string.pop_write_email)
                tvCopy.text = getContext()!!.getString(R.string.pop_copy_email)
                tvCancel.text = getContext()!!.getString(R.string.pop_cancel)
            }
        }

        tvJump.setOnClickListener {
            itemClick.onItemClick(jumpType)
        }
        tvCopy.setOnClickListener {
            itemClick.onItemClick(3)
        }
        tvCancel.setOnClickListener {
            itemClick.onItemClick(4)
        }
        // A tap on the root layout reports the same code 4 as the cancel button.
        rlRoot.setOnClickListener {
            itemClick.onItemClick(4)
        }
        return contentView
    }

    companion object

    interface ItemClick {
        fun onItemClick(type: Int)
    }
}
