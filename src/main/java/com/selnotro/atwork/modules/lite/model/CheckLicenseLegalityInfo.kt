package com.selnotro.atwork.modules.lite.model

/** The licence issue a licence check was about. */
class CheckLicenseLegalityInfo(val issueId: String?)
