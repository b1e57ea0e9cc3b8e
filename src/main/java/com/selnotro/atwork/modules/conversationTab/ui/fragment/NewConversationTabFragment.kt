/*
 * Top-level helpers that derive display names, root keys and flags for document tabs. Two of them
 * read a route URL, and one also reads its query map. The rest scan a tab's settings list and
 * return the value of the first setting with a given key, or an empty string or false when no key
 * matches.
 */
package com.selnotro.atwork.modules.conversationTab.ui.fragment

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.infrastructure.model.conversationTab.Settings
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.w6s.ctxApp
import com.prirator.R
import java.net.URLDecoder

/**
 * Picks a label in this order: a non-empty title as is, then name URL-decoded (even when it is
 * empty), then a non-empty file_name URL-decoded, then a string resource chosen by a URL keyword,
 * else an empty string. For example, a name of "a%20b" yields "a b".
 */
fun getRouteDocFileName(url : String, hashMap :HashMap<String,String>) : String{
    val title = hashMap["title"]
    if(title.isNotNullAndEmpty()){
        return title!!
    }
    val name = hashMap["name"]
    if(name != null){
        return URLDecoder.decode(name, "UTF-8")
    }
    val fileName = hashMap["file_name"]
    if(fileName.isNotNullAndEmpty()){
        return URLDecoder.decode(fileName, "UTF-8")
    }
    // Keywords are tested in this order, so a URL that contains both "recent" and "favourite" gets
    // the recent label.
    return if(url.contains("recent")){ctxApp.getString(R.string.recent_use)}
    else if(url.contains("favourite")){ctxApp.getString(R.string.common_use)}
    else if(url.contains("myFile")){ctxApp.getString(com.selnotro.atwork.R.string.my_file)}
    else if(url.contains("share-space")){ctxApp.getString(R.string.share_space)}
    else ""
}

/**
 * Maps the URL keyword to a root key, testing myFile first, unlike the label order above.
 */
fun getRouteDocRootName(url:String):String{
    return if(url.contains("myFile")){"myFile"}
    else if(url.contains("favourite")){"favourite"}
    else if(url.contains("recent")){"recent"}
    else if(url.contains("share-space")){"shareSpace"}
    else ""
}

fun getDocFileName(tab: Tab) : String{
    for(setting in tab.settings){
        if(setting.key == "file_name"){
            return setting.value
        }
    }
    return ""
}

/**
 * Only the first file_type setting counts; the result is true when its value is exactly
 * rapid_prototyping.
 */
fun ispPrototypingDoc(tab: Tab) : Boolean{
    for(setting in tab.settings){
        if(setting.key == "file_type"){
            return "rapid_prototyping" == setting.value
        }
    }
    return false
}

/**
 * Only the presence of a router key matters; its value is ignored.
 */
fun isRouteDoc(tab: Tab) : Boolean{
    for(setting in tab.settings){
        if(setting.key == "router"){
            return true
        }
    }
    return false
}

/**
 * Overload for a saved tab: reads the title setting instead of a query map, with no decoding and
 * no URL fallback.
 */
fun getRouteDocFileName(tab: Tab) : String{
    for(setting in tab.settings){
        if(setting.key == "title"){
            return setting.value
        }
    }
    return ""
}

fun getDocFileType(tab: Tab) : String{
    for(setting in tab.settings){
        if(setting.key == "file_type"){
            return setting.value
        }
    }
    return ""
}

fun getUrlValue(tab: Tab) : String{
    for(setting in tab.settings){
        if(setting.key == "url"){
            return setting.value
        }
    }
    return ""
}
