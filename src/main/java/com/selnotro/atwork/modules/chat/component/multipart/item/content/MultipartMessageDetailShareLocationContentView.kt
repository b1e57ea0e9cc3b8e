/*
 * Shows a shared-location message in the multipart detail list. refreshUI takes the LocationBody
 * from the chat body, builds a static map URL from its coordinates, loads that image with Glide,
 * then fills in the place name and address.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.amap.AmapManager
import com.selnotro.atwork.R.mipmap
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.databinding.ItemMultipartShareLocationBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage.LocationBody

class MultipartMessageDetailShareLocationContentView(context: Context) :
	MultipartMessageDetailBasicContentView<ShareChatMessage>(context) {

	private val binding: ItemMultipartShareLocationBinding = inflate(ItemMultipartShareLocationBinding::inflate)

	/**
	 * Used on every refresh. The memory cache stays on and only the decoded resource is cached on
	 * disk. The gray loading image shows when the URL is null or the load fails.
	 */
	val options: RequestOptions = RequestOptions().skipMemoryCache(false)
		.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
		.fallback(mipmap.loading_gray_holding)
		.error(mipmap.loading_gray_holding)

	override fun refreshUI(message: ShareChatMessage) {
		// Throws if the "share_message" entry is absent or of another type.
		val chatBody = message.chatBody["share_message"] as LocationBody

		// Longitude comes before latitude, e.g. "116.4,39.9". This string is the first format
		// argument to the static map URL template, and the REST key is the second.
		val point = "${chatBody.mLongitude},${chatBody.mLatitude}"
		val staticMapUrl = UrlConstantManager.getInstance().staticMapUrl
		val amapAppRestKey = AmapManager.getInstance().amapAppRestKey
		val path = String.format(staticMapUrl, point, amapAppRestKey)

		Glide.with(context)
			.load(path)
			.apply(options)
			.into(binding.favoriteLocationImg)

		binding.favoriteLocationTitle.text = chatBody.mName
		binding.favoriteLocationAddr.text = chatBody.mAddress

	}
}
