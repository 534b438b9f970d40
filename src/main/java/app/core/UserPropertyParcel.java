/*
 * Carries the eleven fields of a property record across process boundaries as a safe parcelable.
 * writeToParcel emits them under field ids 2 through 12 inside one object header, and CREATOR, a
 * ParcelCreator built with 1, reads parcels back. The copy constructor duplicates an existing
 * record, and the full constructor builds one from individual values. Three fields are final and
 * the other eight may be reassigned after construction.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserPropertyParcel extends AbstractSafeParcelable {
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

    public UserPropertyParcel(UserPropertyParcel parcel) {
        // Rejects a null source; the copy then shares the value and event objects with it.
        Preconditions.checkNotNull(parcel);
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
        // beginObjectHeader returns the header position and finishObjectHeader fills in the total
        // size there, so every field write must sit between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids tell the reader which value follows, so an id must not change or be reused;
        // with writeNull false, a null string or parcelable is left out instead of written.
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.writeString(parcel, 3, this.origin, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.value, flags, false);
        long timestamp = this.creationTimestamp;
        SafeParcelWriter.writeLong(parcel, 5, timestamp);
        boolean isActive = this.active;
        SafeParcelWriter.writeBoolean(parcel, 6, isActive);
        SafeParcelWriter.writeString(parcel, 7, this.triggerEventName, false);
        SafeParcelWriter.writeParcelable(parcel, 8, this.timedOutEvent, flags, false);
        long timeout = this.triggerTimeout;
        SafeParcelWriter.writeLong(parcel, 9, timeout);
        SafeParcelWriter.writeParcelable(parcel, 10, this.timedOutEventParams, flags, false);
        long ttl = this.timeToLive;
        SafeParcelWriter.writeLong(parcel, 11, ttl);
        SafeParcelWriter.writeParcelable(parcel, 12, this.expiredEvent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Takes every field as given, without null checks.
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
