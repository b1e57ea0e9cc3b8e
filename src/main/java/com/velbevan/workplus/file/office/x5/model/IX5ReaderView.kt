package com.velbevan.workplus.file.office.x5.model

/** A reader view of the X5 core showing an office file. */
interface IX5ReaderView {
    fun onStop()
}
