package com.selnotro.atwork.infrastructure.model.voip

/** Whether a member started the call or was called. */
enum class UserType {
    Originator,
    Recipient
}
