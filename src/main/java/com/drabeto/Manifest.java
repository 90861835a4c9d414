/*
 * Holds the app's two custom permission names as string constants for code to reference.
 */
package com.drabeto;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.drabeto.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.drabeto.permission.MAPS_RECEIVE";
    }
}
