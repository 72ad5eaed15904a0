/*
 * Holds a checked flag, an overwrite flag and an integer mode for a file operation, and lets the
 * object travel in an Android Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.prisario.file.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OperationParam implements Parcelable
{

	private boolean checked;
	private boolean overwrite;
	/**
	 * Starts at -1 until setMode is called, and no MODE constant has that value.
	 */
	private int mode = -1;

	/**
	 * Has no initializer, so it is 0 by Java's default for a static int.
	 */
	public static int MODE_DEFAULT;
	public static int MODE_COPY = 2;
	public static int MODE_MOVE = 3;
	public static int MODE_DELETE = 7;

	public OperationParam()
	{
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Asking again after an earlier grant was lost; kept in the overwrite flag.
	 */
	public void setReaccredit(boolean reaccredit)
	{
		this.overwrite = reaccredit;
	}

	protected OperationParam(Parcel in)
	{
		// Any byte other than 0 reads as true. The reads follow writeToParcel's order: two bytes,
		// then the int.
		checked = in.readByte() != 0;
		overwrite = in.readByte() != 0;
		mode = in.readInt();
	}

	public static final Creator<OperationParam> CREATOR = new Creator<OperationParam>()
	{
		@Override
		public OperationParam createFromParcel(Parcel in)
		{
			return new OperationParam(in);
		}

		@Override
		public OperationParam[] newArray(int size)
		{
			return new OperationParam[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Each boolean is one byte, 1 or 0, written before the mode int.
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeByte((byte) (overwrite ? 1 : 0));
		dest.writeInt(mode);
	}
}
