package com.velbevan.workplus.ocr

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.workplus.ocr.model.TextRecognitionEntity
import com.velbevan.workplus.ocr.ui.TextRecognitionActivity
import com.velbevan.workplus.ui.component.AtworkToast
import org.json.JSONObject

/** Turns the OCR service's answer into the result screen or a message. */
object TextRecognizeInterfaceManager {

    fun handleFailureResult(message: String?) {
        AtworkToast.showToast(message)
    }

    fun handlerSuccessResult(context: Context, path: String, textList: ArrayList<TextRecognitionEntity>) {
        TextRecognitionActivity.startActivity(context, path, textList)
    }

    /** The lines of a whole answer ({"result": {"data": {"results": [...]}}}), top to bottom, then left to right. */
    fun generateTextRecognitionData(json: String): ArrayList<TextRecognitionEntity> {
        val results = JSONObject(json).optJSONObject("result")?.optJSONObject("data")?.optJSONArray("results")
            ?: return arrayListOf()
        val lines: List<TextRecognitionEntity> = Gson().fromJson(results.toString(), object : TypeToken<List<TextRecognitionEntity>>() {}.type)
        return ArrayList(lines.sortedWith(compareBy({ it.textRectangles.top }, { it.textRectangles.left })))
    }
}
