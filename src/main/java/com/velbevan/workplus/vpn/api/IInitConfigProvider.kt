package com.velbevan.workplus.vpn.api

/** Handed to a VPN client's set-up by its host, for the client's own settings. */
interface IInitConfigProvider
