/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView (not on Maven
 * Central). A plain LinearLayout that really creates and binds one holder per adapter item; no
 * recycling or scrolling. Only the members the project calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getPosition() {
			return position;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView recyclerView;
	}

	private Adapter<?> adapter;
	private LayoutManager layoutManager;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		layout.recyclerView = this;
		if (layout instanceof LinearLayoutManager) {
			setOrientation(((LinearLayoutManager) layout).getOrientation());
		}
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter<?> adapter) {
		this.adapter = adapter;
		removeAllViews();
		Adapter<ViewHolder> a = (Adapter<ViewHolder>) adapter;
		// Creates and binds a holder for every item at once, unlike the support library, which
		// creates holders only for visible items and recycles them.
		for (int i = 0; i < a.getItemCount(); i++) {
			ViewHolder holder = a.onCreateViewHolder(this, 0);
			holder.position = i;
			a.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
	}

	public Adapter<?> getAdapter() {
		return adapter;
	}

	/**
	 * Does nothing in this stub, unlike the support library, which scrolls to the position.
	 */
	public void smoothScrollToPosition(int position) {
	}
}
