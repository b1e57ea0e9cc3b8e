package com.selnotro.atwork.modules.location

/** Where a map app should route to: coordinates in degrees, the address, or both. */
class RouteMapLocationAction(
    var latitude: Double? = null,
    var longitude: Double? = null,
    var address: String? = null,
)
