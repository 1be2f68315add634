/*
 * A row of text tabs in which clicking one selects it and clears every other, then reports the old
 * and new index to an optional listener. addTab builds each tab and wires it to this view's touch
 * and click handlers; setSelectedTab reuses the click path. The style ids stored by setTabStyle
 * are applied to tabs added later.
 */
package com.selvato.tabselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabSelector extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	
	
	/**
	 * oldIndex is -1 when no tab was selected before the change.
	 */
	public interface OnSelectorChangedListener {
		public void onSelectorChanged(int oldIndex,int newIndex);
	}

	
	private int mTxtStyleId = 0;
	private int mTabStyleId = 0;
	OnSelectorChangedListener mListener = null;
	
	public TabSelector(Context context) {
		super(context);
	}
	public TabSelector(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	
	@Override
	public boolean onTouch(View v,MotionEvent event) {
		// A disabled selector consumes every touch
		boolean bRet = true;
		if(isEnabled()){
			bRet = false;

			// The count of tabs already held down decides below whether a new press is consumed,
			// so a second finger cannot press another tab at the same time.
			int pressingCnt = 0;
			for(int i=0;i<getChildCount();i++) {
				TextView wView = (TextView)getChildAt(i);
				if(wView.isPressed()){
					pressingCnt++;
				}
			}
			

		    switch (event.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN:
		    	if(pressingCnt>=1) {
		    		bRet = true;
		    	} else {
		    		bRet = false;
		    	}
				break;
		    }
		}
        return bRet;
    }

	@Override
	public void onClick(View v) {
		
		// Clicking the current tab returns early, so the listener is not called for it.
		if(v.isSelected()){
			return ;
		}
		
		int oldIdx = -1;
		int newIdx = -1;
		
		// A single pass both records the previous selection and moves it, because each tab is
		// tested before its own state is changed.
		for(int i=0;i<getChildCount();i++) {
			TextView wView = (TextView)getChildAt(i);
			if(wView.isSelected()){
				oldIdx = i;
			}
			if(wView.equals(v)){
				newIdx = i;
				wView.setSelected(true);
			} else {
				wView.setSelected(false);
			}
		}
		if(mListener!=null){
			mListener.onSelectorChanged(oldIdx,newIdx);
		}
	}

	public void addTab(int strRes) {
		TextView v = new TextView(getContext());
		// Zero width with weight 1 gives every tab an equal share of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
		v.setLayoutParams(params);
		v.setText(strRes);
		v.setGravity(Gravity.CENTER);
		// Zero means no style has been set, so the TextView's defaults are kept.
		if(mTxtStyleId!=0) {
			v.setTextColor(getResources().getColorStateList(mTxtStyleId));
		}
		if(mTabStyleId!=0) {
			v.setBackgroundResource(mTabStyleId);
		}
		v.setOnTouchListener(this);
		v.setOnClickListener(this);
		addView(v);
		return;
	}
	
	public void setOnSelectorChangedListener(OnSelectorChangedListener listener) {
		mListener = listener;
	}
	
	public int getCount(){
		return getChildCount();
	}
	
	/**
	 * This goes through onClick, so the listener sees the change too.
	 */
	public void setSelectedTab(int index) {
		TextView v = (TextView)getChildAt(index);
		if(!v.isSelected()) {
			onClick(v);
		}
		return;
	}
	
	/**
	 * Returns -1 when no tab is selected.
	 */
	public int getSelectedTab() {
		int intRet = -1;
		for(int i=0;i<getChildCount();i++) {
			TextView v = (TextView)getChildAt(i);
			if(v.isSelected()){
				intRet =i;
			} 
		}
		return intRet;
	}
	
	public void setTabStyle(int txtStyleId,int tabStyleId) {
		for(int i=0;i<getChildCount();i++) {
			TextView wView = (TextView)getChildAt(i);
			wView.setTextColor(getResources().getColorStateList(txtStyleId));
			wView.setBackgroundResource(tabStyleId);
		}
		// Storing the ids lets addTab style later tabs the same way.
		mTxtStyleId = txtStyleId;
		mTabStyleId = tabStyleId;
		return;
	}

}
