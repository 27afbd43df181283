/*
 * Holds permission name strings: the system camera permission and the package-scoped JPUSH_MESSAGE
 * permission.
 */
package com.daltavio.xnineus;

public final class Manifest { 
    public static final class permission { 
        public static final String CAMERA="android.permission.CAMERA";
        public static final String JPUSH_MESSAGE="com.daltavio.xnineus.permission.JPUSH_MESSAGE";
    }
}
