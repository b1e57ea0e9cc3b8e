/*
 * Ways a server login can authenticate; ServerSettings holds one.
 */
package com.melletix.k9.mail

enum class AuthType {
    AUTOMATIC,
    PLAIN,
    CRAM_MD5,
    EXTERNAL,
    XOAUTH2,
    LOGIN
}
