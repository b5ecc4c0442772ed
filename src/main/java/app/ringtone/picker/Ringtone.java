/*
 * Immutable description of one playable ringtone: its URI, title, optional artist and album ids,
 * and whether it may be used, with value equality over all five fields.
 */
package app.ringtone.picker;

import android.net.Uri;

import java.util.Objects;

public final class Ringtone {
    public final Long albumId;
    public final Long artistId;
    public final Uri uri;
    public final boolean valid;
    public final String title;

    /**
     * The int argument is a bitmask in which bit 4 nulls artistId, bit 8 nulls albumId and bit 16
     * forces valid to true. For example, 28 sets all three, so a passed false becomes true, while
     * 12 keeps the given validity.
     */
    public Ringtone(Uri uri, String title, Long artistId, Long albumId, boolean valid, int i) {
        // bits of i mark the arguments that take their default value
        artistId = (i & 4) != 0 ? null : artistId;
        albumId = (i & 8) != 0 ? null : albumId;
        valid = (i & 16) != 0 ? true : valid;

        this.uri = uri;
        this.title = title;
        this.artistId = artistId;
        this.albumId = albumId;
        this.valid = valid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Ringtone) {
                Ringtone ringtone = (Ringtone) obj;
                if (Objects.equals(this.uri, ringtone.uri) && Objects.equals(this.title, ringtone.title) && Objects.equals(this.artistId, ringtone.artistId) && Objects.equals(this.albumId, ringtone.albumId) && this.valid == ringtone.valid) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Uri uri2 = this.uri;
        int i = 0;
        // The hash mixes uri, title, artistId, albumId and valid in the same order with multiplier
        // 31, using 0 for each null field and 1 or 0 for valid, so equal ringtones hash equally.
        int hashCode = (uri2 != null ? uri2.hashCode() : 0) * 31;
        String str = this.title;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        Long l = this.artistId;
        int hashCode3 = (hashCode2 + (l != null ? l.hashCode() : 0)) * 31;
        Long l2 = this.albumId;
        if (l2 != null) {
            i = l2.hashCode();
        }
        int i2 = (hashCode3 + i) * 31;
        boolean z = this.valid;
        if (z) {
            z = true;
        }
        return i2 + (z ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Ringtone(uri=" + this.uri + ", title=" + this.title + ", artistId=" + this.artistId + ", albumId=" + this.albumId + ", isValid=" + this.valid + ")";
    }
}
