/*
 * Tests MoneyEditText directly on the application context. Text set on it is trimmed to one point
 * and two decimals, and each change reaches AmountWatcher listeners as a Double, or as null when
 * there is no number. setAmount always writes two decimals with a point, whatever the default
 * locale.
 */
package com.selnotro.atwork.modules.wallet_1.component

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The amount typed for a red envelope: yuan with at most two decimals. */
@RunWith(RobolectricTestRunner::class)
class MoneyEditTextTest {

    @Test
    fun aThirdDecimalAndASecondPointAreDropped() {
        val input = MoneyEditText(RuntimeEnvironment.getApplication())
        val heard = ArrayList<Double?>()
        input.addAmountChangedListener(object : MoneyEditText.AmountWatcher {
            override fun onAmountChanged(amountInputDouble: Double?) { heard.add(amountInputDouble) }
        })
        // Only 12.34 is kept: the third decimal 5 and everything from the second point on are
        // dropped.
        input.setText("12.345.6")
        assertEquals("12.34", input.text.toString())
        assertEquals(12.34, heard.last()!!, 0.0)

        // A lone point holds no number, so the listener hears null.
        input.setText(".")
        assertNull(heard.last())
        input.setAmount(8.8)
        assertEquals("8.80", input.text.toString())
    }

    @Test
    fun anAmountSetUnderACommaLocaleKeepsItsPoint() {
        val locale = Locale.getDefault()
        // Locale.GERMANY writes decimals with a comma; the finally block restores the previous
        // default so later tests see the usual locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            val input = MoneyEditText(RuntimeEnvironment.getApplication())
            input.setAmount(8.8)
            assertEquals("8.80", input.text.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }
}
