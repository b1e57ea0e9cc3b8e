package com.selnotro.atwork.api.sdk.faceBio.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to a new face film: the id the server gave it. */
class SetFaceBioFilmResult : BasicResponseJSON() {

    @SerializedName("result")
    var result: FaceFilm = FaceFilm()

    class FaceFilm {
        @SerializedName("face_id")
        var faceId: String? = null
    }
}
