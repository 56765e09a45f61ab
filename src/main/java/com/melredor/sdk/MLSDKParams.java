/*
 * Wraps a Properties object and reads SDK settings from it by key, either as strings or as parsed
 * longs.
 */
package com.melredor.sdk;

import java.util.Properties;

/**
 * SDK的配置参数（assets中的sdk_config.properties）
 */
public class MLSDKParams {
	private final Properties props;

	public MLSDKParams(Properties props) {
		this.props = props;
	}

	public boolean contains(String key) {
		return props.containsKey(key);
	}

	// 没有该参数时返回null
	public String getString(String key) {
		return props.getProperty(key);
	}

	/**
	 * The key must exist, because a missing key leaves null and the trim call fails; a value of "
	 * 42 " parses to 42.
	 */
	public long getLong(String key) {
		return Long.parseLong(getString(key).trim());
	}
}
