package com.ralnetra.packages.ned.odlcontroller.namespaces;

import com.ralnetra.conf.ConfNamespace;

/** 
 * This class represents the ralnetra-ned-odl-controller namespace.
 */
public class ralnetraNedOdlController extends ConfNamespace {
   
    /**
     * No-argument constructor that sets no state. Every value the instance methods return comes
     * from the static fields or literals of this class, so all instances behave the same.
     */
    public ralnetraNedOdlController() {

    }

    /**
     * Returns a literal rather than the static field hash. The two must stay equal, 2047941349 in
     * both places, or callers of this method and readers of the field will disagree about the
     * namespace.
     */
    public int hash() {
        return 2047941349;
    }

    public String id() {
        return "http://tail-f.com/ned/odl-controller";
    }

    /**
     * Returns the static field, so instance and static access cannot drift apart.
     */
    public String uri() {
        return uri;
    }

    /**
     * Returns "odl-controller", the short prefix. It differs from the URI and from the prefix of
     * the odl-controller-id namespace.
     */
    public String prefix() {
        return prefix;
    }

    /**
     * Translate a string to its hash value.
     * @param s The string to translate.
     * @return The integer hash value if successfull, otherwise error.
     */
    public static int stringToHash(String s) {
        // Pure delegation to ConfNamespace. The tag constants declared below are not consulted
        // here, so adding or renaming one does not change what this returns.
        return ConfNamespace.stringToHash(s);
    }

    /**
     * Translate a hash value to its string representation.
     * @param h The hash value to translate.
     * @return The string representation if succesful, otherwise error.
     */
    public static String hashToString(int h) {
        // Pure delegation like stringToHash. The result and the handling of an unknown hash are
        // whatever ConfNamespace gives.
        return ConfNamespace.hashToString(h);
    }

    /** The hash value of the namespace. */
    public static final int hash = 2047941349;

    /** The id of the namespace. */
    public static final String id = "http://tail-f.com/ned/odl-controller";
    
    /** 
     * An URI represents the namespace.
     */
    public static final String uri = "http://tail-f.com/ned/odl-controller";

    /** 
     * A prefix associated with the namespace.
     */
    public static final String prefix = "odl-controller";

    /** Symbolic name for the "RLOCProbe" tag */    
    public static final int _RLOCProbe = 622622862;
    /**
     * Each tag has a pair of constants: the int is its hash and the String is its exact name. Keep
     * both halves of a pair in step, since editing only one makes code that compares hashes and
     * code that compares names disagree about the tag.
     */
    public static final String _RLOCProbe_ = "RLOCProbe";

    /** Symbolic name for the "localLocator" tag */    
    public static final int _localLocator = 569621341;
    public static final String _localLocator_ = "localLocator";

    /** Symbolic name for the "Addresses" tag */    
    public static final int _Addresses = 150045434;
    public static final String _Addresses_ = "Addresses";

    /** Symbolic name for the "remove-key" tag */    
    public static final int _remove_key = 1332810305;
    /**
     * Hyphens in a tag name become underscores in the constant names, so "remove-key" gives
     * _remove_key and _remove_key_. The String value keeps the hyphen, and that value is what has
     * to match the tag.
     */
    public static final String _remove_key_ = "remove-key";

    /** Symbolic name for the "remotePortHigh" tag */    
    public static final int _remotePortHigh = 1151829175;
    public static final String _remotePortHigh_ = "remotePortHigh";

    /** Symbolic name for the "iidMaskLength" tag */    
    public static final int _iidMaskLength = 449918684;
    public static final String _iidMaskLength_ = "iidMaskLength";

    /** Symbolic name for the "rpc-remove-key" tag */    
    public static final int _rpc_remove_key = 1977757657;
    /**
     * "rpc-remove-key" is a separate tag from "remove-key", with its own hash. The leading "rpc-"
     * is part of the name.
     */
    public static final String _rpc_remove_key_ = "rpc-remove-key";

    /** Symbolic name for the "lcafType" tag */    
    public static final int _lcafType = 1794422906;
    public static final String _lcafType_ = "lcafType";

    /** Symbolic name for the "rpc-add-key" tag */    
    public static final int _rpc_add_key = 285129223;
    public static final String _rpc_add_key_ = "rpc-add-key";

    /** Symbolic name for the "dstAddress" tag */    
    public static final int _dstAddress = 935910764;
    public static final String _dstAddress_ = "dstAddress";

    /** Symbolic name for the "NoAddress" tag */    
    public static final int _NoAddress = 1853664566;
    public static final String _NoAddress_ = "NoAddress";

    /** Symbolic name for the "ASAddress" tag */    
    public static final int _ASAddress = 671819238;
    public static final String _ASAddress_ = "ASAddress";

    /** Symbolic name for the "remove-mapping" tag */    
    public static final int _remove_mapping = 490158399;
    public static final String _remove_mapping_ = "remove-mapping";

    /** Symbolic name for the "recordTtl" tag */    
    public static final int _recordTtl = 1923838307;
    public static final String _recordTtl_ = "recordTtl";

    /** Symbolic name for the "name" tag */    
    public static final int _name = 1998270519;
    public static final String _name_ = "name";

    /** Symbolic name for the "authoritative" tag */    
    public static final int _authoritative = 2087867227;
    public static final String _authoritative_ = "authoritative";

    /** Symbolic name for the "multicastPriority" tag */    
    public static final int _multicastPriority = 1923241586;
    public static final String _multicastPriority_ = "multicastPriority";

    /** Symbolic name for the "Mac" tag */    
    public static final int _Mac = 994695289;
    public static final String _Mac_ = "Mac";

    /** Symbolic name for the "action" tag */    
    public static final int _action = 571883887;
    public static final String _action_ = "action";

    /** Symbolic name for the "instance-id-context" tag */    
    public static final int _instance_id_context = 729640665;
    public static final String _instance_id_context_ = "instance-id-context";

    /** Symbolic name for the "multicastWeight" tag */    
    public static final int _multicastWeight = 1154688182;
    public static final String _multicastWeight_ = "multicastWeight";

    /** Symbolic name for the "srcMaskLength" tag */    
    public static final int _srcMaskLength = 1595147616;
    public static final String _srcMaskLength_ = "srcMaskLength";

    /** Symbolic name for the "rpc-add-mapping" tag */    
    public static final int _rpc_add_mapping = 1502733361;
    public static final String _rpc_add_mapping_ = "rpc-add-mapping";

    /** Symbolic name for the "LocatorRecord" tag */    
    public static final int _LocatorRecord = 1186629322;
    public static final String _LocatorRecord_ = "LocatorRecord";

    /** Symbolic name for the "Ipv6Address" tag */    
    public static final int _Ipv6Address = 523835590;
    public static final String _Ipv6Address_ = "Ipv6Address";

    /** Symbolic name for the "maskLength" tag */    
    public static final int _maskLength = 1579155395;
    public static final String _maskLength_ = "maskLength";

    /** Symbolic name for the "LcafTrafficEngineeringAddr" tag */    
    public static final int _LcafTrafficEngineeringAddr = 638329643;
    public static final String _LcafTrafficEngineeringAddr_ = "LcafTrafficEngineeringAddr";

    /** Symbolic name for the "priority" tag */    
    public static final int _priority = 1346277862;
    public static final String _priority_ = "priority";

    /** Symbolic name for the "distinguishedName" tag */    
    public static final int _distinguishedName = 128486435;
    /**
     * Tag names are case-sensitive. "distinguishedName" here and "DistinguishedName" further down
     * are two tags, with hashes 128486435 and 379193930. Java keeps the two constants apart only
     * by the case of their names.
     */
    public static final String _distinguishedName_ = "distinguishedName";

    /** Symbolic name for the "localPortHigh" tag */    
    public static final int _localPortHigh = 1532247024;
    public static final String _localPortHigh_ = "localPortHigh";

    /** Symbolic name for the "output" tag */    
    public static final int _output = 171341581;
    public static final String _output_ = "output";

    /** Symbolic name for the "LispAddressContainer" tag */    
    public static final int _LispAddressContainer = 1952045937;
    public static final String _LispAddressContainer_ = "LispAddressContainer";

    /** Symbolic name for the "LcafSourceDestAddr" tag */    
    public static final int _LcafSourceDestAddr = 2078983132;
    public static final String _LcafSourceDestAddr_ = "LcafSourceDestAddr";

    /** Symbolic name for the "LcafKeyValueAddressAddr" tag */    
    public static final int _LcafKeyValueAddressAddr = 1545555089;
    public static final String _LcafKeyValueAddressAddr_ = "LcafKeyValueAddressAddr";

    /** Symbolic name for the "protocol" tag */    
    public static final int _protocol = 943257313;
    public static final String _protocol_ = "protocol";

    /** Symbolic name for the "Ipv6" tag */    
    public static final int _Ipv6 = 1558037165;
    public static final String _Ipv6_ = "Ipv6";

    /** Symbolic name for the "DistinguishedNameAddress" tag */    
    public static final int _DistinguishedNameAddress = 845433933;
    public static final String _DistinguishedNameAddress_ = "DistinguishedNameAddress";

    /** Symbolic name for the "key" tag */    
    public static final int _key = 1348858669;
    public static final String _key_ = "key";

    /** Symbolic name for the "rlocProbed" tag */    
    public static final int _rlocProbed = 691649839;
    public static final String _rlocProbed_ = "rlocProbed";

    /** Symbolic name for the "rpc-get-key" tag */    
    public static final int _rpc_get_key = 547262607;
    public static final String _rpc_get_key_ = "rpc-get-key";

    /** Symbolic name for the "LcafSourceDest" tag */    
    public static final int _LcafSourceDest = 505854750;
    public static final String _LcafSourceDest_ = "LcafSourceDest";

    /** Symbolic name for the "LcafTrafficEngineering" tag */    
    public static final int _LcafTrafficEngineering = 357664659;
    public static final String _LcafTrafficEngineering_ = "LcafTrafficEngineering";

    /** Symbolic name for the "LcafSegment" tag */    
    public static final int _LcafSegment = 44314690;
    public static final String _LcafSegment_ = "LcafSegment";

    /** Symbolic name for the "hop" tag */    
    public static final int _hop = 1808618560;
    public static final String _hop_ = "hop";

    /** Symbolic name for the "LcafApplicationData" tag */    
    public static final int _LcafApplicationData = 110080226;
    public static final String _LcafApplicationData_ = "LcafApplicationData";

    /** Symbolic name for the "weight" tag */    
    public static final int _weight = 306158986;
    public static final String _weight_ = "weight";

    /** Symbolic name for the "get-mapping" tag */    
    public static final int _get_mapping = 818018530;
    public static final String _get_mapping_ = "get-mapping";

    /** Symbolic name for the "Hops" tag */    
    public static final int _Hops = 933172156;
    public static final String _Hops_ = "Hops";

    /** Symbolic name for the "rpc-get-mapping" tag */    
    public static final int _rpc_get_mapping = 1538832453;
    public static final String _rpc_get_mapping_ = "rpc-get-mapping";

    /** Symbolic name for the "primitiveAddress" tag */    
    public static final int _primitiveAddress = 1694410199;
    public static final String _primitiveAddress_ = "primitiveAddress";

    /** Symbolic name for the "result" tag */    
    public static final int _result = 401396173;
    public static final String _result_ = "result";

    /** Symbolic name for the "authkey" tag */    
    public static final int _authkey = 1978876946;
    public static final String _authkey_ = "authkey";

    /** Symbolic name for the "LcafApplicationDataAddr" tag */    
    public static final int _LcafApplicationDataAddr = 1986874981;
    public static final String _LcafApplicationDataAddr_ = "LcafApplicationDataAddr";

    /** Symbolic name for the "LcafListAddr" tag */    
    public static final int _LcafListAddr = 1606395248;
    public static final String _LcafListAddr_ = "LcafListAddr";

    /** Symbolic name for the "update-mapping" tag */    
    public static final int _update_mapping = 812365586;
    public static final String _update_mapping_ = "update-mapping";

    /** Symbolic name for the "lookup" tag */    
    public static final int _lookup = 92632502;
    public static final String _lookup_ = "lookup";

    /** Symbolic name for the "rpc-remove-mapping" tag */    
    public static final int _rpc_remove_mapping = 1937513504;
    public static final String _rpc_remove_mapping_ = "rpc-remove-mapping";

    /** Symbolic name for the "Address" tag */    
    public static final int _Address = 860170266;
    public static final String _Address_ = "Address";

    /** Symbolic name for the "eid-context" tag */    
    public static final int _eid_context = 684118380;
    public static final String _eid_context_ = "eid-context";

    /** Symbolic name for the "No" tag */    
    public static final int _No = 297576442;
    /**
     * "No" and "NoAddress" are distinct tags. A shared leading part gives no relation between
     * their hashes: 297576442 versus 1853664566.
     */
    public static final String _No_ = "No";

    /** Symbolic name for the "eid" tag */    
    public static final int _eid = 2032990265;
    public static final String _eid_ = "eid";

    /** Symbolic name for the "mask-length" tag */    
    public static final int _mask_length = 575140370;
    /**
     * "mask-length" and "maskLength" are different tags, 575140370 and 1579155395. The hyphen is
     * the only thing separating _mask_length from _maskLength.
     */
    public static final String _mask_length_ = "mask-length";

    /** Symbolic name for the "LcafList" tag */    
    public static final int _LcafList = 797992458;
    public static final String _LcafList_ = "LcafList";

    /** Symbolic name for the "instanceId" tag */    
    public static final int _instanceId = 1733191434;
    public static final String _instanceId_ = "instanceId";

    /** Symbolic name for the "localPortLow" tag */    
    public static final int _localPortLow = 882963530;
    public static final String _localPortLow_ = "localPortLow";

    /** Symbolic name for the "dstMaskLength" tag */    
    public static final int _dstMaskLength = 146711743;
    public static final String _dstMaskLength_ = "dstMaskLength";

    /** Symbolic name for the "Ipv4Address" tag */    
    public static final int _Ipv4Address = 1512374320;
    public static final String _Ipv4Address_ = "Ipv4Address";

    /** Symbolic name for the "update-key" tag */    
    public static final int _update_key = 344736851;
    public static final String _update_key_ = "update-key";

    /** Symbolic name for the "rpc-update-mapping" tag */    
    public static final int _rpc_update_mapping = 2002455961;
    public static final String _rpc_update_mapping_ = "rpc-update-mapping";

    /** Symbolic name for the "add-key" tag */    
    public static final int _add_key = 27129322;
    public static final String _add_key_ = "add-key";

    /** Symbolic name for the "MacAddress" tag */    
    public static final int _MacAddress = 2029898520;
    public static final String _MacAddress_ = "MacAddress";

    /** Symbolic name for the "AS" tag */    
    public static final int _AS = 1289993190;
    /**
     * "AS" and "ASAddress" are separate tags, just as "Ipv4" and "Ipv4Address" are.
     */
    public static final String _AS_ = "AS";

    /** Symbolic name for the "DistinguishedName" tag */    
    public static final int _DistinguishedName = 379193930;
    public static final String _DistinguishedName_ = "DistinguishedName";

    /** Symbolic name for the "strict" tag */    
    public static final int _strict = 1546810210;
    public static final String _strict_ = "strict";

    /** Symbolic name for the "get-key" tag */    
    public static final int _get_key = 1117154383;
    public static final String _get_key_ = "get-key";

    /** Symbolic name for the "afi" tag */    
    public static final int _afi = 1110348992;
    public static final String _afi_ = "afi";

    /** Symbolic name for the "remotePortLow" tag */    
    public static final int _remotePortLow = 1105603178;
    public static final String _remotePortLow_ = "remotePortLow";

    /** Symbolic name for the "ipTos" tag */    
    public static final int _ipTos = 1772814216;
    public static final String _ipTos_ = "ipTos";

    /** Symbolic name for the "mapVersion" tag */    
    public static final int _mapVersion = 1377833478;
    public static final String _mapVersion_ = "mapVersion";

    /** Symbolic name for the "rpc-update-key" tag */    
    public static final int _rpc_update_key = 2139858921;
    public static final String _rpc_update_key_ = "rpc-update-key";

    /** Symbolic name for the "key-type" tag */    
    public static final int _key_type = 1387082021;
    public static final String _key_type_ = "key-type";

    /** Symbolic name for the "add-mapping" tag */    
    public static final int _add_mapping = 940213213;
    public static final String _add_mapping_ = "add-mapping";

    /** Symbolic name for the "LcafSegmentAddr" tag */    
    public static final int _LcafSegmentAddr = 2058408932;
    public static final String _LcafSegmentAddr_ = "LcafSegmentAddr";

    /** Symbolic name for the "srcAddress" tag */    
    public static final int _srcAddress = 2068833991;
    public static final String _srcAddress_ = "srcAddress";

    /** Symbolic name for the "Ipv4" tag */    
    public static final int _Ipv4 = 1934818363;
    public static final String _Ipv4_ = "Ipv4";

    /** Symbolic name for the "value" tag */    
    public static final int _value = 864367181;
    public static final String _value_ = "value";

    /** Symbolic name for the "LcafKeyValue" tag */    
    public static final int _LcafKeyValue = 1468790222;
    public static final String _LcafKeyValue_ = "LcafKeyValue";

    /** Symbolic name for the "routed" tag */    
    public static final int _routed = 1703558057;
    public static final String _routed_ = "routed";

}
