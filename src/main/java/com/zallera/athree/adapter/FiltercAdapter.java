/*
 * Binds each MagicFilterType to its FilterTypeHelper thumbnail and name, like FilterAdapter but
 * inflating the item_filterc layout.
 */
package com.zallera.athree.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zallera.athree.R;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.List;

public class FiltercAdapter extends BaseQuickAdapter<MagicFilterType, BaseViewHolder> {

    public FiltercAdapter(@Nullable List<MagicFilterType> data) {
        super(R.layout.item_filterc, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        // The view ids iv_item and tv_item must exist in item_filterc, or the lookups fail at bind
        // time.
        helper.setImageResource(R.id.iv_item, FilterTypeHelper.FilterType2Thumb(item));
        ((TextView)helper.getView(R.id.tv_item)).setText(FilterTypeHelper.FilterType2Name(item));
    }
}
