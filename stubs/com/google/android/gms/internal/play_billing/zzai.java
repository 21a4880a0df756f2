// Stands in for the billing library's immutable list: zzk() is the empty one.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public class zzai {

    public static <E> List<E> zzk() {
        return Collections.emptyList();
    }
}
