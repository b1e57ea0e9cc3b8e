/*
 * Carries the inputs that orig joins into the string to be signed.
 */
package com.velbevan.meet.util

data class SignatureParams(
  val timestamp: Long,
  val nonce: Int,
  val body: String?,
  val params: Map<String, String>?,
)
