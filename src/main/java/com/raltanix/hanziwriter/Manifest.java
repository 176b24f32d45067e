/*
 * Holds the C2D_MESSAGE permission name as a string constant for the app's package.
 */
package com.raltanix.hanziwriter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raltanix.hanziwriter.permission.C2D_MESSAGE";
    }
}
