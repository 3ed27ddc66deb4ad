package com.mivaro.mobile.module;

import com.mivaro.mobile.base.BaseComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The components that the modules register, by module.
 */
public final class Router {

    private static final Map<Module, BaseComponent> COMPONENTS = new LinkedHashMap<Module, BaseComponent>();

    Router() {
    }

    public static synchronized void register(Module module, BaseComponent component) {
        COMPONENTS.put(module, component);
    }
}
