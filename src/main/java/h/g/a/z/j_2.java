/*
 * Declares a single int constant, a, set to 0.
 */
package h.g.a.z;

public interface j_2 {
    int a = 0;
}
