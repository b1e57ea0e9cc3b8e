/*
 * Base mail failure; AuthenticationFailedException extends it.
 */
package com.melletix.k9.mail

open class MessagingException(message: String?, cause: Throwable? = null) : Exception(message, cause)
