package com.selnotro.atwork.infrastructure.utils

import java.io.File

object CommandUtil {

    /** Lets every user read, write and run the file (as chmod 777 does), e.g. for the installer. */
    @JvmStatic
    fun rwxFile(file: File) {
        file.setReadable(true, false)
        file.setWritable(true, false)
        file.setExecutable(true, false)
    }
}
