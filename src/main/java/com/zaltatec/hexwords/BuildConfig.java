package com.zaltatec.hexwords;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
