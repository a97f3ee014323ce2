package com.lanritra.basicprj.bean.response;

/**
 * Base of the answers that RequestApi parses from the csdk server.
 */
public class ResultWrapper {
}
