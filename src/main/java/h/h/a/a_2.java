/*
 * Holds one public static int array with a single element.
 */
package h.h.a;

public final class a_2 {
    public static final int[] a = {2130969598};
}
