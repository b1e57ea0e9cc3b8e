package com.selnotro.atwork.modules.file.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.activity.registerActivityResultDirectly
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * block runs only for RESULT_OK with an ArrayList under "GET_FILE_LIST_FLAG". Otherwise it is
 * never called.
 */
fun startFileSelectActivityAndGetFileData(caller: ActivityResultCaller, routeIntent: Intent, block: (List<FileData>) -> Unit) {
    val fileSelectLauncher = caller.registerActivityResultDirectly(
        contract = ActivityResultContracts.StartActivityForResult(),
        callback = {
            it.takeIf { it.resultCode == Activity.RESULT_OK }
                ?.data
                ?.getSerializableExtra("GET_FILE_LIST_FLAG")
                ?.let {
                    // The cast checks only the ArrayList type, not its elements.
                    val fileDataList: List<FileData> = it as? ArrayList<FileData> ?: return@let

                    block(fileDataList)
                }
        }
    )

    fileSelectLauncher.launch(routeIntent)
}

fun startFileSelectActivityAndGetFileUri(caller: ActivityResultCaller, routeIntent: Intent, block: (List<Uri>) -> Unit) {
    // lifecycleScope needs a ComponentActivity or Fragment. For any other caller nothing is
    // launched.
    val lifecycleOwner: LifecycleOwner = caller as? ComponentActivity ?: caller as? Fragment ?: return
    startFileSelectActivityAndGetFileData(caller, routeIntent) {
        // lifecycleScope runs block on the main thread and cancels it if the owner is destroyed
        // first.
        lifecycleOwner.lifecycleScope.launch {
            block(map(it))
        }
    }
}

private suspend fun map(fileDataResult: List<FileData>) : List<Uri> = withContext(Dispatchers.IO) {

    // Files are resolved concurrently on IO. Awaiting in list order keeps the Uris in input order.
    val deferredList = fileDataResult.map {

        async  {
            val delegateFilePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(it.filePath, false)
            var file = File(delegateFilePath)

            // !! throws if rename returns null. An empty result keeps the original path.
            var path = FileUtil.rename(file, file.name)!!
            if(path.isNotEmpty()) {
                file = File(path)
            }

            Uri.fromFile(file)

        }
    }

    deferredList.map {
        it.await()
    }

}
