/*
 * Shows Scmodel items in two view types: type 0 inflates item_one and type 1 inflates item_two,
 * based on each item's reported type.
 */
package com.zallera.athree.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zallera.athree.R;
import com.zallera.athree.entity.Scmodel;

import java.util.List;

public class MoreItemAdapter extends BaseMultiItemQuickAdapter<Scmodel, BaseViewHolder> {

    private int pos;

    public MoreItemAdapter(List<Scmodel> data) {
        super(data);
        addItemType(0, R.layout.item_one);
        addItemType(1, R.layout.item_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, Scmodel item) {
        // Both view types bind the same way. Each layout therefore needs an ImageView with id img,
        // which shows ic_empty until the Glide load finishes.
        Glide.with(getContext())
                .load(item.getImg())
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img));
    }

}
