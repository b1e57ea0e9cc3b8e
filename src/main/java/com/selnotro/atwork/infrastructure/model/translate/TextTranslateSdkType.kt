package com.selnotro.atwork.infrastructure.model.translate

/** Which service translates chat text. */
enum class TextTranslateSdkType {
    DEFAULT,
    MICROSOFT
}
