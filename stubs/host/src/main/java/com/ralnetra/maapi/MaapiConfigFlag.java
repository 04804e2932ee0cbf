// Part of the stand-in for the host application's API: flags of loading and saving config.
package com.ralnetra.maapi;

public enum MaapiConfigFlag {
    XML_FORMAT,
    JSON_FORMAT,
    CISCO_IOS_FORMAT,
    WITH_DEFAULTS,
    MAAPI_CONFIG_XML,
    MAAPI_CONFIG_JSON,
    MAAPI_CONFIG_C_IOS,
    MAAPI_CONFIG_MERGE,
    MAAPI_CONFIG_XML_LOAD_LAX,
    MAAPI_CONFIG_WITH_OPER
}
