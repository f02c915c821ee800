/*
 * Collection size, with null counted as empty (0).
 */
package com.alletec.scan.util;

import java.util.Collection;

public class ListUtils {

    public static int safeSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
