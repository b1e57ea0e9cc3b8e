package com.selnotro.atwork.modules.bing.activity

/**
 * The older callers' name of the bing detail screen (BingDetailActivity.getIntent): the same
 * screen as BingDetailActivityV2.
 */
typealias BingDetailActivity = BingDetailActivityV2
