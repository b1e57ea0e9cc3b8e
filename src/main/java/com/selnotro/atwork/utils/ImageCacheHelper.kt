package com.selnotro.atwork.utils

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.selnotro.atwork.infrastructure.shared.LoginUserStore
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.w6s.ctxApp
import com.velbevan.workplus.resources.skin.R as SkinR

/**
 * Shows pictures from the server (by media id), from addresses and from files, with the
 * placeholders and shapes given by the options.
 */
object ImageCacheHelper {

    /** Corner radius of rounded pictures, in dp. */
    private const val CORNER_RADIUS_DP = 6f

    private fun loader(): ImageLoader {
        val loader = ImageLoader.getInstance()
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.createDefault(ctxApp))
        }
        return loader
    }

    private fun String.isAddress(): Boolean = contains("://")

    /** Download address of a media on the server, with the user's access token. */
    @JvmStatic
    fun getMediaUrl(mediaId: String?): String {
        val url = getMediaUrlNoTk(mediaId)
        if (mediaId.isNullOrEmpty() || mediaId.isAddress()) {
            return url
        }
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("access_token", LoginUserStore.getAccessToken(ctxApp))
            .build().toString()
    }

    /** Download address of a media on the server, without the access token. */
    @JvmStatic
    fun getMediaUrlNoTk(mediaId: String?): String {
        if (mediaId.isNullOrEmpty()) return ""
        if (mediaId.isAddress()) return mediaId
        val base = AtworkConfig.API_URL.let { if (it.endsWith("/")) it else "$it/" }
        return Uri.parse(base + "medias/" + mediaId).buildUpon()
            .appendQueryParameter("domain_id", AtworkConfig.DOMAIN_ID)
            .build().toString()
    }

    /** Shows the picture at the address or file path; an empty one shows the options' empty image. */
    @JvmStatic
    fun displayImage(uri: String?, imageView: ImageView?, options: DisplayImageOptions?) {
        imageView ?: return
        val address = when {
            uri.isNullOrEmpty() -> null
            uri.isAddress() -> uri
            else -> "file://$uri"
        }
        loader().displayImage(address, imageView, options ?: getImageOptions())
    }

    @JvmStatic
    fun displayImageByMediaId(mediaId: String?, imageView: ImageView?, options: DisplayImageOptions?) {
        displayImage(if (mediaId.isNullOrEmpty()) null else getMediaUrl(mediaId), imageView, options)
    }

    /** An address or file path is shown as it is; anything else is taken for a media id. */
    @JvmStatic
    fun displayImageByUrlOrMediaId(value: String?, imageView: ImageView?, options: DisplayImageOptions?) {
        if (value != null && (value.isAddress() || value.startsWith("/"))) {
            displayImage(value, imageView, options)
        } else {
            displayImageByMediaId(value, imageView, options)
        }
    }

    /** Shows a resource, cancelling any picture still loading into the view. */
    @JvmStatic
    fun setImageResource(imageView: ImageView?, @DrawableRes resId: Int) {
        imageView ?: return
        loader().cancelDisplayTask(imageView)
        imageView.setImageResource(resId)
    }

    /** Shows the resource as the view's "no picture" image. */
    @JvmStatic
    fun displayEmptyUriImage(imageView: ImageView?, @DrawableRes resId: Int) {
        displayImage(null, imageView, getRectOptions(resId))
    }

    private fun baseBuilder(): DisplayImageOptions.Builder = DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)

    private fun DisplayImageOptions.Builder.placeholders(@DrawableRes resId: Int, @DrawableRes loadingRes: Int): DisplayImageOptions.Builder {
        if (resId != -1) {
            showImageForEmptyUri(resId)
            showImageOnFail(resId)
        }
        val loading = if (loadingRes != -1) loadingRes else resId
        if (loading != -1) {
            showImageOnLoading(loading)
        }
        return this
    }

    /** Plain options: cached, no placeholder. */
    @JvmStatic
    fun getImageOptions(): DisplayImageOptions = baseBuilder().build()

    @JvmStatic
    @JvmOverloads
    fun getRectOptions(@DrawableRes resId: Int, @DrawableRes loadingRes: Int = -1): DisplayImageOptions =
        baseBuilder().placeholders(resId, loadingRes).build()

    /** Gives the pictures of the options rounded corners. */
    @JvmStatic
    fun buildRadiusConsiderMultiBehavior(builder: DisplayImageOptions.Builder): DisplayImageOptions.Builder =
        builder.displayer(RoundedBitmapDisplayer(DensityUtil.dip2px(CORNER_RADIUS_DP)))

    /** Round (avatar) options with the placeholder. */
    @JvmStatic
    fun getRoundOptionsConsiderMultiBehavior(@DrawableRes resId: Int, @DrawableRes loadingRes: Int): DisplayImageOptions =
        baseBuilder().placeholders(resId, loadingRes).displayer(CircleBitmapDisplayer()).build()

    @JvmStatic
    fun getMyAccountAvatarOptions(): DisplayImageOptions =
        getRoundOptionsConsiderMultiBehavior(SkinR.mipmap.w6s_skin_img_icon_user_default, -1)

    /** App icons: rounded corners, the default app icon as placeholder. */
    @JvmStatic
    fun getAppImageOptions(): DisplayImageOptions =
        buildRadiusConsiderMultiBehavior(baseBuilder().placeholders(SkinR.mipmap.w6s_skin_img_icon_app_default, -1)).build()

    /**
     * @param dontResetOldSrc keep showing the old picture while the new one loads
     * @param needRoundedCorner rounded corners
     * @param circle round picture (wins over [needRoundedCorner])
     */
    @JvmStatic
    fun getDefaultImageOptions(dontResetOldSrc: Boolean, needRoundedCorner: Boolean, circle: Boolean): DisplayImageOptions {
        val builder = baseBuilder().resetViewBeforeLoading(!dontResetOldSrc)
        when {
            circle -> builder.displayer(CircleBitmapDisplayer())
            needRoundedCorner -> buildRadiusConsiderMultiBehavior(builder)
        }
        return builder.build()
    }
}
