/*
 * Ways a mail server login can authenticate, set per server.
 */
package com.velbevan.w6s.email.api.model

enum class ExposeAuthType {
    AUTOMATIC,
    PLAIN,
    CRAM_MD5,
    EXTERNAL,
    XOAUTH2,
    LOGIN
}
