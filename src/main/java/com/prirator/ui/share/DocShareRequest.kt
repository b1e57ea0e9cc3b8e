package com.prirator.ui.share

import android.os.Bundle
import com.prirator.api.request.DocCommonReq

/**
 * Makes the share link that the share screen asked for and, once made, shows its result (name,
 * address, password) in the share screen's place.
 */
suspend fun shareDocRequest(fragment: DocShareFragment, req: DocCommonReq) {
    val share = fragment.repository.shareDoc(req) ?: return
    if (!fragment.isAdded) return
    val resultFragment = DocShareResultFragment().apply {
        arguments = Bundle().apply {
            putString("INTENT_DOC_SHARE_NAME", share.name)
            putString("INTENT_DOC_SHARE_LINK", share.url)
            putString("INTENT_DOC_SHARE_PASSWORD", share.password)
        }
    }
    fragment.parentFragmentManager.beginTransaction().replace(fragment.id, resultFragment).commitAllowingStateLoss()
}
