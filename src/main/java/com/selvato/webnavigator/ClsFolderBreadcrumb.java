/*
 * Shows a horizontal breadcrumb of folder buttons inside a scroll view, with each button holding
 * its folder id as a Long tag. Adding an id that is already shown cuts the trail back to that
 * button instead of adding a duplicate, and every change scrolls to the right end once layout is
 * done. Height and text size are stored so buttons added later match the ones already shown, and a
 * click passes the tagged id to the listener.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ClsFolderBreadcrumb extends HorizontalScrollView implements View.OnClickListener {

	OnFolderBreadcrumbClickListener mListener 		= null;
	LinearLayout					mLinBase		= null;
	
	/**
	 * Height in pixels, given to each new button's layout params and applied to existing buttons
	 * by setHeight.
	 */
	int								mHeight 		= 100;
	int								mTextSizeUnit	= TypedValue.COMPLEX_UNIT_SP;
	/**
	 * Used together with mTextSizeUnit for every button, both existing and new.
	 */
	float							mTextSize		= 1;
	
	public ClsFolderBreadcrumb(Context context) {
		super(context);
		init();
	}
	
	public ClsFolderBreadcrumb(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public interface OnFolderBreadcrumbClickListener {
		public abstract void onFolderBreadCrumbClick(long id);
	}
	
	//パンくずフォルダ名クリック時のリスナーセット
	public void setOnBreadcrumbClickListener(OnFolderBreadcrumbClickListener listener) {
		mListener = listener;
	}
	
	//パンくずの高さをセット
	public void setHeight(int height) {
		mHeight = height;
		
		for(int i = 0; i < mLinBase.getChildCount(); i++) {	
			mLinBase.getChildAt(i).getLayoutParams().height = mHeight;
		}
		// Editing layout params in place does not schedule a new layout, so requestLayout is
		// needed for the new height to show.
		mLinBase.requestLayout();
	};
	
	//テキストサイズをセット
	public void setTextSize(int unit, float size) {
		mTextSizeUnit = unit;
		mTextSize = size;
	
		for(int i = 0; i < mLinBase.getChildCount(); i++) {	
			Button button = (Button)mLinBase.getChildAt(i);
			button.setTextSize(mTextSizeUnit, mTextSize);
		}
	};
	
	//初期化
	private void init() {
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		
		// A HorizontalScrollView takes one direct child, so every button goes into this
		// LinearLayout.
		mLinBase = new LinearLayout(getContext());
		
		LinearLayout.LayoutParams	param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT
			);
		
		mLinBase.setLayoutParams(param);
		
		this.addView(mLinBase);
	}
	
	//フォルダアイテムを途中に追加
	public void addFolderItem(int position, long id, String name) {
		// If the id is already present, removeFolderItem drops the buttons after it and returns
		// true, so nothing is added. For example, with the trail 1>5>9, adding 5 leaves 1>5.
		if (removeFolderItem(id) == false) {
			Button button = new Button(getContext());
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					mHeight
				);
			
			button.setLayoutParams(param);
			button.setTextSize(mTextSizeUnit, mTextSize);
			button.setBackgroundResource(R.drawable.button);
			button.setTextColor(Color.WHITE);
			button.setTag(Long.valueOf(id));
			button.setText("> " + name);
			button.setOnClickListener(this);
			
			// A negative position appends at the end, which is how the two-argument overload uses
			// it.
			if (position < 0) {
				mLinBase.addView(button);	
			} else {
				mLinBase.addView(button, position);
			}
			
			// The scroll is posted so it runs after the new button has been laid out; scrolling
			// right away would use the old content width.
			this.post(new Runnable() {
				@Override
				public void run() {
					//自動で右端へスクロールする
					ClsFolderBreadcrumb.this.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}			
			});
		}
	}
	
	//フォルダアイテムを末尾に追加
	public void addFolderItem(long id, String name) {
		addFolderItem(-1, id, name);
	}
	
	//フォルダアイテムを全削除
	public void clearFolderItems() {
		mLinBase.removeAllViews();
	}
	
	//パンくずクリック時のイベント処理
	@Override
	public void onClick(View view) {
		if (mLinBase != null) {
			mListener.onFolderBreadCrumbClick(((Long)view.getTag()));
		}
	}
	
	//フォルダアイテムを削除
	public boolean removeFolderItem(long id) {
		boolean result = false;
		
		long longPos = -1;
		
		for(int i = 0; i < mLinBase.getChildCount(); i++) {
			// Every child is expected to be a button from addFolderItem carrying a Long tag.
			long currentId = ((Long)mLinBase.getChildAt(i).getTag());
			
			if (id == currentId) {
				longPos = i;
				break;
			}
		}
		
		if (longPos >= 0) {
			// Removes from the end back to just after the match, so the matched button stays as
			// the last one.
			for(int i = mLinBase.getChildCount() - 1; i > longPos; i--) {
				mLinBase.removeViewAt(i);
			}
			
			this.post(new Runnable() {
				@Override
			    public void run() {
					ClsFolderBreadcrumb.this.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
			
			result = true;
		}
		
		return result;
	};
	
	//全ボタンのenabledの設定
	@Override
	public void setEnabled(boolean enabled) {
		// Applies to each button only; super.setEnabled is not called, so the scroll view's own
		// enabled state does not change.
		for(int i = 0; i < mLinBase.getChildCount(); i++) {
			mLinBase.getChildAt(i).setEnabled(enabled);
		}
	}
}
