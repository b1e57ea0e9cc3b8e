// Stand-in for the Component router library's ModuleServiceImpl (not served); written from this project's uses.
package com.xiaojinzi.component.impl.service;

import android.app.Application;

/** Base of a module's generated service class: onCreate registers its services, onDestroy removes them. */
public abstract class ModuleServiceImpl {

    public abstract String getHost();

    public void onCreate(Application app) {
    }

    public void onDestroy() {
    }
}
