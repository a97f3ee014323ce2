/*
 * Gives the name and value that doPost encodes into one form field.
 */
package com.lanritra.basicprj.utils.http;

/**
 * One form parameter of a request.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
