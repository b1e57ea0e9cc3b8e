package com.selnotro.atwork.cordova.plugin.model

import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest

/**
 * A request to the media picker for pictures and videos, with the limits of [ChooseFilesRequest].
 */
class ChooseMediasRequest : ChooseFilesRequest()
