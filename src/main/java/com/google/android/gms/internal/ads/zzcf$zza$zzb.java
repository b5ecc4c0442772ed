/*
 * Builds a zzcf$zza message through chained calls. Each public method takes one value or none: a
 * String, a long, a boolean, a zzcf$zza$zzc, zzcf$zza$zze or zzcf$zza$zzf, or a zzcq. It passes
 * that value, together with the inherited zziqp field cast to zzcf$zza, to one static method of
 * zzcf$zza and then returns the same builder. The builder declares no fields of its own, so every
 * write goes through that one shared zziqp object. Only the static target, chosen by method name
 * and argument type, decides what a value does.
 */
package com.google.android.gms.internal.ads;

/**
 * The two type arguments make zzcf$zza the message type and this class the builder type for the
 * generic zzelb.zzb base, which is where zziqp lives.
 */
public final class zzcf$zza$zzb extends zzelb.zzb<zzcf$zza, zzcf$zza$zzb> implements zzemq {
    /**
     * This is the only constructor that reaches the base, and it passes it the result of
     * zzcf$zza.zzar(); the public constructor also funnels through here, so every instance starts
     * the same way.
     */
    private zzcf$zza$zzb() {
        super(zzcf$zza.zzar());
    }

    /**
     * The zzcg argument is never read; its only role is to give code outside this class a
     * constructor, since the no-argument one is private.
     */
    public zzcf$zza$zzb(zzcg unused) {
        this();
    }

    /**
     * The String setters zzac through zzak map in order onto the static zzcf$zza.zza through zzi:
     * zzac goes to zza, zzad to zzb, and so on up to zzak, which goes to zzi. Returning this lets
     * calls chain, for example builder.zzac(s).zzal(5L).zzb(true).
     */
    public final zzcf$zza$zzb zzac(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        // The cast is needed because zziqp is declared in the generic base; Java throws
        // ClassCastException here if zziqp ever holds something other than a zzcf$zza.
        zzcf$zza.zza((zzcf$zza) this.zziqp, str);
        return this;
    }

    public final zzcf$zza$zzb zzad(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzb((zzcf$zza) this.zziqp, str);
        return this;
    }

    public final zzcf$zza$zzb zzae(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzc((zzcf$zza) this.zziqp, str);
        return this;
    }

    /**
     * Like its neighbours, this is a pure pass-through; the builder keeps no copy of the string,
     * so any check on it can only happen inside the static target.
     */
    public final zzcf$zza$zzb zzaf(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzd((zzcf$zza) this.zziqp, str);
        return this;
    }

    public final zzcf$zza$zzb zzag(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zze((zzcf$zza) this.zziqp, str);
        return this;
    }

    public final zzcf$zza$zzb zzah(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzf((zzcf$zza) this.zziqp, str);
        return this;
    }

    /**
     * The last two String setters, zzai and zzaj, reach zzg and zzh; zzak below is the ninth and
     * reaches zzi.
     */
    public final zzcf$zza$zzb zzai(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzg((zzcf$zza) this.zziqp, str);
        return this;
    }

    public final zzcf$zza$zzb zzaj(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzh((zzcf$zza) this.zziqp, str);
        return this;
    }

    public final zzcf$zza$zzb zzak(String str) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzi((zzcf$zza) this.zziqp, str);
        return this;
    }

    /**
     * The long setters run from zzal to zzbr and map one-to-one, in alphabetical order, onto the
     * static zza through zzag. That gives 33 targets: zzal is the 1st (zza), zzaz the 15th (zzo),
     * zzba the 16th (zzp) and zzbr the 33rd (zzag). Adding a setter in the middle would shift
     * nothing, because each name is wired explicitly.
     */
    public final zzcf$zza$zzb zzal(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzam(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzb((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzan(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzc((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzao(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzd((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzap(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zze((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzaq(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzf((zzcf$zza) this.zziqp, j);
        return this;
    }

    /**
     * This instance method takes a long and reaches zzcf$zza.zzg; it is unrelated to the static
     * zzcf$zza.zzar() that the constructor calls, despite the shared name.
     */
    public final zzcf$zza$zzb zzar(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzg((zzcf$zza) this.zziqp, j);
        return this;
    }

    /**
     * This is the only method here that takes no value; it hands just the message to zzcf$zza.zza.
     * Java picks it over zzas(long) purely by the empty argument list.
     */
    public final zzcf$zza$zzb zzas() {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp);
        return this;
    }

    /**
     * This overload of zzas takes a long and routes to zzcf$zza.zzh, not to the target of the
     * no-argument form, so dropping the argument changes which static call runs.
     */
    public final zzcf$zza$zzb zzas(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzh((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzat(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzi((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzau(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzj((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzav(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzk((zzcf$zza) this.zziqp, j);
        return this;
    }

    /**
     * The long setters continue the same letter-for-letter mapping: zzaw reaches zzl, zzax zzm,
     * zzay zzn and zzaz zzo.
     */
    public final zzcf$zza$zzb zzaw(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzl((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzax(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzm((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzay(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzn((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzaz(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzo((zzcf$zza) this.zziqp, j);
        return this;
    }

    /**
     * The three zzb overloads differ only by parameter type (zzcf$zza$zzc, zzcf$zza$zzf, boolean),
     * and each calls a static zza overload. The compiler therefore chooses both this method and
     * the static target from the argument's static type. A literal null argument would not
     * compile, because both reference overloads apply and neither is more specific.
     */
    public final zzcf$zza$zzb zzb(zzcf$zza$zzc item) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp, item);
        return this;
    }

    /**
     * This overload accepts a built zzcf$zza$zzf, such as one produced by zzcf$zza$zzf$zza.
     */
    public final zzcf$zza$zzb zzb(zzcf$zza$zzf group) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp, group);
        return this;
    }

    /**
     * The boolean is the only primitive here that is not a long; it goes to the boolean overload
     * of zzcf$zza.zza.
     */
    public final zzcf$zza$zzb zzb(boolean z) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp, z);
        return this;
    }

    public final zzcf$zza$zzb zzba(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzp((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbb(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzq((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbc(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzr((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbd(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzs((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbe(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzt((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbf(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzu((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbg(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzv((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbh(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzw((zzcf$zza) this.zziqp, j);
        return this;
    }

    /**
     * Past zzz the static names wrap to two letters: zzbl reaches zzaa and zzbr reaches zzag.
     */
    public final zzcf$zza$zzb zzbi(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzx((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbj(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzy((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbk(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzz((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbl(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzaa((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbm(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzab((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbn(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzac((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbo(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzad((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbp(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzae((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbq(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzaf((zzcf$zza) this.zziqp, j);
        return this;
    }

    public final zzcf$zza$zzb zzbr(long j) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzag((zzcf$zza) this.zziqp, j);
        return this;
    }

    /**
     * zzc and zzd both take a zzcf$zza$zze, such as one built by zzcf$zza$zze$zza, but they route
     * to zzcf$zza.zza and zzcf$zza.zzb respectively. Calling the wrong one hands the same part to
     * the other static method.
     */
    public final zzcf$zza$zzb zzc(zzcf$zza$zze section) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp, section);
        return this;
    }

    public final zzcf$zza$zzb zzd(zzcf$zza$zze section) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzb((zzcf$zza) this.zziqp, section);
        return this;
    }

    /**
     * zzf through zzj all take a zzcq and go in order to zzcf$zza.zza through zze. Because they
     * share one parameter type, only the method name selects the target.
     */
    public final zzcf$zza$zzb zzf(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zza((zzcf$zza) this.zziqp, target);
        return this;
    }

    public final zzcf$zza$zzb zzg(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzb((zzcf$zza) this.zziqp, target);
        return this;
    }

    public final zzcf$zza$zzb zzh(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzc((zzcf$zza) this.zziqp, target);
        return this;
    }

    public final zzcf$zza$zzb zzi(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zzd((zzcf$zza) this.zziqp, target);
        return this;
    }

    /**
     * This is the fifth zzcq setter and reaches zze. Like every setter here it returns this, so it
     * can end a chain or continue one.
     */
    public final zzcf$zza$zzb zzj(zzcq target) {
        if (false) {
            zzbis();
            this.zziqq = false;
        }
        zzcf$zza.zze((zzcf$zza) this.zziqp, target);
        return this;
    }
}
