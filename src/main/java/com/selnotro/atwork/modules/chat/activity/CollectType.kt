package com.selnotro.atwork.modules.chat.activity

import com.selnotro.atwork.infrastructure.model.Session

/**
 * Which sessions a collected list (SessionsCollectActivity) gathers: the chats with service and
 * light apps, or the chats of one source domain.
 */
enum class CollectType {
    APP,
    DOMAIN;

    /** Whether session belongs in this collection; domainId narrows a DOMAIN collection. */
    fun collects(session: Session, domainId: String): Boolean = when (this) {
        APP -> session.isAppType
        DOMAIN -> !session.isAppType && domainId.isNotEmpty() && domainId == session.mDomainId
    }
}
