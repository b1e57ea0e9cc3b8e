/*
 * Carries the user, device and host fields that BossLog has, but without cause, issueId or
 * createTime.
 */
package com.selnotro.atwork.api.sdk.boss.model.request

import android.os.Build
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Only deviceName and productVersion must be passed. The user and host fields may be null.
 * Platform, deviceId, systemVersion and systemModel are read when the instance is created, unless
 * the caller passes them.
 */
data class BossVerifyDomainRequest(
    @SerializedName("userId")//登录用户id
    val userId: String?,
    @SerializedName("username")//用户邮箱
    val username: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("devicePlatform")
    val devicePlatform: String = "Android".uppercase(Locale.ROOT),//平台,e.g. ANDROID
    @SerializedName("deviceId")
    val deviceId: String = AtworkConfig.getDeviceId(),//设备id
    @SerializedName("deviceName")
    val deviceName: String,//设备名称
    @SerializedName("systemVersion")
    val systemVersion: String = Build.VERSION.RELEASE,//系统版本
    @SerializedName("systemModel")
    val systemModel: String = Build.MODEL,//系统型号
    @SerializedName("productVersion")//产品版本
    val productVersion: String,
    @SerializedName("hostname")
    val hostname: String?,//主机完整域名 加端口号
    @SerializedName("ip")
    val ip: String?,//域名对应ip
)
