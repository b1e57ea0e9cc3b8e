package com.velbevan.workplus.api.organization.spi

/** A module that limits which users may be picked in the contact selector; none is registered. */
interface IUserSelectScopeProvider
