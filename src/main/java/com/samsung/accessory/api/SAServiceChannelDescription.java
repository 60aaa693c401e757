/*
 * Describes a channel's id and its quality-of-service settings (priority, data rate and delivery
 * type), and passes them between processes as a Parcelable of four ints. The package-private
 * constructors are reached from the SDK package through SAServiceChannelDescriptionAccessorImpl,
 * which the static initializer installs as the accessor's DEFAULT.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.accessory.SAServiceChannelDescriptionAccessor;

public class SAServiceChannelDescription implements Parcelable {
	static {
		SAServiceChannelDescriptionAccessor.DEFAULT = new SAServiceChannelDescriptionAccessorImpl();
	}
	public static final Parcelable.Creator<SAServiceChannelDescription> CREATOR = new Parcelable.Creator<SAServiceChannelDescription>() {
		@Override
		public SAServiceChannelDescription createFromParcel(Parcel in) {
			// Reads the four ints in the order writeToParcel writes them; changing one side alone
			// would shift every field.
			int channelId = in.readInt();
			int qosPriority = in.readInt();
			int qosDataRate = in.readInt();
			int qosType = in.readInt();
			return new SAServiceChannelDescription(channelId, qosPriority,
					qosDataRate, qosType);
		}

		@Override
		public SAServiceChannelDescription[] newArray(int size) {
			return null;
		}
	};

	public static final int QosPriority_High = 2;
	public static final int QosPriority_Medium = 1;
	public static final int QosPriority_Low = 0;
	public static final int QosDataRate_High = 1;
	public static final int QosDataRate_Low = 0;
	public static final int QosType_UnrestrictedDatagramInOrder = 0;
	public static final int QosType_UnrestrictedDatagramUnOrder = 1;
	public static final int QosType_RestrictedDatagramInOrder = 2;
	public static final int QosType_RestrictedDatagramUnOrder = 3;
	public static final int RELIABILITY_DISABLE = 0x04;
	public static final int RELIABILITY_ENABLE = 0x05;
	int m_ChannelId;
	int m_QosPriority;
	int m_QosDataRate;
	int m_QosType;

	/**
	 * Defaults to low priority, low data rate and restricted unordered delivery.
	 */
	SAServiceChannelDescription(int channelId) {
		this.m_ChannelId = channelId;
		this.m_QosPriority = QosPriority_Low;
		this.m_QosDataRate = QosDataRate_Low;
		this.m_QosType = QosType_RestrictedDatagramUnOrder;
	}

	SAServiceChannelDescription(int channelId, int qosPriority,
			int qosDataRate, int qosType) {
		this.m_ChannelId = channelId;
		this.m_QosPriority = qosPriority;
		this.m_QosDataRate = qosDataRate;
		this.m_QosType = qosType;
	}
	/**
	 * Neither constructor sets it and it is not parceled, so it stays 0, including after
	 * unparceling.
	 */
	int m_SessionId;

	int getChannelId() {
		return this.m_ChannelId;
	}

	boolean validate() {
		// Only a positive id passes: 0, the Java default, and any negative value both fail.
		return this.m_ChannelId > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.m_ChannelId);
		parcel.writeInt(this.m_QosPriority);
		parcel.writeInt(this.m_QosDataRate);
		parcel.writeInt(this.m_QosType);

	}

}
