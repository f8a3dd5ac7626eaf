/*
 * A RecyclerView that tells the Pullable contract when a pull-down or pull-up may start: when the
 * first or last adapter item is fully shown. Both checks need a MyAdapter and a
 * LinearLayoutManager, looked up once and cached.
 */
package com.game.sdk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.game.sdk.adapter.MyAdapter;

public class PullRecyclerView extends RecyclerView implements Pullable {
	LinearLayoutManager mLayoutManager;
	
	public PullRecyclerView(Context context) {
		super(context);
	}
	
	public PullRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PullRecyclerView(Context context, AttributeSet attrs, int defStyle)   
    {   
        super(context, attrs, defStyle);   
    } 

    /**
     * 如果列表未滑动或者顶部第一个标签已经完全显示，就可以下拉
     */
    @Override
    public boolean canPullDown() {
        MyAdapter mAdapter = (MyAdapter)this.getAdapter();
        // A missing adapter blocks pulling, while an empty one allows it in both directions.
        if(mAdapter == null) {
            return false;
        }
        if (mLayoutManager == null) {
            mLayoutManager = (LinearLayoutManager)this.getLayoutManager();
        }
        if(mAdapter.getItemCount() == 0)
            return true;  //没有数据时可以下拉
    	// The first item must be fully visible and the first child's left edge not past the view's
    	// left side.
    	if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 &&
    			getChildAt(0).getLeft() >= 0) {
    		return true;
    	}else{
    		return false;
    	}
    }
  
    /**
     * 如果列表已经滑动到底部或者底部最后一个标签已经完全显示，就可以上拉
     */
    @Override
    public boolean canPullUp() {  
        MyAdapter mAdapter = (MyAdapter)this.getAdapter();
        if(mAdapter == null) {
            return false;
        }
        
        if (mLayoutManager == null) {
            mLayoutManager = (LinearLayoutManager)this.getLayoutManager();
        }
        if(mAdapter.getItemCount() == 0)
            return true;  //没数据呢，没能触发上拉，所以强制可以上拉
        
        if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount()-1) {
            // Maps the adapter position to a child index, e.g. first fully visible 3 and last 7
            // give child 4; pulling up needs that child's right edge within the view width.
            View view = getChildAt(mLayoutManager.findLastCompletelyVisibleItemPosition() - 
            		               mLayoutManager.findFirstCompletelyVisibleItemPosition());
            if (view != null && (view.getLeft() + view.getMeasuredWidth())<= getMeasuredWidth()) {
            	return true;
            }
        }  
        return false;  
    }
}
