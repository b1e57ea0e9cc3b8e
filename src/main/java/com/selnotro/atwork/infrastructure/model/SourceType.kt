package com.selnotro.atwork.infrastructure.model

/** Whether something came from a chat with one user or from a discussion. */
enum class SourceType {
    USER,
    DISCUSSION
}
