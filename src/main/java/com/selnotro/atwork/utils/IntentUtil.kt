package com.selnotro.atwork.utils

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.newmessage.model.BotAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.UriCompat
import java.io.File

/** Intents to system screens and other apps, and to the schedule editor. */
object IntentUtil {

    /** Opening shows a loading dialog until the page is ready. */
    const val LOADING_RHYTHM_LOADING_DIALOG = 1

    private const val NEW_SCHEDULES_ACTIVITY = "com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity"

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtil.e("IntentUtil", "no app for ${intent.action}: ${e.message}")
        }
    }

    @JvmStatic
    fun startLocationSetting(context: Context) = start(context, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

    @JvmStatic
    fun startBLESetting(context: Context) = start(context, Intent(Settings.ACTION_BLUETOOTH_SETTINGS))

    /** Opens the messaging app at the "sms:" address. */
    @JvmStatic
    fun startRegisteredSms(context: Context, uri: String?) {
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse(uri?.takeIf { it.isNotEmpty() } ?: "smsto:")))
    }

    /** Opens the messaging app at the "sms:" address [uri]. */
    @JvmStatic
    fun startRegisteredSms(context: Context, uri: Uri?) = startRegisteredSms(context, uri?.toString())

    /** Opens the package installer for the APK file. */
    @JvmStatic
    fun installApk(context: Context, apkPath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(UriCompat.getFileUriCompat(context, File(apkPath)), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, intent)
    }

    /** Opens the file in another app that can show it. */
    @JvmStatic
    fun previewIntent(context: Context, path: String, fileType: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(UriCompat.getFileUriCompat(context, File(path)), FileUtil.getMimeType(path))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, Intent.createChooser(intent, null))
    }

    /** Offers the file to other apps. */
    @JvmStatic
    fun shareIntent(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(FileUtil.getMimeType(path))
            .putExtra(Intent.EXTRA_STREAM, UriCompat.getFileUriCompat(context, File(path)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, Intent.createChooser(intent, null))
    }

    private fun photoPickIntent(): Intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")

    /** Lets the user pick a picture from the gallery; the result comes with [requestCode]. */
    @JvmStatic
    fun getPhotoFromLibrary(fragment: Fragment, requestCode: Int) = fragment.startActivityForResult(photoPickIntent(), requestCode)

    @JvmStatic
    fun getPhotoFromLibrary(activity: Activity, requestCode: Int) = activity.startActivityForResult(photoPickIntent(), requestCode)

    /**
     * Turns a Uri of the media documents provider ("image:12") into the plain media store Uri of
     * the same item; null when it is not such a Uri.
     */
    @JvmStatic
    fun changeDocumentsToNormal(uri: Uri?): Uri? {
        uri ?: return null
        if ("com.android.providers.media.documents" != uri.authority) return null
        val parts = try {
            DocumentsContract.getDocumentId(uri).split(":")
        } catch (e: IllegalArgumentException) {
            return null
        }
        if (parts.size != 2) return null
        val base = when (parts[0]) {
            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> return null
        }
        val id = parts[1].toLongOrNull() ?: return null
        return ContentUris.withAppendedId(base, id)
    }

    /** Shows the number of notifications the app has up on its launcher icon. */
    @JvmStatic
    fun setBadge(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val count = manager?.activeNotifications?.size ?: 0
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className ?: return
        context.sendBroadcast(
            Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", context.packageName)
                .putExtra("badge_count_class_name", launcher)
        )
    }

    /**
     * Opens the schedule editor with the schedule a bot proposed ([jsonResult]); saving it sends
     * the schedule back through the bot action.
     */
    @JvmStatic
    fun enterScheduleEditPage(context: Context, jsonResult: String, chatPostMessage: ChatPostMessage, botAction: BotAction) {
        val schedule = JsonUtil.fromJson(jsonResult, SchedulesListData::class.java) ?: return
        val intent = Intent().setClassName(context, NEW_SCHEDULES_ACTIVITY)
            .putExtra("SCHEDULES_DATA", schedule)
            .putExtra("SCHEDULES_DATA_FROM_AI", true)
            .putExtra("SCHEDULES_DATA_FROM_AI_MESSAGE", chatPostMessage as java.io.Serializable)
            .putExtra("SCHEDULES_DATA_FROM_AI_BOTACTION", botAction as android.os.Parcelable)
        start(context, intent)
    }
}
