/*
 * An immutable holder of three values. equals compares each pair with Intrinsics.areEqual, so null
 * matches null, and hashCode and toString use the same three fields.
 */
package h.g.a.z;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds three values of the types T, U and V.
 */
public final class k_2<T, U, V> {
    public final T a;
    public final U b;
    public final V c;

    public k_2(T a, U b, V c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof k_2) {
                k_2 other = (k_2) o;
                if (Intrinsics.areEqual(a, other.a) && Intrinsics.areEqual(b, other.b)
                        && Intrinsics.areEqual(c, other.c)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash folds as (a*31 + b)*31 + c, with null counted as 0; for example, hashes 1, 2
        // and null give 1023.
        int result = (a != null ? a.hashCode() : 0) * 31;
        result = (result + (b != null ? b.hashCode() : 0)) * 31;
        return result + (c != null ? c.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Triple(first=" + a + ", second=" + b + ", third=" + c + ")";
    }
}
