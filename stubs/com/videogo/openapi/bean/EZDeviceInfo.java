// Stand-in for the EZVIZ SDK's EZDeviceInfo: a device of the account held by EZOpenSDK.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only serial, status, encryption flag and channels, while the SDK class also carries fields
 * such as the device name.
 */
public class EZDeviceInfo implements Parcelable {
    private final String deviceSerial;
    private final int status;
    private boolean isEncrypt;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public EZDeviceInfo(String deviceSerial, int status) {
        this.deviceSerial = deviceSerial;
        this.status = status;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** 1 online */
    public int getStatus() {
        return status;
    }

    public boolean getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(status);
        dest.writeInt(isEncrypt ? 1 : 0);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            EZDeviceInfo info = new EZDeviceInfo(in.readString(), in.readInt());
            info.isEncrypt = in.readInt() == 1;
            in.readTypedList(info.cameraInfoList, EZCameraInfo.CREATOR);
            return info;
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
