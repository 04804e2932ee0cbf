/*
 * Declares the namespace for the cisco-ios-xr-id module: the instance accessors return the same
 * hash, URI and prefix literals that the static fields hold, so callers can use either form, and
 * tag-to-hash lookups are passed on to ConfNamespace.
 */
package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/** 
 * Module namespace class for cisco-ios-xr-id
 */
public class CiscoIosXrId extends ConfNamespace {
	public static final int hash = 715157377;
	public static final String id = "http://tail-f.com/ned/cisco-ios-xr-id";

	/**
	 * This returns a literal rather than the static hash field, so a change to one must be made to
	 * the other too.
	 */
	public int hash() { return 715157377; }
	public String id() { return "http://tail-f.com/ned/cisco-ios-xr-id"; }
	public String uri() { return "http://tail-f.com/ned/cisco-ios-xr-id"; }
	public String prefix() { return "cisco-ios-xr-id"; }
	public static int stringToHash(String tag) { return ConfNamespace.stringToHash(tag); }
	public static String hashToString(int hash) { return ConfNamespace.hashToString(hash); }
	public static final String prefix = "cisco-ios-xr-id";
	public static final String uri = "http://tail-f.com/ned/cisco-ios-xr-id";

	/**
	 * Hash value for cisco-ios-xr
	 */
	public static final int _cisco_ios_xr = 2122913147;
	public static final String _cisco_ios_xr_ = "cisco-ios-xr";
}
