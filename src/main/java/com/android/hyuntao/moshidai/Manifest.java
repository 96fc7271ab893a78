/*
 * Holds the app's custom permission name as a constant.
 */
package com.android.hyuntao.moshidai;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.android.hyuntao.moshidai.permission.JPUSH_MESSAGE";
    }
}
