// Stand-in for the face biometrics SDK's provider choice (com.w6s.face_bio_lib).
package com.w6s.face_bio_lib

/** Which face engine the build uses; none here ("none"). */
class FaceBioProvider {
    val provider: String = "none"
}
