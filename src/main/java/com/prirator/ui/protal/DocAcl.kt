package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocShower
import com.prirator.repository.CommonRepository
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The docs center's shared CommonRepository (kept under "CommonRepositoryTag"). */
internal fun commonRepository(): CommonRepository =
    RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as? CommonRepository
        ?: CommonRepository().also { RepositoryManager.getInstance().setRepository("CommonRepositoryTag", it) }

/** The login user's role and rights (acl) on the item, from the server (cached a minute). */
suspend fun DocsCenterPortalBaseFragment.getCurrentDocAcl(docShower: DocShower) = withContext(Dispatchers.IO) {
    commonRepository().getCurrentItemAcl(
        DocCommonReq.Builder(activity)
            .volumeId(docShower.volumeId())
            .volumeType(docShower.volumeType())
            .ownerCode(docShower.ownerCode())
            .itemId(docShower.itemId)
            .build()
    )
}
