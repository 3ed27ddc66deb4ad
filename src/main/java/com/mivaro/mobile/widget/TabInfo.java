package com.mivaro.mobile.widget;

import android.os.Bundle;
import android.widget.TabHost;

/**
 * Holds the tab spec, fragment class and argument Bundle for one tab; SuningTabActivity reads
 * these when it adds tabs. The class declares no constructor or setters that assign the fields.
 */
public final class TabInfo {

    private TabHost.TabSpec tabSpec;
    private Class<?> tabClass;
    private Bundle tabArgs;
	
	/**
	 * @return the tabSpec
	 */
	public final TabHost.TabSpec getTabSpec() {
		return tabSpec;
	}
	/**
	 * @return the tabClass
	 */
	public final Class<?> getTabClass() {
		return tabClass;
	}
	/**
	 * @return the tabArgs
	 */
	public final Bundle getTabArgs() {
		return tabArgs;
	}

    
    
    
}
