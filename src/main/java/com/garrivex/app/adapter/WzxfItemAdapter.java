/*
 * Binds a list of media address strings to rows that show either a Glide-loaded image or a
 * VideoView, and also serves as the MediaPlayer and SurfaceVideoView callback target.
 * addProductListResult appends addresses, refreshProductList clears them, and each change triggers
 * a list refresh. getView keeps the holder of the row it last bound in the shared itemView field,
 * and play() and every media callback act on that holder, so they only reach the most recently
 * bound row. The completion and info callbacks cast the context to WZDetailActivity, so the
 * adapter must be built with that activity.
 */
package com.garrivex.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.garrivex.app.R;
import com.garrivex.app.WZDetailActivity;
import com.garrivex.app.utils.DeviceUtils;
import com.garrivex.app.widget.SurfaceVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WzxfItemAdapter extends BaseAdapter implements MediaPlayer.OnPreparedListener,SurfaceVideoView.OnPlayStateListener
        , MediaPlayer.OnErrorListener, View.OnClickListener,MediaPlayer.OnInfoListener,MediaPlayer.OnCompletionListener {

    Context mContext = null;
    LayoutInflater layoutInflater = null;
    List<String> productList = new ArrayList<String>();
    /**
     * Holder of the row most recently passed through getView; play() and the media callbacks read
     * it, so getView must have run at least once before they are used.
     */
    private ProductItemViewHolder itemView;
    public WzxfItemAdapter(Context ct) {
        this.mContext = ct;
    }

    @Override
    public int getCount() {
        return productList.size();
    }


    @Override
    public Object getItem(int index) {
        return productList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row position doubles as the id, so an id follows its position rather than its
        // address after a refresh.
        return index;
    }

    public void refreshProductList() {
        productList.clear();
        notifyDataSetChanged();
    }

    public void addProductListResult(String[] addressArray) {
        if (addressArray != null) {
            // Appends after the existing entries instead of replacing them; a null array leaves
            // both the list and the view untouched.
            Collections.addAll(productList, addressArray);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // A fresh holder is built on every call, but on the reuse path the one stored in the
         // row's tag replaces it, so only newly inflated rows keep this instance.
         itemView = new ProductItemViewHolder();
        if (convertView == null) {
            layoutInflater = LayoutInflater.from(this.mContext);
            convertView = layoutInflater
                    .inflate(R.layout.wzxf_list_item, null);
            itemView.imgProduct = (ImageView) convertView
                    .findViewById(R.id.product_main_ad);
            itemView.mSurfaceVideoView= (SurfaceVideoView) convertView
                    .findViewById(R.id.player);
            itemView.mVideo_view= (VideoView) convertView
                    .findViewById(R.id.video_view);
            convertView.setTag(itemView);
        } else {
            itemView = (ProductItemViewHolder) convertView.getTag();
        }

        String url = productList.get(position);

        // 图片地址显示图片，其余按视频播放
        if (url.contains(".jpg") || url.contains(".png")||url.contains(".jpeg"))
        {
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()		//渐变
                    .into(itemView.imgProduct);
            itemView.mVideo_view.setVisibility(View.GONE);
            itemView.imgProduct.setVisibility(View.VISIBLE);
        }
        else
        {
            itemView.imgProduct.setVisibility(View.GONE);
            itemView.mVideo_view.setVisibility(View.VISIBLE);
            // This only sets the source; playback starts when play() is called.
            itemView.mVideo_view.setVideoPath(url);
        }

        return convertView;
    }
    /**
     * Attaches a new MediaController to the VideoView of the last-bound row and starts it.
     */
    public  void  play(){
        MediaController mc = new MediaController(mContext);
        itemView.mVideo_view.setMediaController(mc);
        itemView.mVideo_view.requestFocus();
        itemView.mVideo_view.start();
    }
    class ProductItemViewHolder {
        ImageView imgProduct;
        TextView title;
        TextView content;
        VideoView mVideo_view;
        SurfaceVideoView mSurfaceVideoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        itemView.mSurfaceVideoView.setVolume(SurfaceVideoView.getSystemVolumn(mContext));
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reopening is skipped once the activity is finishing, so completion does not restart
        // playback on a closing screen.
        if(!((WZDetailActivity) mContext).isFinishing()){
            itemView.mSurfaceVideoView.reOpen();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Once the first frame renders, the view's background is removed so the video shows
            // through.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // setBackground exists from Jelly Bean onward; older releases fall back to
                // setBackgroundDrawable.
                if(DeviceUtils.hasJellyBean()){
                    itemView.mSurfaceVideoView.setBackground(null);
                }else{
                    itemView.mSurfaceVideoView.setBackgroundDrawable(null);
                }
                break;
                //重新开始加载,比如网络中断、拔出数据线等，则需要缓存。
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses while the player buffers and resumes when buffering ends; both steps are
                // skipped once the activity is finishing.
                if(!((WZDetailActivity) mContext).isFinishing()){
                    itemView.mSurfaceVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if(!((WZDetailActivity) mContext).isFinishing()){
                    itemView.mSurfaceVideoView.start();
                }
                break;
        }
        // Returns false for every info code, including the three handled above.
        return false;
    }
}
