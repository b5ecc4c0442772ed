/*
 * Replacement (the ringtone picker library is not served by Maven Central) for the picker's
 * settings and result types that SettingsActivity uses: Settings, SystemRingtonePicker with its
 * CustomSection and DefaultSection, and RingtoneEntry, the picked sound handed back in the
 * ArrayList extra "result". RingtonePickerActivity shows the list.
 */
package xyz.meltavan.ultimateringtonepicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class UltimateRingtonePicker {
    private UltimateRingtonePicker() {
    }

    /** What the picker offers and how it plays a preview. */
    public static final class Settings {
        public final List<Uri> preSelectUris;
        public final boolean enableMultiSelect;
        public final int streamType;
        public final SystemRingtonePicker systemRingtonePicker;
        public final DeviceRingtonePicker deviceRingtonePicker;

        public Settings(List<Uri> preSelectUris, boolean enableMultiSelect, int streamType,
                        SystemRingtonePicker systemRingtonePicker, DeviceRingtonePicker deviceRingtonePicker) {
            this.preSelectUris = preSelectUris;
            this.enableMultiSelect = enableMultiSelect;
            this.streamType = streamType;
            this.systemRingtonePicker = systemRingtonePicker;
            this.deviceRingtonePicker = deviceRingtonePicker;
        }
    }

    /**
     * The system sounds of the given RingtoneManager types, with the user's own sounds
     * (customSection) and a Silent entry (defaultSection) when those are given.
     */
    public static final class SystemRingtonePicker {
        public final CustomSection customSection;
        public final DefaultSection defaultSection;
        public final List<Integer> ringtoneTypes;

        public SystemRingtonePicker(CustomSection customSection, DefaultSection defaultSection, List<Integer> ringtoneTypes) {
            this.customSection = customSection;
            this.defaultSection = defaultSection;
            this.ringtoneTypes = ringtoneTypes;
        }

        /** The sounds the user added before (read through app.ringtone.picker.RingtoneStore). */
        public static final class CustomSection {
            public CustomSection() {
            }
        }

        /** A "Silent" entry above the system sounds; picking it returns Uri.EMPTY. */
        public static final class DefaultSection {
            public final boolean showSilent;

            public DefaultSection() {
                this.showSilent = true;
            }
        }
    }

    /** Sounds from the device's music folders; the app passes none. */
    public static final class DeviceRingtonePicker {
        private DeviceRingtonePicker() {
        }
    }

    /** One picked sound. */
    public static final class RingtoneEntry implements Parcelable {
        private final Uri uri;
        private final String name;

        public RingtoneEntry(Uri uri, String name) {
            this.uri = uri;
            this.name = name;
        }

        public Uri getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeString(name);
        }

        public static final Creator<RingtoneEntry> CREATOR = new Creator<RingtoneEntry>() {
            @Override
            public RingtoneEntry createFromParcel(Parcel in) {
                return new RingtoneEntry(in.readParcelable(Uri.class.getClassLoader()), in.readString());
            }

            @Override
            public RingtoneEntry[] newArray(int size) {
                return new RingtoneEntry[size];
            }
        };
    }
}
