/*
 * Holds the name of the custom C2D_MESSAGE permission as a constant.
 */
package ir.lanrevex.peeper;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.lanrevex.peepers.permission.C2D_MESSAGE";
    }
}
