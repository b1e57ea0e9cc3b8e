/*
 * Runs text recognition on the device with the Huawei ML Kit local text analyzer and shows the
 * lines it finds. The image at path is decoded, a RecognizeProgressView is shown and an
 * asynchronous analysis starts. The success and failure listeners both dismiss the view and then
 * act only if the user has not cancelled. handleSuccess flattens the returned blocks into
 * TextRecognitionEntity lines ordered top to bottom, then left to right, and a non-empty list
 * opens TextRecognitionActivity.
 */
package com.velbevan.workplus.ocr

import android.content.Context
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentManager
import com.velbevan.workplus.character.recognition.R
import com.velbevan.workplus.ocr.model.TextRecognitionEntity
import com.velbevan.workplus.ocr.ui.RecognizeProgressView
import com.velbevan.workplus.ocr.ui.TextRecognitionActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.text.MLLocalTextSetting
import com.huawei.hms.mlsdk.text.MLText

object TextRecognizeHmsManager {

    fun startRecognizeByHms(context: Context, path: String, fragmentManager: FragmentManager){
        localAnalyzer(context, path, fragmentManager)
    }

    /**
     * 本地图片文本识别
     */
    private fun localAnalyzer(context: Context, path: String, fragmentManager: FragmentManager) {
        // 根据图片地址生成bitmap。
        val bitmap = BitmapFactory.decodeFile(path)
        val textRecognizeProgressView = RecognizeProgressView()
        textRecognizeProgressView.show(fragmentManager, "VIEW_TEXT_RECOGNIZE_PROGRESS")

        var textRecognitionListData: ArrayList<TextRecognitionEntity> = arrayListOf()

        // 通过自定义文本分析器设置，创建文本分析器。
        val setting: MLLocalTextSetting = MLLocalTextSetting.Factory()
            .setOCRMode(1)
            .setLanguage("zh")
            .create()
        // The local analyzer works on the device, so no image data goes through the network
        // request used by RecognitionRequestTask.
        val textAnalyzer = MLAnalyzerFactory.getInstance().getLocalTextAnalyzer(setting)

        // 创建MLFrame对象，使用bitmap作为输入图片。
        val frame: MLFrame = MLFrame.fromBitmap(bitmap)

        // 调用异步检测接口，用于获取图片的检测结果。
        val task = textAnalyzer.asyncAnalyseFrame(frame)

        task.addOnSuccessListener(OnSuccessListener<MLText?> { text ->
            textRecognizeProgressView.dismiss()
            // Detection success.
            textRecognitionListData = handleSuccess(text!!)
            // The view is dismissed either way, but a user who cancelled gets neither the result
            // screen nor a toast.
            if(!textRecognizeProgressView.cancelRecognize) {
                if(textRecognitionListData.size > 0) {
                    TextRecognitionActivity.startActivity(context, path, textRecognitionListData)
                } else {
                    AtworkToast.showToast(context.resources.getString(R.string.text_recognition_no_result))
                }
            }
        }).addOnFailureListener { e ->
            textRecognizeProgressView.dismiss()
            if(!textRecognizeProgressView.cancelRecognize) {
                AtworkToast.showToast(e.message.toString())
            }
        }
    }

    private fun handleSuccess(mlText: MLText): ArrayList<TextRecognitionEntity> {
        val textRecognitionListData: ArrayList<TextRecognitionEntity> = arrayListOf()

        for (block in mlText.blocks) {
            for (line in block.contents) {
                // Each element of a block's contents is cast to a TextLine, so every entity stands
                // for one recognized line.
                val sentencesRect = line as MLText.TextLine
                val mlTextRecognition = TextRecognitionEntity(sentencesRect.confidence.toDouble(),
                    sentencesRect.stringValue,
                    TextRecognitionEntity.TextRectangles().apply {
                        // The angle is fixed at 0 because only the axis-aligned border box is
                        // taken.
                        this.angle = 0
                        this.top = sentencesRect.border.top
                        this.left = sentencesRect.border.left
                        // The size comes from the border edges, e.g. left 20 and right 120 give a
                        // width of 100.
                        this.width = sentencesRect.border.right - sentencesRect.border.left
                        this.height = sentencesRect.border.bottom - sentencesRect.border.top
                    },
                    false)
                textRecognitionListData.add(mlTextRecognition)
            }
        }

        // sortedWith is stable, so sorting by left first and then by top leaves lines sharing a
        // top in left order: tops 10/10 with lefts 50/5 come out as left 5 and then left 50.
        val sortLeftArray = textRecognitionListData.sortedWith(Comparator { o1, o2 ->
            return@Comparator (o1.textRectangles.left - o2.textRectangles.left)
        })

        val sortTopArray = sortLeftArray.sortedWith(Comparator { o1, o2 ->
            return@Comparator (o1.textRectangles.top - o2.textRectangles.top)
        })

        return ArrayList(sortTopArray)
    }

}
