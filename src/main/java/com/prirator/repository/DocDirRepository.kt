package com.prirator.repository

import com.prirator.api.request.DocCommonReq

/**
 * The documents of one folder of a volume (request.parentId).
 */
class DocDirRepository(request: DocCommonReq) : DocListRepository(request)
