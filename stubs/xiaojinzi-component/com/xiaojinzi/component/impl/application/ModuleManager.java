// Stand-in for the Component router library's ModuleManager (not served); written from this project's uses.
package com.xiaojinzi.component.impl.application;

import android.app.Application;
import android.util.Log;

import com.xiaojinzi.component.impl.service.ModuleServiceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads a module by its host name: host "x5-file" has the generated class
 * com.xiaojinzi.component.impl.service.X5_fileServiceGenerated, whose onCreate registers the
 * module's services. A host without such a class registers nothing.
 */
public final class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final Map<String, ModuleServiceImpl> modules = new ConcurrentHashMap<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        if (modules.containsKey(host)) return;
        String simpleName = host.replace('-', '_');
        simpleName = Character.toUpperCase(simpleName.charAt(0)) + simpleName.substring(1);
        ModuleServiceImpl module;
        try {
            Class<?> clazz = Class.forName("com.xiaojinzi.component.impl.service." + simpleName + "ServiceGenerated");
            module = (ModuleServiceImpl) clazz.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("ModuleManager", "no generated services for module " + host);
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create the services of module " + host, e);
        }
        module.onCreate(application());
        modules.put(host, module);
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
