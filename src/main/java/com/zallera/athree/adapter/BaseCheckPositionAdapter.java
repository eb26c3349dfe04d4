/*
 * Adds a single tracked selection index to a quick adapter. Subclasses read baseCheckPosition
 * while binding, and callers move it through updateCheckPosition, which redraws only the old and
 * new rows.
 */
package com.zallera.athree.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 支持选中项的适配器
 */
public abstract class BaseCheckPositionAdapter<T,VH extends BaseViewHolder> extends BaseQuickAdapter<T ,VH>{

    // 当前选中项
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Returns false and changes nothing when the position is unchanged or past the last item. For
     * example, with 5 items, newPosition 5 fails 5 > 4 and is rejected.
     */
    public boolean updateCheckPosition(int newPosition){
        if (baseCheckPosition == newPosition){
            return false;
        }
        if (newPosition>getItemCount()-1){
            return false;
        }
        int oldPosition = baseCheckPosition;
        baseCheckPosition = newPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    /**
     * Replaces the item at the selected row in place, so the selection index stays the same.
     */
    public void updateCheckData(T item){
        if (baseCheckPosition>=0){
            setData(baseCheckPosition,item);
        }
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }
}
