package com.melletix.k9.mail

/**
 * The server refused the account's credentials.
 */
class AuthenticationFailedException(message: String?, cause: Throwable? = null) : MessagingException(message, cause)
