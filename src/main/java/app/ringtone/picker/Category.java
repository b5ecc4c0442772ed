/*
 * Immutable value describing one group of ringtones: its category type, numeric id, display name
 * and song count, with value-based equality over all four fields.
 */
package app.ringtone.picker;

import java.util.Objects;

import xyz.meltavan.ultimateringtonepicker.UltimateRingtonePicker$RingtoneCategoryType;

public final class Category {
    public final UltimateRingtonePicker$RingtoneCategoryType type;
    public final long id;
    public final String name;
    public final int songCount;

    public Category(UltimateRingtonePicker$RingtoneCategoryType type, long id, String name, int songCount) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Category)) return false;
        Category other = (Category) obj;
        // Two categories are equal only when type, id, name and songCount all match, and type and
        // name may be null because they compare through Objects.equals.
        return Objects.equals(this.type, other.type) && this.id == other.id && Objects.equals(this.name, other.name) && this.songCount == other.songCount;
    }

    @Override
    public int hashCode() {
        UltimateRingtonePicker$RingtoneCategoryType kind = this.type;
        int result = kind != null ? kind.hashCode() : 0;
        int result2 = result * 31;
        long j = this.id;
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does, so ids that differ only above bit 31 still hash differently.
        int i = (int) (j ^ (j >>> 32));
        return ((((result2 + i) * 31) + (this.name != null ? this.name.hashCode() : 0)) * 31) + this.songCount;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Category(type=");
        sb.append(this.type);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        // The songCount field is printed under the label numberOfSongs.
        sb.append(", numberOfSongs=");
        sb.append(this.songCount);
        sb.append(")");
        return sb.toString();
    }
}
