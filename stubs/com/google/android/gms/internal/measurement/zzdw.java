// Stands in for the measurement library's initialization parameters: the caller's consent and
// ad personalization bundle (zzg) and its origin (zze).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class zzdw {

    public final Bundle zzg;
    public final String zze;

    public zzdw(Bundle zzg, String zze) {
        this.zzg = zzg;
        this.zze = zze;
    }
}
