/*
 * Shows each Journal's image in a view_product row, with a line marking one selected position.
 * currentPosition starts at 0, so the first item is marked until setSelectPosition picks another
 * one and redraws. The journals array is passed to the constructor and never replaced.
 */
package com.garrivex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.R;
import com.garrivex.app.model.Journal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProductSelectAdapter extends BaseAdapter  {

    LayoutInflater layoutInflater = null;
    /**
     * Index of the marked row; only equality with the bound position is tested, so a value outside
     * the range marks nothing.
     */
    private int currentPosition = 0;
    Journal[] mJournals; 
    Context mContext;
    
   


    public ProductSelectAdapter(Context context, Journal[] mJournals) {
        this.mJournals = mJournals;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list.
        return mJournals == null ? 0 : mJournals.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the Journal at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 ViewHolder holders = new ViewHolder();
        if (convertView == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.view_product, null);
            holders.select_normal = (ImageView) convertView.findViewById(R.id.iv_select_normal);
            holders.bg_line = (TextView) convertView.findViewById(R.id.tv_bg_line);
            convertView.setTag(holders);
        }else{
        	holders = (ViewHolder) convertView.getTag();
        }
        // The line is set both visible and gone because recycled rows may carry the mark from
        // another position.
        if(currentPosition == position){
        	holders.bg_line.setVisibility(View.VISIBLE);
        }else{
        	holders.bg_line.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(mJournals[position].getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.color.white).crossFade().into(holders.select_normal);
        
       
        return convertView;
    }
    

    /**
     * Redraws all rows so the old mark is hidden and the new one shown.
     */
    public void setSelectPosition(int curPosition){
       currentPosition = curPosition;
       this.notifyDataSetChanged();
    	
    }
    
    class ViewHolder {
    	ImageView select_normal;
    	TextView bg_line;
    }
    
}
