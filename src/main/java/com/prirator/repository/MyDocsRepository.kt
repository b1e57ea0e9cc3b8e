package com.prirator.repository

import com.prirator.api.request.DocCommonReq

/**
 * The documents at the root of the login user's own volume.
 */
class MyDocsRepository(request: DocCommonReq) : DocListRepository(request)
