/*
 * Groups the server base address and relative endpoint path strings as constants.
 */
package com.zallera.athree.entity;

public class ApiConfig {

    public static final String baseUrl = "http://203.0.113.1/m/";
    /** 隐私政策 */
    public static final String getPolicy = "api/getPolicy";
    public static final String queryConfigByKey = "api/queryConfigByKey";
}
