/*
 * Shows the images at the paths of a list of MediaModel items in the item_wdsp layout, using Glide
 * with quesheng as the placeholder.
 */
package com.zallera.athree.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zallera.athree.R;
import com.zallera.athree.entity.MediaModel;

public class WdspAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public WdspAdapter() {
        super(R.layout.item_wdsp);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // Loads from getPath, so each item's path must point to something Glide can decode.
        Glide.with(getContext())
                .load(item.getPath())
                .placeholder(R.mipmap.quesheng)
                .into((ImageView) helper.getView(R.id.img));
    }
}
