/*
 * Shows each Scmodel's image in the item_sc layout, using quesheng as the placeholder while Glide
 * loads it.
 */
package com.zallera.athree.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zallera.athree.R;
import com.zallera.athree.entity.Scmodel;

public class ScAdapter extends BaseQuickAdapter<Scmodel, BaseViewHolder> {

    public ScAdapter() {
        super(R.layout.item_sc);
    }

    @Override
    protected void convert(BaseViewHolder helper, Scmodel item) {
        // getContext gives the adapter's context, which is valid while it is attached to a
        // RecyclerView.
        Glide.with(getContext())
                .load(item.getImg())
                .placeholder(R.mipmap.quesheng)
                .into((ImageView) helper.getView(R.id.img));

    }

}
