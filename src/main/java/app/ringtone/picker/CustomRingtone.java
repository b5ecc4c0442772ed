/*
 * A ringtone the user picked, identified by a stored id, a content URI and a title, plus two
 * mutable flags recording whether the file still exists and whether a persisted URI permission
 * covers it.
 */
package app.ringtone.picker;

import android.net.Uri;

import java.util.Objects;

public final class CustomRingtone {
    public final long id;
    public final Uri uri;
    public final String title;
    public boolean hasPersistedPermission;
    public boolean exists;

    public CustomRingtone(long id, Uri uri, String title) {
        this.id = id;
        this.uri = uri;
        this.title = title;
        // Both flags start true and are overwritten once the store has checked the file and its
        // permissions.
        this.hasPersistedPermission = true;
        this.exists = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CustomRingtone)) return false;
        CustomRingtone other = (CustomRingtone) obj;
        // Equality and hashing use only id, uri and title, so setting the two flags after loading
        // never changes how an instance compares or hashes.
        return this.id == other.id && Objects.equals(this.uri, other.uri) && Objects.equals(this.title, other.title);
    }

    @Override
    public int hashCode() {
        long j = this.id;
        int i = (int) (j ^ (j >>> 32));
        int result = i * 31;
        Uri uri2 = this.uri;
        int result2 = uri2 != null ? uri2.hashCode() : 0;
        int result3 = (result + result2) * 31;
        String str = this.title;
        return result3 + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CustomRingtone(id=");
        sb.append(this.id);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(")");
        return sb.toString();
    }
}
