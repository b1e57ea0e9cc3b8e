package com.velbevan.workplus.ocr.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One recognised line of text: its confidence, text, place in the image, and whether it is chosen. */
class TextRecognitionEntity(
    @SerializedName("confidence") var confidence: Double = 0.0,
    @SerializedName("text") var text: String? = null,
    @SerializedName("text_rectangles") var textRectangles: TextRectangles = TextRectangles(),
    @SerializedName("selected") var selected: Boolean = false
) : Serializable {

    class TextRectangles : Serializable {
        @SerializedName("angle") var angle: Int = 0
        @SerializedName("top") var top: Int = 0
        @SerializedName("left") var left: Int = 0
        @SerializedName("width") var width: Int = 0
        @SerializedName("height") var height: Int = 0
    }
}
