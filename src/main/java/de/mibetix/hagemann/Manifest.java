/*
 * Exposes one permission name as a constant string, inlined wherever it is referenced at compile
 * time.
 */
package de.mibetix.hagemann;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="de.mibetix.salonexample.permission.C2D_MESSAGE";
    }
}
