/*
 * Builds a zzcf$zza$zze, the part type that the zzcf$zza builder's zzc and zzd accept, through
 * chained calls. Each method casts the shared inherited zziqp to zzcf$zza$zze and passes it, with
 * its long, zzcq or no argument, to one static method of zzcf$zza$zze before returning the
 * builder. The builder declares no fields, so each call's effect lies only in its static target.
 */
package com.google.android.gms.internal.ads;

public final class zzcf$zza$zze$zza extends zzelb.zzb<zzcf$zza$zze, zzcf$zza$zze$zza> implements zzemq {
    /**
     * The base receives zzcf$zza$zze.zzav(), and the public constructor routes through here too.
     */
    private zzcf$zza$zze$zza() {
        super(zzcf$zza$zze.zzav());
    }

    /**
     * The zzcg argument is ignored; it exists so that outside code can construct the builder,
     * since the no-argument constructor is private.
     */
    public zzcf$zza$zze$zza(zzcg unused) {
        this();
    }

    /**
     * This takes no value and calls the single-argument static zze. It differs from zzcp, which
     * reaches the long overload of zze, so the two share a target name but not a target.
     */
    public final zzcf$zza$zze$zza zzay() {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zze((zzcf$zza$zze) this.zziqp);
        return this;
    }

    /**
     * The long setters zzcl through zzdb map in order onto the static zza through zzq, 17 each
     * way: zzcl reaches zza, zzcp reaches zze, and zzdb reaches zzq.
     */
    public final zzcf$zza$zze$zza zzcl(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zza((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcm(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzb((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcn(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzc((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzco(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzd((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcp(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zze((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    /**
     * The method name zzcq is separate from the type zzcq taken by zzm and zzn; Java keeps method
     * and type names apart, so this is simply a long setter that reaches zzf.
     */
    public final zzcf$zza$zze$zza zzcq(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzf((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcr(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzg((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcs(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzh((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzct(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzi((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcu(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzj((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcv(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzk((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcw(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzl((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcx(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzm((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcy(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzn((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzcz(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzo((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzda(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzp((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zze$zza zzdb(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzq((zzcf$zza$zze) this.zziqp, j);
        return this;
    }

    /**
     * zzm and zzn take a zzcq and reach the zza and zzb overloads whose second parameter is zzcq,
     * not the long ones used by zzcl and zzcm. Overload resolution depends on the argument type.
     */
    public final zzcf$zza$zze$zza zzm(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zza((zzcf$zza$zze) this.zziqp, target);
        return this;
    }

    public final zzcf$zza$zze$zza zzn(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza$zze.zzb((zzcf$zza$zze) this.zziqp, target);
        return this;
    }
}
