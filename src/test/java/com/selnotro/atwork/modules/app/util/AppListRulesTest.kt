/*
 * Checks, under a plain Application so that the app's own application class does not start, two
 * things. The first is the order MixedChineseLetterSorter gives to names mixing symbols, digits
 * and letters. The second is which bundle AppRefreshHelper.checkAndReplaceBetaBundle returns when
 * an app carries beta bundles.
 */
package com.selnotro.atwork.modules.app.util

import android.app.Application
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules the app lists rest on: name order of mixed names, and beta bundles replacing releases. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppListRulesTest {

    @Test
    fun specialCharactersThenNumbersByValueThenNames() {
        // The lambda supplies each element's sort key, here the string itself. Expected order: the
        // symbol first, then numbers by value, so 2号 comes before 10号 although "10" precedes "2"
        // as text, then letters.
        val sorted = MixedChineseLetterSorter.sort(listOf("Notes", "10号", "#公告", "2号", "Approval")) { it }
        assertEquals(listOf("#公告", "2号", "10号", "Approval", "Notes"), sorted)
    }

    @Test
    fun namesOfTheSamePrefixGoByTheirNumberWhateverTheOthersHold() {
        // Form1 and Form2 share a prefix and go by their numbers; Form+ follows them.
        val sorted = MixedChineseLetterSorter.sort(listOf("Form2", "Form+", "Form1")) { it }
        assertEquals(listOf("Form1", "Form2", "Form+"), sorted)
    }

    @Test
    fun aBetaBundleOfTheSameIdReplacesTheRelease() {
        val release = AppBundles().apply { mBundleId = "notes-main"; mBundleName = "笔记" }
        val beta = AppBundles().apply { mBundleId = "notes-main"; mBundleName = "笔记 beta" }
        val other = AppBundles().apply { mBundleId = "notes-extra" }
        val app = App().apply { mBetaBundles = arrayListOf(beta) }

        // assertSame checks identity. The beta bundle shares mBundleId "notes-main" with the
        // release, so it is returned in its place. "notes-extra" matches no beta bundle, so the
        // bundle passed in comes back unchanged.
        assertSame(beta, AppRefreshHelper.checkAndReplaceBetaBundle(app, release))
        assertSame(other, AppRefreshHelper.checkAndReplaceBetaBundle(app, other))
    }
}
