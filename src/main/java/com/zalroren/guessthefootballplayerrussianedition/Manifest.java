/*
 * Exposes the app's C2D_MESSAGE permission name, prefixed with the package name, as a string
 * constant.
 */
package com.zalroren.guessthefootballplayerrussianedition;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalroren.guessthefootballplayerrussianedition.permission.C2D_MESSAGE";
    }
}
