/*
 * Declares one constant: the permission for receiving cloud-to-device messages.
 */
package com.projects.mymodule.yementrack.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
    }
}
