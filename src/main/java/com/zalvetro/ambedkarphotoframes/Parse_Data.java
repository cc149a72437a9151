/*
 * A Parcelable pair of a drawable resource id and a locked flag, so a frame entry can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor must keep the same order: the int
 * first, then the flag as one byte, 1 for true and 0 for false.
 */
package com.zalvetro.ambedkarphotoframes;

import android.os.Parcel;
import android.os.Parcelable;

public class Parse_Data implements Parcelable {

    int drawableId;
    boolean frameLocked;

    public Parse_Data(int drawableId, boolean frameLocked) {

        this.drawableId = drawableId;
        this.frameLocked = frameLocked;

    }


    protected Parse_Data(Parcel in) {
        drawableId = in.readInt();
        // Any nonzero byte reads back as true.
        frameLocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(drawableId);
        dest.writeByte((byte) (frameLocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parse_Data> CREATOR = new Creator<Parse_Data>() {
        @Override
        public Parse_Data createFromParcel(Parcel in) {
            return new Parse_Data(in);
        }

        @Override
        public Parse_Data[] newArray(int size) {
            return new Parse_Data[size];
        }
    };

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public String toString() {

        // The text labels the fields frameid and frame_locked_check and names the type SampleData.
        return "SampleData{" +
                "frameid=" + drawableId + ", "+
                "frame_locked_check=" + frameLocked +
                '}'
                ;
    }
}
