/*
 * Lazily created singleton Config built with the name "global_config". It uses double-checked
 * locking on a volatile field, and destroy clears the instance so the next getInstance creates a
 * fresh one.
 */
package com.landania.firefly.config;

import android.content.Context;

/**
 * 全局配置
 */
public class GlobalConfig extends Config {
	private static volatile GlobalConfig instance;

	private GlobalConfig() {
		super();
	}

	private GlobalConfig(Context context, String filename) {
		super(context, filename);
	}

	/**
	 * Only the first call's context is used, and later contexts are ignored while the instance
	 * exists.
	 */
	public static GlobalConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (GlobalConfig.class) {
				if (instance == null) {
					instance = new GlobalConfig(context, "global_config");
				}
			}
		}
		return instance;
	}

	@Override
	public void destroy() {
		super.destroy();
		instance = null;
	}
}
