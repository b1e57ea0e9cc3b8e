package com.selnotro.atwork.modules.wallet_1.component

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.Locale

/**
 * An amount of money in yuan: digits with at most two decimals (a third decimal or a second point
 * typed is dropped). Listeners hear the amount after each change, null while it is empty or not a
 * number yet (e.g. ".").
 */
class MoneyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    interface AmountWatcher {
        fun onAmountChanged(amountInputDouble: Double?)
    }

    private val watchers = ArrayList<AmountWatcher>()
    private var fixing = false

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (fixing || s == null) return
                val fixed = fix(s.toString())
                if (fixed != s.toString()) {
                    fixing = true
                    setText(fixed)
                    setSelection(fixed.length)
                    fixing = false
                }
                val amount = fixed.toDoubleOrNull()
                watchers.forEach { it.onAmountChanged(amount) }
            }
        })
    }

    fun addAmountChangedListener(watcher: AmountWatcher) {
        watchers.add(watcher)
    }

    /** Shows the amount with two decimals (listeners hear it). */
    fun setAmount(amount: Double) {
        setText(String.format(Locale.ROOT, "%.2f", amount))
        text?.let { setSelection(it.length) }
    }

    /** Keeps digits and the first point, and at most two digits after it. */
    private fun fix(input: String): String {
        val builder = StringBuilder()
        var point = -1
        for (c in input) {
            if (c.isDigit()) {
                if (point >= 0 && builder.length - point > 2) continue
                builder.append(c)
            } else if (c == '.' && point < 0) {
                point = builder.length
                builder.append(c)
            }
        }
        return builder.toString()
    }
}
