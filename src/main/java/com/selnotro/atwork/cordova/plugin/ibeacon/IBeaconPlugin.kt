/*
 * Bridges Cordova JavaScript calls to the app's iBeacon and Bluetooth peripheral functions on
 * Android. execute matches the action name. For every action except jumpToSetting it first runs
 * checkPermissions, which requests BLUETOOTH_ADMIN and then checks location access before passing
 * a true or false verdict to the action's lambda. On true, the JSON argument array is parsed with
 * Gson and most actions pass its first element to an IBeaconManager call. The manager's callback
 * answer becomes a JSON object with code, message and usually value keys. The permission check
 * also leaves an outcome code in registerCode, which only the registerIbeacon denial path reports.
 */
package com.selnotro.atwork.cordova.plugin.ibeacon

import android.Manifest
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.ibeacon.JumpSettingResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.ibeacon.IBeaconManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.IntentUtil
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * One plugin instance serves every action, so its fields are shared by all calls and a later call
 * overwrites what an earlier one left.
 */
class IBeaconPlugin : CordovaPlugin() {

    companion object {
    }

    // callback
    private var callbackCtx: CallbackContext? = null

    /**
     * A single Gson instance, reused to turn the Cordova argument array into a typed request array
     * for every action.
     */
    private val gson = Gson()
    /**
     * Outcome of the last permission check: -1 until one finishes, -2 when BLUETOOTH_ADMIN is
     * denied, -3 when the location check fails and 1 when both pass. It is sent as the code of
     * registerIbeacon's denial response.
     */
    private var registerCode = -1

    /**
     * Returns true for each known action as soon as its work is started, because results arrive
     * later through callbackContext from the permission and manager callbacks. Any other action
     * name falls through to false, which Cordova reports to JavaScript as an invalid action.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        // Stored on the shared field for each call. The responses below use the callbackContext
        // captured by their own closures instead, so overlapping calls each answer their own
        // caller.
        callbackCtx = callbackContext

        // Actions are matched by exact, case-sensitive name, and a null action matches no branch.
        when (action) {
            "startScanIbeacon" -> {
                // The branch body runs only after the permission flow reports back, which can
                // involve system dialogs. The return true below therefore happens before any
                // result is sent.
                checkPermissions {
                    if (it) {
                        // Gson reads the Cordova JSON array as an array of request objects, one
                        // per element. Here the elements only decide whether the scan starts,
                        // because startScan receives none of them.
                        val arrayParams = gson.fromJson(args.toString(), Array<ScanIbeaconResult>::class.java)
                        val params = arrayParams.toMutableList()
                        // With an empty argument array no scan is started and no result is sent
                        // for this call.
                        if (params.isNotEmpty()) {
                            IBeaconManager.startScan(cordova.activity, object: IBeaconDataCallBack<List<ScanPeripheralsData>>() {
                                override fun onResult(code: Int, message: String, data: List<ScanPeripheralsData>?) {
                                    // An empty list is handled like a missing one, so a scan that
                                    // finds no beacons goes through the error branch with the
                                    // manager's code and message.
                                    if (null != data && data.isNotEmpty()) {
                                        val jsonArray = JSONArray()
                                        // Each beacon becomes one object with device_id taken from
                                        // deviceUuid, plus major, minor and rssi. For example, two
                                        // beacons give a value array of two such objects.
                                        for (index in 0 until data.size) {
                                            val item = JSONObject()
                                            item.put("device_id", data[index].deviceUuid)
                                            item.put("major", data[index].devicemMajor)
                                            item.put("minor", data[index].deviceMinor)
                                            item.put("rssi", data[index].deviceRssi)
                                            jsonArray.put(item)
                                        }

                                        val returnArgs = JSONObject()
                                        // The code comes from the manager, but the message is
                                        // replaced by a fixed success text, whatever the manager
                                        // passed.
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", "返回成功")
                                        returnArgs.put("value", jsonArray)

                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        // The OK result is sent first and success() is called
                                        // after it. Every response in this class uses this same
                                        // pair.
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }  else {
                                        // Unlike the other error responses, this one carries only
                                        // code and message, with no value key.
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)

                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        // Permission failure is reported with a fixed code 0 and a fixed
                        // location-unavailable message, whichever of the two permission steps
                        // failed.
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            }
            "stopScanIbeacon" -> {
                // Stopping also goes through the full permission flow, so a refusal here produces
                // the same failure response as starting.
                checkPermissions {
                    if (it) {
                        // stopScan takes no parameters, so the parsed array only decides whether
                        // it is called.
                        val arrayParams = gson.fromJson(args.toString(), Array<ScanIbeaconResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            // No result is sent after stopping, so JavaScript hears back from this
                            // action only when permissions are refused.
                            IBeaconManager.stopScan()
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            }
            "scanPeripherals" -> {
                checkPermissions {
                    if (it) {
                        // Only the first parsed ScanPeripheralsResult is passed on, and any
                        // further array elements are ignored.
                        val arrayParams = gson.fromJson(args.toString(), Array<ScanPeripheralsResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            IBeaconManager.scanPeripherals(cordova.activity, params[0], object: IBeaconDataCallBack<List<ScanPeripheralsData>>() {
                                override fun onResult(code: Int, message: String, data: List<ScanPeripheralsData>?) {
                                    if (null != data && data.isNotEmpty()) {
                                        val jsonArray = JSONArray()
                                        for (index in 0 until data.size) {
                                            val item = JSONObject()
                                            // Peripheral entries use different keys from beacon
                                            // entries. device_id here comes from deviceId, not
                                            // deviceUuid, and name, rssi and platform are added.
                                            item.put("device_id", data[index].deviceId)
                                            item.put("device_name", data[index].deviceName)
                                            item.put("device_rssi", data[index].deviceRssi)
                                            item.put("device_platform", data[index].devicePlatform)
                                            jsonArray.put(item)
                                        }

                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", "返回成功")
                                        returnArgs.put("value", jsonArray)

                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        // The manager's message is compared with an exact
                                        // Bluetooth-permission text so that case gets code 1.
                                        // Every other failure, including an empty result list,
                                        // gets code 0. A different wording of that text in
                                        // IBeaconManager would send code 0 for it.
                                        if ("请打开蓝牙权限" == message) {
                                            returnArgs.put("code", 1)
                                        } else {
                                            returnArgs.put("code", 0)
                                        }
                                        returnArgs.put("message", message)
                                        // On failure, value is an empty string rather than an
                                        // empty array.
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            }
            "searchCharacteristics" -> {
                checkPermissions {
                    if (it) {
                        val arrayParams = gson.fromJson(args.toString(), Array<SearchCharacteristicsResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            // Characteristics arrive as a single object, so only a null result
                            // counts as failure here.
                            IBeaconManager.searchCharacteristics(cordova.activity, params[0], object: IBeaconDataCallBack<SearchCharacteristicsData>() {
                                override fun onResult(code: Int, message: String, data: SearchCharacteristicsData?) {
                                    if (null != data) {
                                        val item = JSONObject()
                                        // The keys majorId, minorId and sn_id form the value
                                        // object. The message is a fixed success text, and the
                                        // code is the manager's.
                                        item.put("majorId", data.majorId)
                                        item.put("minorId", data.minorId)
                                        item.put("sn_id", data.snId)

                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", "获取成功")
                                        returnArgs.put("value", item)

                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            }
            "writeMajor" -> {
                checkPermissions {
                    if (it) {
                        val arrayParams = gson.fromJson(args.toString(), Array<WriteMajorResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            // Only the first parsed WriteMajorResult is written.
                            IBeaconManager.writeMajor(cordova.activity, params[0], object: IBeaconDataCallBack<WriteStateData>() {
                                override fun onResult(code: Int, message: String, data: WriteStateData?) {
                                    // The OK or ERROR status depends only on whether data arrived.
                                    // The code and message inside come from WriteStateData itself,
                                    // so whatever data.code holds is still sent with OK status.
                                    if (data != null) {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", data.code)
                                        returnArgs.put("message", data.message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            } "writeMinor" -> {
                checkPermissions {
                    if (it) {
                        val arrayParams = gson.fromJson(args.toString(), Array<WriteMinorResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            // Same response shape as writeMajor: data decides the status,
                            // data.code and data.message fill the body, and value is always an
                            // empty string.
                            IBeaconManager.writeMinor(cordova.activity, params[0], object: IBeaconDataCallBack<WriteStateData>() {
                                override fun onResult(code: Int, message: String, data: WriteStateData?) {
                                    if (data != null) {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", data.code)
                                        returnArgs.put("message", data.message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            } "writeSNValue" -> {
                checkPermissions {
                    if (it) {
                        // The SN write parses its request as ReadSnResult, the same type
                        // readSNValue uses, and passes the first element to writeSn.
                        val arrayParams = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            IBeaconManager.writeSn(cordova.activity, params[0], object: IBeaconDataCallBack<WriteStateData>() {
                                override fun onResult(code: Int, message: String, data: WriteStateData?) {
                                    if (null != data) {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", data.code)
                                        returnArgs.put("message", data.message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            } "readSNValue" -> {
                checkPermissions {
                    if (it) {
                        val arrayParams = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            IBeaconManager.readSNValue(cordova.activity, params[0], object: IBeaconDataCallBack<ReadSnData>() {
                                override fun onResult(code: Int, message: String, data: ReadSnData?) {
                                    if (data != null) {
                                        val item = JSONObject()
                                        // The read value is wrapped as an object with a single
                                        // sn_value key under value, sent with the callback's code
                                        // and a fixed read-success message.
                                        item.put("sn_value", data.snValue)

                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", "读取成功")
                                        returnArgs.put("value", item)

                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        returnArgs.put("code", 0)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            } "registerIbeacon" -> {
                checkPermissions {
                    if (it) {
                        val arrayParams = gson.fromJson(args.toString(), Array<RegisterIbeaconResult>::class.java)
                        val params = arrayParams.toMutableList()
                        if (params.isNotEmpty()) {
                            // The -1 passed here is a fixed argument to registerIBeacon and is
                            // separate from the registerCode field.
                            IBeaconManager.registerIBeacon(cordova.activity, -1, params[0], object: IBeaconDataCallBack<List<ScanPeripheralsData>>() {
                                override fun onResult(code: Int, message: String, data: List<ScanPeripheralsData>?) {
                                    if (null != data && data.isNotEmpty()) {
                                        val jsonArray = JSONArray()
                                        for (index in 0 until data.size) {
                                            val item = JSONObject()
                                            item.put("device_id", data[index].deviceUuid)
                                            item.put("major", data[index].devicemMajor)
                                            item.put("minor", data[index].deviceMinor)
                                            item.put("rssi", data[index].deviceRssi)
                                            jsonArray.put(item)
                                        }

                                        val returnArgs = JSONObject()
                                        // Success always reports code 1 and a fixed registration
                                        // message, ignoring the code the manager passed. The list
                                        // entries use the same keys as startScanIbeacon.
                                        returnArgs.put("code", 1)
                                        returnArgs.put("message", "注册成功")
                                        returnArgs.put("value", jsonArray)

                                        val result = PluginResult(PluginResult.Status.OK, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    } else {
                                        val returnArgs = JSONObject()
                                        returnArgs.put("code", code)
                                        returnArgs.put("message", message)
                                        returnArgs.put("value", "")
                                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                                        callbackContext!!.sendPluginResult(result)
                                        callbackContext!!.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val returnArgs = JSONObject()
                        // Only this failure path sends registerCode, which checkPermissions set
                        // just before it invoked this lambda. For example, a refused
                        // BLUETOOTH_ADMIN gives code -2 and a failed location check gives -3.
                        returnArgs.put("code", registerCode)
                        returnArgs.put("message", "定位无法使用！")
                        val result = PluginResult(PluginResult.Status.ERROR, returnArgs)
                        callbackContext!!.sendPluginResult(result)
                        callbackContext!!.success()
                    }
                }
                return true
            }
            "jumpToSetting" -> {
                // jumpToSetting runs without checkPermissions, so it works even while permissions
                // are refused, and it sends no result to JavaScript.
                val arrayParams = gson.fromJson(args.toString(), Array<JumpSettingResult>::class.java)
                val params = arrayParams.toMutableList()
                // Any non-empty type in the first element opens Bluetooth settings, so a first
                // element with type "x" does this. An empty array, or a null or empty type, opens
                // location settings instead.
                if (params.isNotEmpty() && !TextUtils.isEmpty(params[0].type)) {
                    IntentUtil.startBLESetting(cordova.activity)
                } else {
                    IntentUtil.startLocationSetting(cordova.activity)
                }

                return true
            }
        }
        return false
    }

    /**
     * Passes true to doAny only when BLUETOOTH_ADMIN is granted and the location check then
     * passes, and false on either failure. Each outcome stores its code in registerCode before
     * doAny runs, and the registerIbeacon lambda relies on that.
     */
    private fun checkPermissions(doAny: (Boolean) -> Unit) {
        // The Bluetooth permission is handled first. Location is checked only inside onGranted, so
        // a Bluetooth refusal never reaches the location step.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity,
            arrayOf(Manifest.permission.BLUETOOTH_ADMIN),
            object : PermissionsResultAction() {
                override fun onGranted() {
                    // Of the two lambdas passed after the null argument, the first handles
                    // location being unusable and the second handles it being usable.
                    AndroidPermission.checkRequestLocationPermissions(cordova.activity, null, {
                        // registerCode must be set before doAny runs, because the registerIbeacon
                        // failure branch reads it inside doAny.
                        registerCode = -3
                        //定位无法使用
                        AtworkUtil.popAuthSettingAlert(cordova.activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        // The settings alert for fine location is raised first, and the caller's
                        // failure response is then produced by doAny(false).
                        doAny.invoke(false)
                    }, {
                        // 1 records that both checks passed.
                        registerCode = 1
                        //可以正常使用
                        doAny.invoke(true)
                    })
                }

                // The refused permission's name is handed to the alert, so the alert is built for
                // that specific permission.
                override fun onDenied(permission: String) {
                    // -2 tells a Bluetooth refusal apart from the location failure's -3 in
                    // registerIbeacon's response.
                    registerCode = -2
                    AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                    doAny.invoke(false)
                }
            })
    }

}
