/*
 * Lays out keyword chips in wrapped rows that fit the screen width. Each chip is a single-line
 * TextView tagged with its KeyWord, and all chips share one click listener. setData stores the
 * list and listener, then calls refresh. refresh measures each chip and starts a new horizontal
 * row when the next chip would overflow, building chips and rows through buildCol and buildRow.
 */
package com.garrivex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.R;
import com.garrivex.app.model.KeyWord;
import com.garrivex.app.utils.ConvertToUtils;
import com.garrivex.app.utils.DeviceUtils;

import java.util.List;

public class MySearchView extends LinearLayout {

	private List<KeyWord>		mKeys;
	private int                 width;
	private static final int    TEXT_SIZE = 15;

	private int                 KEYS_TEXT_SPACE     = 15;

	private View.OnClickListener mOnClickListener;

	public MySearchView(Context context) {
		super(context);
		init(context);
		
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts the 15 dp spacing to pixels once per view, so the later width sums and margins
		// are all in pixels.
		KEYS_TEXT_SPACE = ConvertToUtils.dipToPX(context, KEYS_TEXT_SPACE);
	}

	public void setData(Context activity, List<KeyWord> keys,
			View.OnClickListener onClickListener) {
		this.mKeys = keys;
		this.mOnClickListener = onClickListener;
		refresh(activity);
	}

	public void refresh(Context activity) {
		removeAllViews();
		width = DeviceUtils.getScreenWidth(activity);//屏幕宽度
		// Available width is the screen width less 10 dp on each side, matching the side margins
		// that buildRow gives each row.
		width = width-ConvertToUtils.dipToPX(activity, 10)*2;
		LinearLayout row = buildRow(activity);;
		float col;
		try {
			int row_width = 0;
			int j = mKeys.size();
			for (int i = 0; i < j; i++) {
				KeyWord key = mKeys.get(i);
				if(key!=null){
				TextView tv = buildCol(activity, i, key.getKeyword(), key);
				//getPaint().measureText 获得该空间文字大小
				col = tv.getPaint().measureText(key.getKeyword())+KEYS_TEXT_SPACE+ConvertToUtils.dipToPX(activity, 10)*2;
				// Chip width is text width plus spacing plus 10 dp padding on each side. E.g. with
				// width 1000 and chips 400, 400, 300, the first two fill 800. The third would
				// reach 1100, so the row is pushed and the 300 chip starts a new one.
				if (row_width + col > width) {
					// Rows and chips are both inserted at index 0, so later rows appear above
					// earlier ones and later chips sit to the left within a row.
					addView(row, 0);
					row = buildRow(activity);
					row_width = 0;
				}

				if (row_width == 0) {
					row_width += col;
					row.addView(tv, 0);
				} else {
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// This right margin separates the chip from the one inserted before it, which
					// now sits to its right.
					lp.setMargins(0, 0, KEYS_TEXT_SPACE, 0);
					row_width += col;
					row.addView(tv, 0, lp);
				}
				}

				// The last row is added only at the last index, even when that key is null. An
				// empty list adds nothing, and a null list throws inside the try and is only
				// logged.
				if (i == j - 1) {
					addView(row, 0);
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private TextView buildCol(Context activity, int id, String text, KeyWord key) {
		TextView tv = new TextView(activity);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(TEXT_SIZE);
		tv.setId(id);
		tv.setTag(key);
		tv.setText(text);
		float col =
				(tv.getPaint().measureText(text)+KEYS_TEXT_SPACE+ConvertToUtils.dipToPX(activity, 10)*2);
		// A chip wider than the whole row is clamped to the row width and ellipsized at the end
		// instead of overflowing.
		if(col>width){//一个字符串宽度已经超过限定宽度
			layoutParams.width = width;
		}
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(getResources().getColor(R.color.white));
		tv.setPadding(ConvertToUtils.dipToPX(activity, 10), 20, ConvertToUtils.dipToPX(activity, 10), 20);
		tv.setTextColor(getResources().getColor(R.color.new_text_color03));
		tv.setOnClickListener(mOnClickListener);
		tv.setSingleLine(true);//一行显示
		tv.setEllipsize(TextUtils.TruncateAt.END);//超过范围用...
		return tv;
	}

	private LinearLayout buildRow(Context activity) {
		LinearLayout row = new LinearLayout(activity);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(ConvertToUtils.dipToPX(activity, 10), ConvertToUtils.dipToPX(activity, 5), ConvertToUtils.dipToPX(activity, 10), ConvertToUtils.dipToPX(activity, 5));//左上右下
		row.setLayoutParams(lp);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

}
