package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Vpn connections built into the app (used when the server gives none).
 */
public class BeeWorksVpn {

    @SerializedName("enabled")
    public boolean enabled = false;

    @SerializedName("connections")
    public List<VpnSettings> connections = new ArrayList<>();

    public boolean getEnabled() {
        return enabled;
    }

    public List<VpnSettings> getConnections() {
        return connections;
    }
}
