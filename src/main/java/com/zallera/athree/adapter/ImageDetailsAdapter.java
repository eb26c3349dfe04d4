/*
 * Feeds a sliding image pager from one of two sources. One is a MediaModel list filled by setData,
 * which loads getPath. The other is a Scmodel list set by setlist, which loads getImg. Binding
 * picks the source by type: 1 means the media list, any other value means the Scmodel list. Item
 * count and page selection instead use the media list whenever it is non-empty. On each page
 * change, the selected path goes to the listener.
 */
package com.zallera.athree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.view.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zallera.athree.R;
import com.zallera.athree.entity.MediaModel;
import com.zallera.athree.entity.Scmodel;
import com.zallera.athree.view.wallpaper.BaseSlidingAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailsAdapter extends BaseSlidingAdapter<ImageDetailsAdapter.ViewHolder> {
    private final Context mContext;
    private final List<MediaModel> imgList;
    /**
     * Defaults to 1, which binds from imgList. This must match the source that getItemCount picks,
     * or positions will index the wrong list.
     */
    private int type=1;
    private OnPageChangeListener mOnPageChangeListener;

    public ImageDetailsAdapter(Context context) {
        this.mContext = context;
        imgList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_image_details, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RESOURCE disk caching stores the decoded, transformed image, so paging back to a photo
        // skips decoding again. Failed loads show the quesheng image.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (type==1) {
            Glide.with(mContext).load(imgList.get(position).getPath())
                    .error(R.mipmap.quesheng)
                    .apply(options)
                    .into(holder.img);
        }else {
            Glide.with(mContext).load(list.get(position).getImg())
                    .error(R.mipmap.quesheng)
                    .apply(options)
                    .into(holder.img);
        }
    }

    @Override
    public int getItemCount() {
        // A non-empty media list always wins here, whatever the value of type.
        if (imgList != null&&imgList.size()!=0) {
            return imgList.size();
        }
        return list.size();
    }

    @Override
    public void onPageSelected(int position, View child) {
        String path;
        // Only the media source updates mCurrentData. Paging through the Scmodel list leaves the
        // last media item recorded.
        if (imgList != null&&imgList.size()!=0){
            MediaModel mediaModel=imgList.get(position);
            mCurrentData = mediaModel;
            path = mediaModel.getPath();
        }else {
            Scmodel scmodel=list.get(position);
            path = scmodel.getImg();
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onChange(path);
        }
    }

    private MediaModel mCurrentData;

    public String getCurrentData() {
        return mCurrentData.getPath();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until setData is called again.
     */
    public void setData(List<MediaModel> imgs) {
        imgList.clear();
        imgList.addAll(imgs);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public interface OnPageChangeListener {
        void onChange(String path);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public PhotoView img;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.photo_view);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * Kept by reference, so the caller and the adapter share this list.
     */
    private List<Scmodel> list;
    public void setlist(List<Scmodel> list){
        this.list=list;
    }

}
