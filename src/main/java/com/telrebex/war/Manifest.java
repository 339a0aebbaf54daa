package com.telrebex.war;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name, prefixed with the package name com.telrebex.war.
         */
        public static final String C2D_MESSAGE = "com.telrebex.war.permission.C2D_MESSAGE";
    }
}
