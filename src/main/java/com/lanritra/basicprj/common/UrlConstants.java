/*
 * Builds each csdk address once from a base address, in a plain and a V2 form, into static fields
 * that every request reads.
 */
package com.lanritra.basicprj.common;

/**
 * The csdk server's addresses, all under the base address that the game sets with setBaseUrl.
 */
public class UrlConstants {
    /**
     * All of these are null until setBaseUrl runs, so it must be called before any request.
     */
    public static String loginPrepareUrl;
    public static String loginPrepareUrlV2;
    public static String checkLoginUrl;
    public static String checkLoginUrlV2;
    public static String noticeUrl;
    public static String noticeUrlV2;
    public static String createOrderUrl;
    public static String createOrderUrlV2;
    public static String loginUrl;
    public static String loginUrlV2;
    public static String submitGameDataUrl;
    public static String submitGameDataUrlV2;

    /**
     * Appends fixed paths without checking the base, so a base B gives B/api/login/prepare and a
     * trailing slash would give a double slash. A later call overwrites every address.
     */
    public static void setBaseUrl(String baseUrl) {
        loginPrepareUrl = baseUrl + "/api/login/prepare";
        loginPrepareUrlV2 = baseUrl + "/api/v2/login/prepare";
        checkLoginUrl = baseUrl + "/api/login/check";
        checkLoginUrlV2 = baseUrl + "/api/v2/login/check";
        noticeUrl = baseUrl + "/api/notice";
        noticeUrlV2 = baseUrl + "/api/v2/notice";
        createOrderUrl = baseUrl + "/api/order/create";
        createOrderUrlV2 = baseUrl + "/api/v2/order/create";
        loginUrl = baseUrl + "/api/login";
        loginUrlV2 = baseUrl + "/api/v2/login";
        submitGameDataUrl = baseUrl + "/api/role/submit";
        submitGameDataUrlV2 = baseUrl + "/api/v2/role/submit";
    }
}
