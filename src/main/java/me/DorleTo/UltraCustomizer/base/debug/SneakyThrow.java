/*
 * Rethrows any Throwable without a throws clause, by casting through an inferred type parameter.
 */
package me.DorleTo.UltraCustomizer.base.debug;

class SneakyThrow {
    public static void sneaky(Throwable t) {
        throw SneakyThrow.superSneaky(t);
    }

    private static <T extends Throwable> T superSneaky(Throwable t) throws T {
        throw (T) t;
    }
}
