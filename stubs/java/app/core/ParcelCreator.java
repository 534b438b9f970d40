// Stand-in for the measurement SDK's parcel creators: mode 1 reads a UserPropertyParcel under the
// ids its writeToParcel uses.
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a UserPropertyParcel field by field until the object header's end. Unlike the SDK's
 * creator, which rebuilds the nested value and event parcels from their bytes, this stub skips
 * those bytes and puts in empty objects.
 */
public final class ParcelCreator implements Parcelable.Creator<UserPropertyParcel> {
    public ParcelCreator(int mode) {
    }

    @Override
    public UserPropertyParcel createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String name = null, origin = null, triggerEventName = null;
        PropertyValueParcel value = null;
        EventParcel timedOutEvent = null, timedOutEventParams = null, expiredEvent = null;
        long creationTimestamp = 0, triggerTimeout = 0, timeToLive = 0;
        boolean active = false;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int id = SafeParcelReader.getFieldId(header);
            switch (id) {
                case 2: name = SafeParcelReader.createString(in, header); continue;
                case 3: origin = SafeParcelReader.createString(in, header); continue;
                case 5: creationTimestamp = SafeParcelReader.readLong(in, header); continue;
                case 6: active = SafeParcelReader.readBoolean(in, header); continue;
                case 7: triggerEventName = SafeParcelReader.createString(in, header); continue;
                case 9: triggerTimeout = SafeParcelReader.readLong(in, header); continue;
                case 11: timeToLive = SafeParcelReader.readLong(in, header); continue;
            }
            // The value and event stand-ins carry no fields, so their objects are skipped.
            SafeParcelReader.skipUnknownField(in, header);
            if (id == 4) value = new PropertyValueParcel();
            else if (id == 8) timedOutEvent = new EventParcel();
            else if (id == 10) timedOutEventParams = new EventParcel();
            else if (id == 12) expiredEvent = new EventParcel();
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new UserPropertyParcel(name, origin, value, creationTimestamp, active, triggerEventName,
                timedOutEvent, triggerTimeout, timedOutEventParams, timeToLive, expiredEvent);
    }

    @Override
    public UserPropertyParcel[] newArray(int size) {
        return new UserPropertyParcel[size];
    }
}
