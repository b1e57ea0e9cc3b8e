/*
 * Robolectric tests of the file picker in SEND mode. Before each test the app's files directory is
 * emptied and refilled with four files whose modification times are set by hand. The picker is
 * then opened with a ChooseFilesRequest that carries the maximum count, and clicks on its list and
 * confirm view are simulated. The outcome is read from the shadow activity's result code and
 * result intent.
 */
package com.selnotro.atwork.modules.file.activity

import android.app.Activity
import android.app.Application
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileSelectActivityTest {

    @Before
    fun writeFiles() {
        val dir = File(AtWorkDirUtils.getInstance().getFiles(RuntimeEnvironment.getApplication()))
        dir.listFiles()?.forEach { it.delete() }
        // The times are a=1000, b=3000, c=2000 and empty=4000. The newest file, empty.txt, has no
        // content, and the list expected below is b, c, a, that is, newest first with the
        // zero-length file left out. Every other file's content is its own name, so its size is
        // the length of that name: "b.pdf" is 5 bytes.
        listOf("a.txt" to 1000L, "b.pdf" to 3000L, "c.doc" to 2000L, "empty.txt" to 4000L).forEach { (name, time) ->
            File(dir, name).apply { writeText(if (name == "empty.txt") "" else name); setLastModified(time) }
        }
    }

    private fun open(max: Int): FileSelectActivity {
        val request = ChooseFilesRequest().apply {
            mFileLimit = ChooseFilesRequest.FileLimit().apply { mMaxSelectCount = max }
            // Multiple selection is switched on only when more than one file may be picked.
            mMultiple = 1 < max
        }
        val intent = FileSelectActivity.getIntent(RuntimeEnvironment.getApplication(), FileSelectActivity.SelectMode.SEND, true, false)
            .putExtra("data_choose_files_request", request)
        return Robolectric.buildActivity(FileSelectActivity::class.java, intent).setup().get()
    }

    @Test
    fun pickedFilesComeBackAsFileDataWithinTheLimit() {
        val activity = open(2)
        assertEquals(listOf("b.pdf", "c.doc", "a.txt"), activity.fileDataList.map { it.title })

        (0..2).forEach { activity.listView.performItemClick(activity.listView, it, it.toLong()) }
        activity.confirmView.performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        @Suppress("UNCHECKED_CAST")
        val picked = result.resultIntent.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        assertEquals(listOf("b.pdf", "c.doc"), picked.map { it.title })
        assertEquals(5L, picked[0].size)
    }

    @Test
    fun nothingPickedSendsNothing() {
        val activity = open(1)
        activity.confirmView.performClick()
        // Confirming with nothing picked sets no result intent at all.
        assertNull(shadowOf(activity).resultIntent)
    }
}
