package com.lanritra.basicprj.utils.http;

import java.util.ArrayList;

/**
 * The parameters of a request; a parameter without a value is left out.
 */
public class RequestArrayList<E extends NameValuePair> extends ArrayList<E> {

    /**
     * Refuses a null pair or a null value and returns false; empty and blank values are still
     * added.
     */
    public boolean checkAndAdd(E pair) {
        if (pair == null || pair.getValue() == null) {
            return false;
        }
        return add(pair);
    }
}
