package com.selnotro.atwork.infrastructure.plugin.map.location;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

/**
 * Receives the result of a location lookup.
 */
public interface OnGetLocationListener {
    void onResult(GetLocationInfo result);
}
