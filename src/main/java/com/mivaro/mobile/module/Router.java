package com.mivaro.mobile.module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模块路由表: the components that each installed module registered.
 */
public final class Router {
    private static final Router INSTANCE = new Router();

    private final Map<Class<? extends Module>, Object> mComponents = new LinkedHashMap<Class<? extends Module>, Object>();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * @param component the module's component (a com.mivaro.mobile.base.BaseComponent)
     */
    public static void register(Module module, Object component) {
        synchronized (INSTANCE.mComponents) {
            INSTANCE.mComponents.put(module.getClass(), component);
        }
    }

    /** the component that a module registered, or null */
    public Object getComponent(Class<? extends Module> moduleClass) {
        synchronized (mComponents) {
            return mComponents.get(moduleClass);
        }
    }
}
