/*
 * Holds the app's custom permission names as string constants, in the same nested permission class
 * layout as Android's Manifest, so code can refer to them without literals.
 */
package com.galtafen.tici;

public final class Manifest {
    //custom permissions
    public static final class permission {
        public static final String MESSAGE = "com.galtafen.tici.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.galtafen.tici.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.galtafen.tici.permission.C2D_MESSAGE";
        public static final String RECEIVE_MSG = "com.galtafen.tici.permission.RECEIVE_MSG";
    };
}
