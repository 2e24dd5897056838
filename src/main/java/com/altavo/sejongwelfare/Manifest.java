/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.altavo.sejongwelfare;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.altavo.sejongwelfare.permission.C2D_MESSAGE";
    }
}
