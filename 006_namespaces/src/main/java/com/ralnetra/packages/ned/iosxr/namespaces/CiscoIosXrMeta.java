package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/** 
 * Module namespace class for NED settings meta-data
 */
public class CiscoIosXrMeta extends ConfNamespace {
	public static final int hash = 726576819;
	public static final String id = "http://tail-f.com/ned/cisco-iosxr/meta";

	/**
	 * Must return the same value as the static hash field above. Editing one without the other
	 * leaves the class reporting two hashes.
	 */
	public int hash() { return 726576819; }
	/**
	 * id() and uri() return the same string as the static id and uri fields, so a change to the
	 * namespace has to be made in all four places.
	 */
	public String id() { return "http://tail-f.com/ned/cisco-iosxr/meta"; }
	public String uri() { return "http://tail-f.com/ned/cisco-iosxr/meta"; }
	/**
	 * The prefix is spelled cisco-ios-xr-meta, while the uri path says cisco-iosxr. They are
	 * separate values, so keep each as written rather than aligning one to the other.
	 */
	public String prefix() { return "cisco-ios-xr-meta"; }
	/**
	 * Both helpers only delegate to ConfNamespace, so the mapping between tags and hashes is the
	 * same one the other namespace classes use.
	 */
	public static int stringToHash(String tag) { return ConfNamespace.stringToHash(tag); }
	public static String hashToString(int hash) { return ConfNamespace.hashToString(hash); }
	public static final String prefix = "cisco-ios-xr-meta";
	public static final String uri = "http://tail-f.com/ned/cisco-iosxr/meta";

	/**
	 * Hash value for CSCtk60033-patch
	 */
	public static final int _CSCtk60033_patch = 1802958932;
	/**
	 * Each tag-name string pairs with the int just above it. Renaming one without the other makes
	 * the pair name different tags.
	 */
	public static final String _CSCtk60033_patch_ = "CSCtk60033-patch";

	/**
	 * Hash value for proxy-prompt
	 */
	public static final int _proxy_prompt = 1121728928;
	public static final String _proxy_prompt_ = "proxy-prompt";

	/**
	 * Hash value for cisco-iosxr-connection-settings
	 */
	public static final int _cisco_iosxr_connection_settings = 2111928610;
	public static final String _cisco_iosxr_connection_settings_ = "cisco-iosxr-connection-settings";

	/**
	 * Hash value for number-of-retries
	 */
	public static final int _number_of_retries = 1188193865;
	public static final String _number_of_retries_ = "number-of-retries";

	/**
	 * Hash value for time-between-retry
	 */
	public static final int _time_between_retry = 124382029;
	public static final String _time_between_retry_ = "time-between-retry";

	/**
	 * Hash value for remote-connection
	 */
	public static final int _remote_connection = 774750420;
	public static final String _remote_connection_ = "remote-connection";

	/**
	 * Hash value for remote-port
	 */
	public static final int _remote_port = 1738088052;
	public static final String _remote_port_ = "remote-port";

	/**
	 * Hash value for remote-name
	 */
	public static final int _remote_name = 734338841;
	public static final String _remote_name_ = "remote-name";

	/**
	 * Hash value for remote-password
	 */
	public static final int _remote_password = 929903810;
	/**
	 * Holds only the tag name, never a password value.
	 */
	public static final String _remote_password_ = "remote-password";

	/**
	 * Hash value for remote-prompt
	 */
	public static final int _remote_prompt = 52371829;
	public static final String _remote_prompt_ = "remote-prompt";

	/**
	 * Hash value for remote-address
	 */
	public static final int _remote_address = 829475023;
	public static final String _remote_address_ = "remote-address";

	/**
	 * Hash value for remote-command
	 */
	public static final int _remote_command = 1784444887;
	public static final String _remote_command_ = "remote-command";

	/**
	 * Hash value for cisco-iosxr-cached-show-enable
	 */
	public static final int _cisco_iosxr_cached_show_enable = 1301445571;
	public static final String _cisco_iosxr_cached_show_enable_ = "cisco-iosxr-cached-show-enable";

	/**
	 * Hash value for vrf-forwarding-restore
	 */
	public static final int _vrf_forwarding_restore = 1295985965;
	public static final String _vrf_forwarding_restore_ = "vrf-forwarding-restore";

	/**
	 * Hash value for cisco-iosxr-number-of-lines-to-send-in-chunk
	 */
	public static final int _cisco_iosxr_number_of_lines_to_send_in_chunk = 454871215;
	public static final String _cisco_iosxr_number_of_lines_to_send_in_chunk_ = "cisco-iosxr-number-of-lines-to-send-in-chunk";

	/**
	 * Hash value for cisco-iosxr-commit-method
	 */
	public static final int _cisco_iosxr_commit_method = 1626889660;
	public static final String _cisco_iosxr_commit_method_ = "cisco-iosxr-commit-method";

	/**
	 * Hash value for cisco-iosxr-auto
	 */
	public static final int _cisco_iosxr_auto = 1389928299;
	public static final String _cisco_iosxr_auto_ = "cisco-iosxr-auto";

	/**
	 * Hash value for cisco-iosxr-config-warning
	 */
	public static final int _cisco_iosxr_config_warning = 2099727492;
	public static final String _cisco_iosxr_config_warning_ = "cisco-iosxr-config-warning";

	/**
	 * Hash value for cisco-iosxr-auto-prompts
	 */
	public static final int _cisco_iosxr_auto_prompts = 1282364567;
	public static final String _cisco_iosxr_auto_prompts_ = "cisco-iosxr-auto-prompts";

	/**
	 * Hash value for answer
	 */
	public static final int _answer = 638178487;
	/**
	 * The constants form one flat list, so their order here says nothing about how answer,
	 * question and cisco-iosxr-auto-prompts nest in the model.
	 */
	public static final String _answer_ = "answer";

	/**
	 * Hash value for question
	 */
	public static final int _question = 1260341232;
	public static final String _question_ = "question";

	/**
	 * Hash value for cisco-iosxr-transaction-id-method
	 */
	public static final int _cisco_iosxr_transaction_id_method = 755244827;
	public static final String _cisco_iosxr_transaction_id_method_ = "cisco-iosxr-transaction-id-method";

	/**
	 * Hash value for id
	 */
	public static final int _id = 1279252765;
	/**
	 * The static field named _id holds a tag name. It is distinct from the static id field, which
	 * holds the namespace uri.
	 */
	public static final String _id_ = "id";

	/**
	 * Hash value for cisco-iosxr-log-verbose
	 */
	public static final int _cisco_iosxr_log_verbose = 623052279;
	public static final String _cisco_iosxr_log_verbose_ = "cisco-iosxr-log-verbose";

	/**
	 * Hash value for version
	 */
	public static final int _version = 1714291735;
	/**
	 * _version names a tag. It is not a version of this class or of the namespace.
	 */
	public static final String _version_ = "version";

	/**
	 * Hash value for cisco-iosxr-config-method
	 */
	public static final int _cisco_iosxr_config_method = 1449267317;
	public static final String _cisco_iosxr_config_method_ = "cisco-iosxr-config-method";

	/**
	 * Hash value for warning
	 */
	public static final int _warning = 616981459;
	public static final String _warning_ = "warning";

	/**
	 * Hash value for cisco-iosxr-show-running-strict-mode
	 */
	public static final int _cisco_iosxr_show_running_strict_mode = 1980532298;
	public static final String _cisco_iosxr_show_running_strict_mode_ = "cisco-iosxr-show-running-strict-mode";

	/**
	 * Hash value for cisco-iosxr-proxy-settings
	 */
	public static final int _cisco_iosxr_proxy_settings = 214104106;
	public static final String _cisco_iosxr_proxy_settings_ = "cisco-iosxr-proxy-settings";
}
