/*
 * Robolectric tests of how office files are opened. Each test builds its own host activity and its
 * own temporary .docx file, so no state is shared between tests. The routing test reads the intent
 * the router started and builds the target screen from that intent, to check that the path arrives
 * intact. The preview test shows that, with no office SDK present, the file is refused both by the
 * preview check and by the office view screen. The title-bar test binds the presenter to an
 * inflated common title bar and checks the title, the right icon and the back callback.
 */
package com.selnotro.atwork.modules.file

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.modules.file.activity.OfficeViewActivity
import com.selnotro.atwork.modules.file.activity.TitleBarView
import com.selnotro.atwork.modules.file.activity.X5MiniQBModeActivity
import com.selnotro.atwork.modules.file.component.presenter.FileOpenViewTitleBarPresenter
import com.selnotro.atwork.nextStarted
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Opening office files: the router, the X5 mini mode screen, the office view and its title bar. */
@RunWith(RobolectricTestRunner::class)
class OfficeFileViewTest {

    /**
     * setup() drives the activity through create, start and resume, so it can serve both as a
     * context and as the starter of intents.
     */
    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The file holds the text "doc", so it exists and is not empty; the preview check below then
     * refuses a real file and not only a missing one.
     */
    private fun docx(): File = Files.createTempFile("report", ".docx").toFile().apply { writeText("doc") }

    @Test
    fun theX5MiniModeRouteOpensTheMiniModeScreenWithTheFile() {
        val activity = host()
        val file = docx()
        FileOpenRouter.routePreviewByX5TbsMiniQBModeProxyActivity(activity, file.path)

        // The router only starts an intent; building the target screen from that same intent
        // proves that the screen reads back the path it was given.
        val intent = activity.nextStarted()!!
        assertEquals(X5MiniQBModeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(X5MiniQBModeActivity::class.java, intent).create().get()
        assertEquals(file.path, screen.filePath)
    }

    @Test
    fun withoutAnOfficeSdkTheFileCannotBePreviewedAndTheOfficeScreenRefusesIt() {
        val file = docx()
        // The answer is false both for the existing file and for a path with ".missing" added, so
        // the refusal does not depend on whether the file exists.
        assertFalse(FileOpenRouter.canPreviewLocal(file.path))
        assertFalse(FileOpenRouter.canPreviewLocal(file.path + ".missing"))
        val intent = android.content.Intent(host(), OfficeViewActivity::class.java)
            .putExtra(OpenFileAction::class.java.toString(), OpenFileAction(file.path))
        // setup() may wrap the failure, so the assertion walks the cause chain until it reaches
        // null and looks for an IllegalStateException; the failure message is error.toString(),
        // which is "null" if nothing was thrown.
        val error = runCatching { Robolectric.buildActivity(OfficeViewActivity::class.java, intent).setup() }.exceptionOrNull()
        assertTrue(error.toString(), generateSequence(error) { it.cause }.any { it is IllegalStateException })
    }

    @Test
    fun theTitleBarShowsMoreForAPickedFileAndBackLeaves() {
        val activity = host()
        val binding = TitleBarCommonBinding.inflate(activity.layoutInflater)
        val file = docx()
        var backs = 0
        // intentType 3 together with fileData is the picked-file case, in which the right image
        // must show; the lambda counts each back press.
        FileOpenViewTitleBarPresenter(TitleBarView(binding), OpenFileAction(file.path, intentType = 3, fileData = FileData.fromPath(file.path))) { backs++ }.init()

        assertEquals(activity.getString(R.string.file_detail), binding.titleBarCommonTitle.text.toString())
        assertEquals(View.VISIBLE, binding.titleBarCommonRightImg.visibility)
        binding.titleBarCommonBack.performClick()
        assertEquals(1, backs)

        val viewOnly = TitleBarCommonBinding.inflate(activity.layoutInflater)
        FileOpenViewTitleBarPresenter(TitleBarView(viewOnly), OpenFileAction(file.path, intentType = 2)) {}.init()
        // The view-only bar (intentType 2) is checked only after the main looper has run its
        // posted work, which is when the right image is hidden.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, viewOnly.titleBarCommonRightImg.visibility)
    }
}
