package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.api.resp.RoleViewsResp
import com.prirator.repository.RoleViewsRepository

/** The role views screen's data: the members and roles its repository loads. */
class RoleViewsVM : ViewModel() {

    var repository: RoleViewsRepository? = null

    /** Null until a repository is set. */
    val roleViews: LiveData<RoleViewsResp.Result>?
        get() = repository?.roleViews
}
