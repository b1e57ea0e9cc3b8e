package com.selnotro.atwork.support

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.WeakHashMap

/**
 * Starts screens for a result on behalf of [activity] and publishes each result through
 * [activityResultData]. It can be set up at any point of the activity's life.
 */
class ResultApi<T : ComponentActivity>(private val activity: T) {

    class ActivityResultData(val resultCode: Int, val data: Intent?)

    private val resultData = MutableLiveData<ActivityResultData?>()

    val activityResultData: LiveData<ActivityResultData?> get() = resultData

    private var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * Registers with the activity's result registry; call once before starActivity.
     */
    fun initial() {
        if (null != launcher) {
            return
        }
        launcher = activity.activityResultRegistry.register(
            "ResultApi_" + nextIndex(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            resultData.value = ActivityResultData(result.resultCode, result.data)
        }
    }

    fun starActivity(intent: Intent) {
        val launcher = launcher ?: throw IllegalStateException("ResultApi.initial() was not called")
        launcher.launch(intent)
    }

    private fun nextIndex(): Int {
        val index = registrations[activity] ?: 0
        registrations[activity] = index + 1
        return index
    }

    companion object {
        private val registrations = WeakHashMap<ComponentActivity, Int>()
    }
}
