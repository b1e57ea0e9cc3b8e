// Stand-in for the face biometrics SDK's request parameters (com.w6s.face_bio_lib.requester).
package com.w6s.face_bio_lib.requester

/** How the face check runs: the camera mode (1: record a first film, -1: compare) and the user. */
class FaceBioParams(
    var cameraMode: Int = -1,
    var username: String = ""
)
