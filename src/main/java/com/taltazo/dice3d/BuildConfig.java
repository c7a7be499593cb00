package com.taltazo.dice3d;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
