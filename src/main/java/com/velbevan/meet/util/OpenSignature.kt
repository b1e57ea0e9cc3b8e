/*
 * Produces signed request headers: headerMap stamps the time, draws a nonce, turns the body into
 * JSON and loads the client id and secret from the domain env settings. Then orig builds the
 * string to sign, and signature turns it into a Base64 HMAC-SHA256 keyed with the secret. The
 * client id and secret are file-level mutable state, so orig and signature use whatever headerMap
 * last loaded.
 */
package com.velbevan.meet.util

import android.util.Log
import com.velbevan.workplus.encryption.DataFormat
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import kotlin.random.Random

private const val TAG = "Signature"

private var mClientId = "YOUR_CLIENT_ID"
private var mSecret = "YOUR_CLIENT_SECRET"

/**
 * Joins public params, the non-empty body, then params sorted by key with "&", e.g.
 * clientId=c&timestamp=1&nonce=7&{"a":1}&k=v.
 */
fun orig(signatureParams: SignatureParams): String {
  val timestamp = signatureParams.timestamp
  val nonce = signatureParams.nonce
  val body = signatureParams.body
  val params = signatureParams.params

  val publicParams = "clientId=%s&timestamp=%s&nonce=%s".format(mClientId, timestamp, nonce)
  return buildString {
    append(publicParams)

    if ((body?.length ?: 0) > 0) {
      append("&")
      append(body)
    }
    if (!params.isNullOrEmpty()) {
      append("&")

      // Sorting by key keeps the signed string the same whatever order the caller's map iterates
      // in.
      append(params.toSortedMap().entries.joinToString("&") {
        "${it.key}=${it.value}"
      })
    }
  }
}

fun signature(orig: String): String = SHA.hmacSha256ToString(key = mSecret, data = orig, format = DataFormat.BASE64)

fun headerMap(body: Any? = null, params: Map<String, String>? = null): Map<String, String> {
  val timestamp = System.currentTimeMillis()
  // The bound is exclusive, so the nonce falls in 0..9999.
  val nonce = Random.nextInt(10000)

  val bodyJson = body?.let { JsonUtil.toJson(it) }
  val signatureParams = SignatureParams(timestamp, nonce, bodyJson, params)

  // These are loaded before orig runs because orig reads mClientId and signature reads mSecret.
  mClientId = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("WP_MEET_APP_ACCESS_KEY") ?: "YOUR_CLIENT_ID"
  mSecret = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("WP_MEET_APP_ACCESS_SECRET") ?: "YOUR_CLIENT_SECRET"

  val orig = orig(signatureParams)
  val signature = signature(orig)
  Log.d(TAG, "mClientId: $mClientId \n orig: $orig \n signature: $signature")
  return hashMapOf(
    "Client-Id" to mClientId,
    "Timestamp" to timestamp.toString(),
    "Nonce" to nonce.toString(),
    "Signature" to signature,
  )
}
