/*
 * Wraps a version reply whose nested Version can travel through Android Parcels, for example
 * inside an Intent or Bundle. writeToParcel flattens the six fields and the Parcel constructor
 * reads them back, with CREATOR linking the two for Android. The write order is id, appType,
 * updateContent, updateTime, versionId, versionNumber, which differs from the declaration order
 * where appType comes first. Any field added or moved must be changed in both places in the same
 * position.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionResponse extends JsonResponse {

    private Version version;

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public static final class Version implements Parcelable {

        private int appType;
        private int id;
        private String updateContent;
        private long updateTime;
        private int versionId;
        private String versionNumber;

        public Version() {
        }

        /**
         * Reads must follow writeToParcel exactly. Reading appType before id would silently swap
         * the two ints, because a Parcel stores values by position, not by name.
         */
        protected Version(Parcel in) {
            id = in.readInt();
            appType = in.readInt();
            updateContent = in.readString();
            updateTime = in.readLong();
            versionId = in.readInt();
            versionNumber = in.readString();
        }


        public int getAppType() {
            return appType;
        }

        public int getId() {
            return id;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getVersionId() {
            return versionId;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        @Override
        public String toString() {
            return "Version{" +
                    "id=" + id +
                    ", appType=" + appType +
                    ", updateContent='" + updateContent + '\'' +
                    ", updateTime=" + updateTime +
                    ", versionId=" + versionId +
                    ", versionNumber='" + versionNumber + '\'' +
                    '}';
        }

        /**
         * 0 means the parcel holds no special objects such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags are ignored; every field is written unconditionally in the fixed order the
         * Parcel constructor expects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(appType);
            dest.writeString(updateContent);
            dest.writeLong(updateTime);
            dest.writeInt(versionId);
            dest.writeString(versionNumber);
        }

        /**
         * Android looks up a public static final field named CREATOR by reflection when
         * unparcelling, so the name and modifiers must stay as they are.
         */
        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);//对象创建方法，就可以传入in，调用我们自己写的构造函数
                //反序列化提供了内部类 CREATOR，CREATOR 中重写了方法 createFromParcel 方法，该方法就是从我们之前生成的包里面读取数据，传入到 Parcel 变量当中。
                // 因此反序列化的主要逻辑就在 createFromParcel 这个方法当中。
            }

            // Used when a Version array is unparcelled; it only allocates the array, with null
            // slots for Android to fill.
            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };

    }

}
