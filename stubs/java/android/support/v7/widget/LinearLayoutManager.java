/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (not on Maven
 * Central): holds the orientation that the RecyclerView stand-in lays its items out in. With no
 * scrolling, every item counts as visible.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Any int is kept here; the support library throws for values other than HORIZONTAL and
	 * VERTICAL.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (recyclerView != null) {
			recyclerView.setOrientation(orientation);
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public int findFirstCompletelyVisibleItemPosition() {
		return recyclerView == null || recyclerView.getChildCount() == 0 ? -1 : 0;
	}

	public int findLastCompletelyVisibleItemPosition() {
		return recyclerView == null ? -1 : recyclerView.getChildCount() - 1;
	}
}
