/*
 * Builds a zzcf$zza$zzf, the type accepted by the zzcf$zza builder's zzb overload. It has four
 * chained long setters, each passing the cast zziqp message and its value to one static method of
 * zzcf$zza$zzf.
 */
package com.google.android.gms.internal.ads;

public final class zzcf$zza$zzf$zza extends zzelb.zzb<zzcf$zza$zzf, zzcf$zza$zzf$zza> implements zzemq {
    /**
     * The base starts from zzcf$zza$zzf.zzax(); the public zzcg constructor only delegates here.
     */
    private zzcf$zza$zzf$zza() {
        super(zzcf$zza$zzf.zzax());
    }

    public zzcf$zza$zzf$zza(zzcg unused) {
        this();
    }

    /**
     * The setters zzdc, zzdd, zzde and zzdf reach the static zza, zzb, zzc and zzd in that order.
     * Each returns this, so a chain can set all four in any order.
     */
    public final zzcf$zza$zzf$zza zzdc(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zzf.zza((zzcf$zza$zzf) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzf$zza zzdd(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zzf.zzb((zzcf$zza$zzf) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzf$zza zzde(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zzf.zzc((zzcf$zza$zzf) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzf$zza zzdf(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zzf.zzd((zzcf$zza$zzf) this.zziqp, j);
        return this;
    }
}
