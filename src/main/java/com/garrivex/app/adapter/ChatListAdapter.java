/*
 * Shows chat messages in two row styles chosen by message type. Messages whose type is "2" use the
 * layout for the current user's own messages, and all others use the layout for the other party.
 * getViewTypeCount and getItemViewType tell the ListView to recycle rows only within the same
 * style, which lets getView cast a recycled row's tag straight to that style's holder. Messages
 * are appended through addProductListResult and cleared with refreshProductList.
 */
package com.garrivex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrivex.app.AzkfApplication;
import com.garrivex.app.R;
import com.garrivex.app.model.Chat;
import com.garrivex.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息列表适配器
 */
@SuppressLint("UseSparseArrays")
public class ChatListAdapter extends BaseAdapter {
	Context mContext = null;
	LayoutInflater layoutInflater = null;
	public List<Chat> productList = new ArrayList<Chat>();
	/**
	 * These holder and view fields are reassigned on every getView call and only describe the row
	 * currently being bound.
	 */
	ViewHolder1 holder1 = null;
	ViewHolder2 holder2 = null;
	private View convertView;

	public ChatListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public void refreshProductList() {
		productList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null array is ignored. Otherwise the messages are appended in array order after the
	 * existing ones.
	 */
	public void addProductListResult(Chat[] productList) {
		if (productList != null) {
			Collections.addAll(this.productList, productList);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View ini_convertView, ViewGroup parent) {
		final Chat chat = productList.get(position);
		// The type is computed before inflation, so the right layout and holder class are chosen
		// for both new and recycled rows.
		int type = getItemViewType(position);
		if (ini_convertView == null) {
			// A new row inflates the layout that matches its type and caches its lookups in a
			// holder stored as the tag.
			switch (type) {
			case 0:
				convertView = View.inflate(mContext, R.layout.chat_say_me_item, null);
				holder1 = new ViewHolder1();
				holder1.tv_nickname = (TextView) convertView.findViewById(R.id.tv_chat_data_nickname);
				holder1.usericon = (CircleImageView) convertView.findViewById(R.id.iv_chat_data_icon);
				holder1.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_data_content);
				convertView.setTag(holder1);
				break;

			case 1:
				convertView = View.inflate(mContext, R.layout.chat_say_he_item, null);
				holder2 = new ViewHolder2();
				holder2.usericon = (ImageView) convertView.findViewById(R.id.iv_chat_data_icon);
				holder2.tv_nickname = (TextView) convertView.findViewById(R.id.tv_chat_data_nickname);
				holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_data_content);
				convertView.setTag(holder2);
				break;

			}

		} else {

			// A recycled view already carries the holder for this type, because the ListView only
			// hands back views with the same item view type.
			switch (type) {
			case 0:
				convertView = ini_convertView;
				holder1 = (ViewHolder1) convertView.getTag();
				break;

			case 1:
				convertView = ini_convertView;
				holder2 = (ViewHolder2) convertView.getTag();
				break;

			}

		}

		switch (type) {
		case 0:
			holder1.tv_content.setText(chat.getContent());
			// Own messages show the avatar URL saved under user_headimg_url. Glide loads it
			// centre-cropped, shows a placeholder until it arrives, and caches it on disk in all
			// forms.
			Glide.with(mContext).load(AzkfApplication.getStringSharedPreferences("user_headimg_url")).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_icon).crossFade().into(holder1.usericon);
			break;

		case 1:
			// For messages from the other party only the text is set; no avatar is loaded here.
			holder2.tv_content.setText(chat.getContent());
			break;

		}

		// The row view's id is set to its list position.
		convertView.setId(position);
		return convertView;
	}

	/**
	 * View fields for type-0 rows. getView fills usericon and tv_content.
	 */
	static class ViewHolder1 {
		// type==text
		CircleImageView usericon;
		TextView tv_nickname;
		TextView tv_content;

		// type = image
		ImageView image;

		// type=file
		TextView filepath;
		RelativeLayout file;

		// 地图地址
		TextView mapAdd;
		ImageView mapImg;

		// 语音
		ImageView voice;
		ImageView iv_voice_loading;
		TextView media_time;
		LinearLayout ll_voice;
		LinearLayout ll_no_voice;

		// 视频相关
		RelativeLayout video;
		FrameLayout fl;
		ImageView iv_seek_help_bg;

		// 发送状态
		TextView warning;
		ImageView helpwarning;

		// 时间
		TextView tv_time;

		// 加名片相关
		ImageView iv_mingpian_icon;
		TextView tv_mingpian_name;
		LinearLayout ll_mingpian;
	}

	/**
	 * View fields for type-1 rows. getView fills tv_content.
	 */
	static class ViewHolder2 {
		// type==text
		ImageView usericon;
		TextView tv_nickname;
		TextView tv_content;

		// type = image
		ImageView image;

		// type=file
		TextView filepath;
		RelativeLayout file;

		// 地图地址
		TextView mapAdd;
		ImageView mapImg;

		// 语音
		ImageView voice;
		ImageView voice_prompt;
		ImageView iv_voice_loading;
		TextView media_time;
		LinearLayout ll_voice;
		LinearLayout ll_no_voice;

		// 视频相关
		RelativeLayout video;
		FrameLayout fl;
		ImageView iv_seek_help_bg;

		// 时间
		TextView tv_time;

		// 加名片相关
		ImageView iv_mingpian_icon;
		TextView tv_mingpian_name;
		LinearLayout ll_mingpian;

		// 请求加入私有组
		RelativeLayout rl_private_invite;
		TextView tv_private_invite;
		Button bt_private_join;
	}

	@Override
	public int getItemViewType(int position) {
		Chat chat = productList.get(position);
		// Type "2" maps to view type 0, and anything else (for example "1") maps to 1. The result
		// must stay between 0 and getViewTypeCount() - 1, as the ListView requires.
		if (chat.getType().equals("2")) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two styles, matching the two values that getItemViewType returns.
		return 2;
	}
}
