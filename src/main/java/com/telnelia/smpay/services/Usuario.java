/*
 * Parcelable user type with no fields, so writing it to a Parcel writes nothing.
 */
package com.telnelia.smpay.services;

import android.os.Parcel;
import android.os.Parcelable;

public class Usuario implements Parcelable
{
	public Usuario() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
