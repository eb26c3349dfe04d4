/*
 * Holds the outcome of one picker request, keyed by the request code it was created with.
 */
package com.zallera.athree.entity;

import java.util.ArrayList;

public class PickerMediaResutl {
    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();//结果
    private boolean isPicker = false;

    public PickerMediaResutl(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isPicker() {
        return isPicker;
    }

    /**
     * 数据
     */
    public void addData(ArrayList<MediaModel> data) {
        // Any call, even with an empty list, marks the result as picked, and the previous contents
        // are replaced rather than appended to.
        isPicker = true;
        resultData.clear();
        resultData.addAll(data);
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
