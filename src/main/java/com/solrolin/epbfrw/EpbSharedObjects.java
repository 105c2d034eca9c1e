package com.solrolin.epbfrw;

/**
 * This till's organisation and location, from the system properties epblandipos.orgId and
 * epblandipos.locId (null when not given).
 */
public class EpbSharedObjects {

    public static String getOrgId() {
        return System.getProperty("epblandipos.orgId");
    }

    public static String getLocId() {
        return System.getProperty("epblandipos.locId");
    }
}
