package com.selnotro.atwork.modules.biometricAuthentication.model

/** The face check settings offered: log in with the face, and record the face again. */
enum class FaceBioSetting {
    FACE_LOGIN,
    CHANGE_FACE_NEGATIVE
}
