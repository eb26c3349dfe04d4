/*
 * Lists colour swatches as Integer colour values with one selected swatch, which starts at the
 * first row.
 */
package com.zallera.athree.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zallera.athree.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class GraffitiColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public GraffitiColorAdapter(@Nullable List<Integer> data) {
        super(R.layout.item_graffiti_color, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // riv_item1 is shown only on the selected row. The row index comes from the item value,
        // not the bound position. The colour itself is drawn as a filter on riv_item2.
        helper.setGone(R.id.riv_item1, getItemPosition(item)!=baseCheckPosition);
        ((QMUIRadiusImageView) helper.getView(R.id.riv_item2)).setColorFilter(item);
    }
}
