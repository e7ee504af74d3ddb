/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package kr.co.vallenix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.co.vallenix.permission.C2D_MESSAGE";
    }
}
