/*
 * Carries media picker options between screens as a Parcelable: media type, selection limits,
 * request code and the items already chosen. Callers configure it through chained setters that
 * each return this instance, then parcel it, and the Parcel constructor rebuilds it field by
 * field. Values are stored exactly as given, with no range check on min or max.
 */
package com.zallera.athree.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {
    /**
     * Custom result code; its value differs from the platform's Activity.RESULT_OK, which is -1.
     */
    public final static int RESULT_OK = 1000;
    public final static int DEFAULT_REQUEST_CODE = 1001;
    public static final String PICKER_MEDIA = "PickerMediaOptions";// 图片选择参数选项
    public static final String PICKER_MEDIA_DATA = "PickerMedia";// 图片选择参数选项获取选项的结果
    public static final int TYPE_PICTURE = 1;// 图片
    public static final int TYPE_VIDEO = 2;// 视频
    public static final int TYPE_AUDIO = 3;// 音频
    /**
     * Defaults to picture; only 1 to 3 have named constants, but any int passed in is kept and
     * parceled.
     */
    private int type = TYPE_PICTURE;// 类型、图片、视频、音频
    /**
     * Min and max both default to 1, so a default instance asks for exactly one item.
     */
    private int min = 1;// 最小选择数量
    private int max = 1;// 最大选择数量
    private int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * Final and never replaced; the setter and the Parcel constructor fill it in place, and
     * getPickerData hands out this same list.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();//已经选择的数据

    /**
     * Required by Parcelable; the platform calls createFromParcel to rebuild an instance from the
     * bytes writeToParcel produced.
     */
    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    public PickerMediaParameter() {
    }

    /**
     * Reads must stay in the same order as writeToParcel: type, min, max, requestCode, pickerData.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
        in.readTypedList(pickerData, MediaModel.CREATOR);
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns the internal list, not a copy, so edits made by the caller change what will be
     * parceled.
     */
    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public PickerMediaParameter picture() {
        type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    /**
     * Clears and then copies, so later changes to the argument list do not reach this instance; a
     * null argument makes addAll throw NullPointerException.
     */
    public PickerMediaParameter pickerData(List<MediaModel> pickerData) {
        this.pickerData.clear();
        this.pickerData.addAll(pickerData);
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }
}
