package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.x1;
import parcel.BaseParcelable;
import validation.Checks;

/**
 * Each field carries a fixed parcel id from 2 to 12, and CREATOR must read them under the same
 * ids.
 */
public final class UserPropertyParcel extends BaseParcelable {
    public static final Parcelable.Creator<UserPropertyParcel> CREATOR = new ParcelCreator(1);
    public String name;
    public String origin;
    public PropertyValueParcel value;
    public long creationTimestamp;
    public boolean active;
    public String triggerEventName;
    public final EventParcel timedOutEvent;
    public long triggerTimeout;
    public EventParcel timedOutEventParams;
    public final long timeToLive;
    public final EventParcel expiredEvent;

    /**
     * This is a shallow copy: value and the three event parcels are shared with the source, not
     * duplicated.
     */
    public UserPropertyParcel(UserPropertyParcel parcel) {
        Checks.checkNotNull(parcel);
        this.name = parcel.name;
        this.origin = parcel.origin;
        this.value = parcel.value;
        this.creationTimestamp = parcel.creationTimestamp;
        this.active = parcel.active;
        this.triggerEventName = parcel.triggerEventName;
        this.timedOutEvent = parcel.timedOutEvent;
        this.triggerTimeout = parcel.triggerTimeout;
        this.timedOutEventParams = parcel.timedOutEventParams;
        this.timeToLive = parcel.timeToLive;
        this.expiredEvent = parcel.expiredEvent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids and types must stay in step with CREATOR. Reusing an id for another field or type
        // would misread parcels.
        int start = x1.C(parcel, 20293);
        x1.w(parcel, 2, this.name);
        x1.w(parcel, 3, this.origin);
        x1.v(parcel, 4, this.value, flags);
        long timestamp = this.creationTimestamp;
        // 8 is the byte size of the long written next.
        x1.F(parcel, 5, 8);
        parcel.writeLong(timestamp);
        boolean isActive = this.active;
        // The boolean travels as a 4-byte int, 1 for true and 0 for false.
        x1.F(parcel, 6, 4);
        parcel.writeInt(isActive ? 1 : 0);
        x1.w(parcel, 7, this.triggerEventName);
        x1.v(parcel, 8, this.timedOutEvent, flags);
        long timeout = this.triggerTimeout;
        x1.F(parcel, 9, 8);
        parcel.writeLong(timeout);
        x1.v(parcel, 10, this.timedOutEventParams, flags);
        long ttl = this.timeToLive;
        x1.F(parcel, 11, 8);
        parcel.writeLong(ttl);
        x1.v(parcel, 12, this.expiredEvent, flags);
        x1.E(parcel, start);
    }

    /**
     * Arguments are stored as given, with no null checks.
     */
    public UserPropertyParcel(String name, String origin, PropertyValueParcel value, long creationTimestamp, boolean active, String triggerEventName, EventParcel timedOutEvent, long triggerTimeout, EventParcel timedOutEventParams, long timeToLive, EventParcel expiredEvent) {
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.timedOutEventParams = timedOutEventParams;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
