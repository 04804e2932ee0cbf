/*
 * Declares the namespace for the cisco-iosxr oper module under the prefix iosxr-op, and pairs each
 * of its element tags with a fixed int hash constant. The instance methods return the same
 * literals as the static id, uri and prefix fields, and the static helpers pass tag and hash
 * conversion to ConfNamespace.
 */
package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/** 
 * Module namespace class for cisco-iosxr oper
 */
public class CiscoIosXrOper extends ConfNamespace {
	public static final int hash = 684415816;
	public static final String id = "http://tail-f.com/ned/cisco-iosxr/oper";

	public int hash() { return 684415816; }
	public String id() { return "http://tail-f.com/ned/cisco-iosxr/oper"; }
	public String uri() { return "http://tail-f.com/ned/cisco-iosxr/oper"; }
	/**
	 * The prefix is iosxr-op, which is not the module name that appears in the constant names, and
	 * it must stay equal to the static prefix field.
	 */
	public String prefix() { return "iosxr-op"; }
	/**
	 * Both static helpers do no work of their own and forward straight to the ConfNamespace
	 * versions.
	 */
	public static int stringToHash(String tag) { return ConfNamespace.stringToHash(tag); }
	public static String hashToString(int hash) { return ConfNamespace.hashToString(hash); }
	public static final String prefix = "iosxr-op";
	public static final String uri = "http://tail-f.com/ned/cisco-iosxr/oper";

	/**
	 * Hash value for path
	 */
	public static final int _path = 1002915403;
	public static final String _path_ = "path";

	/**
	 * Hash value for cisco-iosxr-oper
	 */
	public static final int _cisco_iosxr_oper = 1576716391;
	public static final String _cisco_iosxr_oper_ = "cisco-iosxr-oper";

	/**
	 * Hash value for secrets
	 */
	public static final int _secrets = 1439464346;
	public static final String _secrets_ = "secrets";

	/**
	 * Hash value for cleartext
	 */
	public static final int _cleartext = 140716928;
	public static final String _cleartext_ = "cleartext";

	/**
	 * Hash value for regexp
	 */
	public static final int _regexp = 1858481280;
	public static final String _regexp_ = "regexp";

	/**
	 * Hash value for encrypted
	 */
	public static final int _encrypted = 1422131983;
	public static final String _encrypted_ = "encrypted";
}
