package com.selnotro.atwork.infrastructure.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a plugin interface. An implementation can be registered; otherwise
 * the named class is loaded and its instance (its static getInstance(), or a new object) is
 * registered for the interface on first use.
 */
public final class WorkplusPluginCore {

    private static final Map<Class<?>, Object> sPlugins = new HashMap<>();

    private WorkplusPluginCore() {
    }

    public static synchronized void registerPlugin(Class<?> pluginInterface, Object instance) {
        sPlugins.put(pluginInterface, instance);
    }

    public static synchronized Object getPlugin(Class<?> pluginInterface) {
        return sPlugins.get(pluginInterface);
    }

    /** The registered implementation, or the one the named class gives (then registered). */
    public static synchronized Object getPluginAndCheckRegisterInstance(Class<?> pluginInterface, String className) {
        Object plugin = sPlugins.get(pluginInterface);
        if (plugin != null) {
            return plugin;
        }
        try {
            Class<?> clazz = Class.forName(className);
            Object instance;
            try {
                Method getInstance = clazz.getMethod("getInstance");
                instance = getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                instance = clazz.getDeclaredConstructor().newInstance();
            }
            if (!pluginInterface.isInstance(instance)) {
                throw new IllegalStateException(className + " is no " + pluginInterface.getName());
            }
            sPlugins.put(pluginInterface, instance);
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plugin " + className + " unavailable", e);
        }
    }
}
