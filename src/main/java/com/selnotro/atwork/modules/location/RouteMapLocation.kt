/*
 * Offers directions in whichever of three map apps are installed. routeMapLocation lists the
 * installed apps in a bottom pop dialog and matches the picked label back to toAmapNavi, toBaidu
 * or toTencent. Each of these builds a deep-link URL from the optional latitude, longitude and
 * address of the RouteMapLocationAction, adds only the parts that are present, and fires an
 * ACTION_VIEW intent.
 */
@file:JvmName("RouteMapLocation")

package com.selnotro.atwork.modules.location

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.component.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper


/**
 * Returns false without showing anything when none of the three apps is installed, so the caller
 * can fall back to another way of showing the place; true means only that the dialog was shown,
 * not that navigation started.
 */
fun routeMapLocation(context: FragmentActivity, routeMapLocationAction: RouteMapLocationAction?): Boolean {
    val items: MutableList<String> = mutableListOf()
    if (AppUtil.isInstall(context, "com.autonavi.minimap")) {
        items.add(context.getString(R.string.map_amap))
    }
    if (AppUtil.isInstall(context, "com.baidu.BaiduMap")) {
        items.add(context.getString(R.string.map_baidu))
    }
    if (AppUtil.isInstall(context, "com.tencent.map")) {
        items.add(context.getString(R.string.map_tencent))
    }
    if (items.isEmpty()) return false

    WorkplusBottomPopDialog().let {dialog ->
        dialog.refreshData(items.toTypedArray())
        // The tapped item arrives as its display label, so it is compared with the same string
        // resources used to build the list; the dialog is dismissed before the map app is
        // launched.
        dialog.setItemOnListener {item ->
            dialog.dismiss()
            if (item == context.getString(R.string.map_amap)) {
                toAmapNavi(context, routeMapLocationAction)
            }

            if (item == context.getString(R.string.map_baidu)) {
                toBaidu(context, routeMapLocationAction)
            }

            if (item == context.getString(R.string.map_tencent)) {
                toTencent(context, routeMapLocationAction)
            }
        }
        dialog.show(context.supportFragmentManager, "show_maps")
    }
    return true
}

private fun toBaidu(context: Context, routeMapLocationAction: RouteMapLocationAction?) {
    val latitude = routeMapLocationAction?.latitude
    val longitude = routeMapLocationAction?.longitude
    // coordinates (with the address appended when known), otherwise the address alone
    val destination = when {
        latitude != null && longitude != null -> {
            // Example: latitude 31.2, longitude 121.4 and address X give latlng:31.2,121.4|addr:X.
            var destination = "latlng:$latitude,$longitude"
            if (routeMapLocationAction?.address != null) {
                destination += "|addr:${routeMapLocationAction?.address}"
            }
            destination
        }
        routeMapLocationAction?.address != null -> {
            routeMapLocationAction.address
        }
        else -> {
            null
        }
    }
    // The destination parameter is added only when it is non-empty, so an empty address, or no
    // data at all, opens the directions screen without a target.
    val url = "baidumap://map/direction?src=andr.velbevan.w6s".let { url ->
        when {
            (destination != null && destination.isNotEmpty()) -> {
                UrlHandleHelper.addParam(url, "destination", destination)
            }
            else -> {
                url
            }
        }
    }
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    context.startActivity(intent)
}

private fun toAmapNavi(context: Context, routeMapLocationAction: RouteMapLocationAction?) {
    val packageName = AppUtil.getAppName(context)
    val latitude = routeMapLocationAction?.latitude
    val longitude = routeMapLocationAction?.longitude
    // lat and lon are added only as a pair, while dname is added whenever an address exists, so an
    // address alone still yields a route URL.
    var url = "androidamap://route?sourceApplication=$packageName&dev=1".let { url ->
        if (latitude != null && longitude != null) {
            UrlHandleHelper.addParam(url, "lat", latitude.toString()).let {
                UrlHandleHelper.addParam(it, "lon", longitude.toString())
            }
        } else {
            url
        }
    }
    routeMapLocationAction?.address?.let {
            url = UrlHandleHelper.addParam(url, "dname", it.toString())
    }
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    context.startActivity(intent)
}

private fun toTencent(context: Context, routeMapLocationAction: RouteMapLocationAction?) {
    val latitude = routeMapLocationAction?.latitude
    val longitude = routeMapLocationAction?.longitude
    // With a missing coordinate the search URL carries the address as keyword, or no parameters at
    // all when the address is null too.
    if (latitude == null || longitude == null) {
        // without coordinates only a keyword search is possible
        val address = routeMapLocationAction?.address
        var url = "qqmap://map/search"
        address?.let {
            url = UrlHandleHelper.addParam(url, "keyword", it.toString())
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
        return
    } else {
        // Both coordinates are present here, so tocoord becomes lat,lon (for example 31.2,121.4),
        // and the address, if any, is added as to.
        var url = "qqmap://map/routeplan"
        if (latitude != null && longitude != null) {
            url = UrlHandleHelper.addParam(url, "tocoord", "$latitude,$longitude")
        }
        routeMapLocationAction?.address?.let {
            url = UrlHandleHelper.addParam(url, "to", it.toString())
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}
