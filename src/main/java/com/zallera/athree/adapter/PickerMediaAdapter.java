/*
 * Runs a media picker grid that toggles item selection on tap, with a size limit. The adapter is
 * its own click listener and keeps the chosen items in checkModels, which convert reads to set
 * each checkbox. Audio items show a fixed icon, and non-picture items show their duration. When a
 * tap would go over the limit, the optional Listener is told instead.
 */
package com.zallera.athree.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zallera.athree.R;
import com.zallera.athree.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    private final int maxCheckSize; //最大选中数
    /**
     * Membership uses MediaModel equality through contains and remove. The list is returned live
     * by getCheckModels, so callers see later changes.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>(); //选中model
    private Listener mListener;

    public PickerMediaAdapter(@Nullable List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize=maxCheckSize;
    }

    /**
     * Starts with a copy of an earlier selection, so items already chosen show as checked.
     */
    public PickerMediaAdapter(@Nullable List<MediaModel> data, int maxCheckSize,ArrayList<MediaModel> checkModels) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize=maxCheckSize;
        this.checkModels.clear();
        this.checkModels.addAll(checkModels);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        if (item.getFlag()==MediaModel.FLAG_AUDIO){ //音频
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_audio);
        }else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext())
                    .load(item.getPath())
                    .into(imageView);
        }

        CheckBox checkBox = helper.getView(R.id.cb_item);
        // Because views are recycled, the checkbox state is reset from checkModels on every bind
        // rather than left from an earlier row.
        checkBox.clearFocus();
        checkBox.setChecked(checkModels.contains(item));

        TextView textView = helper.getView(R.id.tv_item);
        if (item.getFlag()==MediaModel.FLAG_PICTURE){
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel mediaModel = getItem(position);
        // Decides the outcome in this order: deselect, single-select swap, limit prompt, add. For
        // example, with a limit of 3 and 3 chosen, tapping a new item only prompts. With a limit
        // of 1 and 1 chosen, the old item is swapped out.
        if (checkModels.contains(mediaModel)){ //包含
            checkModels.remove(mediaModel);
            notifyItemChanged(position);
        }else if (maxCheckSize==1&&checkModels.size()==maxCheckSize){ //单选时替换已选项
            // The old row's index has to be read before the clear, because checkModels.get(0) is
            // gone afterwards. The old row is then redrawn unchecked.
            int index = getItemPosition(checkModels.get(0));
            checkModels.clear();
            notifyItemChanged(index);
            checkModels.add(mediaModel);
            notifyItemChanged(position);
        }else if (checkModels.size()==maxCheckSize){ //最大选中
            if (mListener!=null)
                mListener.maxPickerPrompt();
        }else {
            checkModels.add(mediaModel);
            notifyItemChanged(position);
        }
    }

    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener{
        void maxPickerPrompt();
    }
}
