/*
 * Caps a ListView's height. When a limit is set, measuring replaces the parent's height constraint
 * with an at-most limit, so the list shrinks to fit its rows but never grows past the limit.
 */
package cn.j0.pdflibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
	
    /**
     * The value is in pixels, and -1 means no cap.
     */
    private int listViewHeight = -1;
    
    public int getListViewHeight() {
		return listViewHeight;
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * listViewHeight大于-1时，以listViewHeight作为ListView的最大高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int listViewHeightSpec = heightMeasureSpec;
		
		if(listViewHeight>-1){
			// The parent's spec is discarded, not combined with the limit, so a limit of 300
			// allows up to 300 px even if the parent offered only 200.
			listViewHeightSpec= MeasureSpec.makeMeasureSpec(listViewHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, listViewHeightSpec);
	}
}
