// Stands in for the lifecycle library's "no value pending" marker of its live data.
package androidx.lifecycle;

public class C_2 {

    public static final Object k = new Object();
}
