/*
 * Whether a play carries pictures and sound, or sound only.
 */
package com.velbevan.workplus.video.model

enum class Media {
    VIDEO, AUDIO
}
