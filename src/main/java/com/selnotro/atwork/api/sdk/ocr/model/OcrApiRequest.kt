package com.selnotro.atwork.api.sdk.ocr.model

import com.google.gson.annotations.SerializedName

/** The JSON body of an OCR request: the image, Base64-encoded. */
class OcrApiRequest(@SerializedName("file") var file: String? = null)
