/*
 * Builds init tasks from the meta-data of one of this app's content providers. Each key whose
 * value equals the android_startup string and that names an IInitTask class is instantiated
 * through its no-argument constructor. The function returns null when the provider has no
 * meta-data or no key matches.
 */
package com.velbevan.workplus.init

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo

fun discover(context: Context, providerName: String): List<IInitTask>? {
    val componentName = ComponentName(context.packageName, providerName)
    // getProviderInfo throws NameNotFoundException if the app declares no such provider.
    val providerInfo: ProviderInfo = context.packageManager.getProviderInfo(
        componentName,
        PackageManager.GET_META_DATA
    )
    val childTaskPrefix = context.getString(R.string.android_startup)
    val metaData = providerInfo.metaData ?: return null

    var initTaskList: ArrayList<IInitTask>? = null
    for (key in metaData.keySet()) {
        val metaDataValue = metaData[key]
        val clazz = Class.forName(key)
        if (childTaskPrefix == metaDataValue && IInitTask::class.java.isAssignableFrom(clazz)) {
            if (initTaskList == null) {
                initTaskList = arrayListOf()
            }
            // The class needs an accessible no-argument constructor, or newInstance throws.
            val initTaskIns = clazz.getDeclaredConstructor().newInstance() as IInitTask
            initTaskList.add(initTaskIns)
        }
    }

    return initTaskList
}
