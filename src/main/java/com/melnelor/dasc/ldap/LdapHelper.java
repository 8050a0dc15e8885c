package com.melnelor.dasc.ldap;

import org.apache.commons.lang3.StringUtils;

public final class LdapHelper {
    //child first, like a DN: "key,parentKey"
    public static String concatKey(String parentKey, String key) {
        // Example: concatKey("p", "k") gives "k,p". A null, empty or whitespace parentKey gives
        // key alone.
        return StringUtils.isBlank(parentKey) ? key : key + "," + parentKey;
    }
}
