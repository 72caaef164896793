/*
 * Holds one image's MediaStore id, display name, file path and size, plus its selection state,
 * thumbnail path and rotation degree. It implements Parcelable so it can travel in a Bundle, as
 * ImageDetailFragment uses it. Only id, path, displayName, size and selected pass through the
 * parcel, and the write and read orders must stay identical.
 */
package cn.dordator.shequ.multiimagepicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * 本App使用的图片实体类，继承自Parcelable，可在IPC操作中直接传递
 */

public class ImageEntity implements Parcelable{


    /**
     * Column list for MediaStore image queries, matching the id, name, path and size fields.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE
    };

    /** 图片ID */
    public long id;

    /** 图片名称 */
    public String displayName;

    /** 图片在SD卡中的文件路径 */
    public String path;

    /** 图片文件大小 */
    public long size;

    /** 图片是否被选中 */
public boolean selected;

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** 缩略图路径, set for photos taken with the camera */
    public String thumbnailPath;

    /** EXIF rotation of the photo, in degrees */
    public int degree;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public ImageEntity() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; thumbnailPath and degree are
     * not read and stay null and 0.
     */
    private ImageEntity(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
        this.displayName = in.readString();
        this.size = in.readLong();
        // The boolean is carried as an int: 1 for true, 0 for false.
        this.selected = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.path);
        parcel.writeString(this.displayName);
        parcel.writeLong(this.size);
        parcel.writeInt(selected ? 1 : 0);
    }

    /**
     * Required by Parcelable; getParcelable uses it to rebuild instances.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel parcel) {
            return new ImageEntity(parcel);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
