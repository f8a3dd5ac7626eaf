/*
 * A LinearLayout that inflates expand_flow_layout, holding a FlowGridView of card types and a
 * CheckBox whose label, "更多" or "收起", toggles the grid. Pressing "更多" calls itemClick(0, false)
 * and hides the next button and card value layout; pressing "收起" re-selects
 * FlowGridView.clickItemFlag and shows them again. setCardCode fills the grid with an adapter
 * whose item clicks send the type id and value list to a CardVauleSetListener. onLayout moves the
 * checkbox right of the grid and records a divider that dispatchDraw paints over the children.
 * setNextBtn and setCardValueLayout must be called before the first toggle or click.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.adapter.CardTypeAdapter;
import com.game.sdk.domain.CardCode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义布局 支持水平等间距的流式排列，可收缩,可展开
 * 
 */
public class ExpandGridView extends LinearLayout {

	private CheckBox checkBox;
	private Button nextBtn;
	private FlowGridView cardTypeLineView;
	private CardTypeAdapter cardTypeAdapter;
	private Context mContext;

	/**
	 * Holds the last result given to setCardCode; while it is null, the lookup getters return
	 * their defaults.
	 */
	private CardCode cardCode;
	private LinearLayout cardValueLayout;
	// 卡面值设置回调接口
	private CardVauleSetListener cardVauleSetListener;

	/**
	 * Shared by all dividers, one pixel wide.
	 */
	private Paint mDividerPaint;

	/**
	 * Rebuilt in each onLayout and drawn by drawDivider.
	 */
	private ArrayList<DividerLine> lines = new ArrayList<DividerLine>();

	public ExpandGridView(Context context) {
		super(context);
		init(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout and ids are resolved by name with getIdentifier, so the host package must define
	 * expand_flow_layout, cardTypeLineView and checkBox; the inflated tree is attached to this
	 * view.
	 */
	private void init(Context context) {
		this.mContext = context;

		mDividerPaint = new Paint();
		mDividerPaint.setStrokeWidth(1);
		mDividerPaint.setColor(0xFFD8D9DB);
		View rootView = LayoutInflater.from(mContext).inflate(
				mContext.getResources().getIdentifier("expand_flow_layout",
						"layout", mContext.getPackageName()), this, true);

		cardTypeLineView = (FlowGridView) rootView.findViewById(mContext
				.getResources().getIdentifier("cardTypeLineView", "id",
						mContext.getPackageName()));

		checkBox = (CheckBox) rootView.findViewById(mContext.getResources()
				.getIdentifier("checkBox", "id", mContext.getPackageName()));

		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is the state: "更多" means the bottom views are shown, "收起" means they
				// are hidden, and any other text is ignored.
				if (checkBox.getText().toString().equals("更多")) {
					checkBox.setText("收起");
					cardTypeLineView.itemClick(0, false);
					setBottomLayoutVisibility(View.GONE);

				} else if (checkBox.getText().toString().equals("收起")) {
					checkBox.setText("更多");
					cardTypeLineView.itemClick(FlowGridView.clickItemFlag, true);

					setBottomLayoutVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 * The check bar is measured to its own width within the width spec; total height adds one
	 * line_height when the grid is not packed up.
	 */
	@Override
	@SuppressLint("Assert")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 要求宽度的测量模式不能是 UNSPECIFIED
		assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

		// super.onMeasure measures the children first, so the grid's measured height read below is
		// current.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a 720 px width spec with 10 px side padding gives a measured width of 700; the
		// height starts from the grid's measured height.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = 0;

		// 子View可用的宽度
		int allocatedWidth = w - getPaddingLeft() - getPaddingRight();

		View child = findViewById(mContext.getResources().getIdentifier(
				"checkBox", "id", mContext.getPackageName()));
		FlowGridView child2 = (FlowGridView) findViewById(mContext
				.getResources().getIdentifier("cardTypeLineView", "id",
						mContext.getPackageName()));

		// 测量右侧的 更多/收起 选项
		int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0,
				child.getLayoutParams().width);
		// getChildMeasureSpec returns an exact spec for any non-negative size, so the checkbox is
		// measured exactly line_height tall.
		int childHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0,
				child2.line_height);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		h = child2.getMeasuredHeight();

		setMeasuredDimension(allocatedWidth, child2.isPackUp() ? h : h + child2.line_height);
	}

	/**
	 * 绘制分割线
	 * 
	 * @param canvas
	 */
	private void drawDivider(Canvas canvas) {
		for (int i = 0; i < lines.size(); i++) {
			DividerLine line = lines.get(i);
			canvas.drawLine(line.xstart, line.ystart, line.xend, line.yend,
					mDividerPaint);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// 在ChildView上面绘制分割线, 这样分割线不会被子View盖住.
		drawDivider(canvas);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout places every child first; only the checkbox is then moved to the right of
		// the grid's measured width, aligned to the top padding.
		super.onLayout(changed, l, t, r, b);

		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();

		// Cleared on each pass so that repeated layouts do not pile up segments.
		if (lines.size() > 0) {
			lines.clear();
		}

		View child = findViewById(mContext.getResources().getIdentifier(
				"checkBox", "id", mContext.getPackageName()));
		FlowGridView child2 = (FlowGridView) findViewById(mContext
				.getResources().getIdentifier("cardTypeLineView", "id",
						mContext.getPackageName()));

		// 摆放子布局
		int flchildw = child2.getMeasuredWidth();
		int flchildh = child2.getMeasuredHeight();
		int ccchildw = child.getMeasuredWidth();
		int ccchildh = child.getMeasuredHeight();

		// Example: with no padding, a grid 600 wide and a checkbox 120 by 40, the divider runs
		// from (599,39) to (720,39) along the checkbox's bottom edge, and the checkbox sits at
		// (600,0)-(720,40).
		lines.add(new DividerLine(xpos + flchildw - 1, ypos + ccchildh - 1,
				xpos + flchildw + ccchildw, ypos + ccchildh - 1));

		child.layout(xpos + flchildw, ypos, xpos + flchildw + ccchildw, ypos
				+ ccchildh);
	}

	public CardCode getCardCode() {
		return cardCode;
	}

	public void setCardCode(CardCode result) {
		this.cardCode = result;

		// Only code 1 installs a new adapter wired to flowViewItemClickListener; other codes just
		// show msg in a toast and keep whatever adapter was set before. result must not be null.
		if (this.cardCode.code == 1) {
			cardTypeAdapter = new CardTypeAdapter(mContext,
					cardCode.cardTypeList);
			cardTypeAdapter.setFlowViewItemClickListener(flowViewItemClickListener);
			cardTypeLineView.setAdapter(cardTypeAdapter);
		} else {
			Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
		}
	}

	public CardVauleSetListener getCardVauleSetListener() {
		return cardVauleSetListener;
	}

	public void setCardVauleSetListener(
			CardVauleSetListener cardVauleSetListener) {
		this.cardVauleSetListener = cardVauleSetListener;
	}

	/**
	 * Returns -1 when no card code has been set.
	 */
	public int getCardTypeId(String typeName) {
		int id = -1;
		if (cardCode != null) {
			HashMap<String, Integer> map = cardCode.cardTypeMap;
			id = map.get(typeName);
		}
		return id;
	}

	/**
	 * 获取指定卡类的所有面值
	 * 
	 * @param typeName
	 * @return
	 */
	public ArrayList<String> getCardValue(String typeName) {
		// Returns an empty list without a card code; otherwise it returns the map value, which is
		// null for a typeName not in the map. The rule and rate getters below work the same way,
		// with "" as their default.
		ArrayList<String> list = new ArrayList<String>();
		if (cardCode != null) {
			HashMap<String, ArrayList<String>> map = cardCode.cardTypeValueMap;
			list = map.get(typeName);
		}
		return list;
	}

	/**
	 * 获取指定卡类的卡号规则
	 * 
	 * @param typeName
	 * @return
	 */
	public String getCardSnRule(String typeName) {
		String snRule = "";
		if (cardCode != null) {
			HashMap<String, String> cardTypeSnRuleMap = cardCode.cardTypeSnRuleMap;
			snRule = cardTypeSnRuleMap.get(typeName);
		}
		return snRule;
	}

	/**
	 * 获取指定卡类的卡密码规则
	 * 
	 * @param typeName
	 * @return
	 */
	public String getCardPwdRule(String typeName) {
		String pwdRule = "";
		if (cardCode != null) {
			HashMap<String, String> cardTypePwdRuleMap = cardCode.cardTypePwdRuleMap;
			pwdRule = cardTypePwdRuleMap.get(typeName);
		}
		return pwdRule;
	}

	/**
	 * 获取指定卡类的扣率
	 * 
	 * @param typeName
	 * @return
	 */
	public String getCardRate(String typeName) {
		String rate = "";
		if (cardCode != null) {
			HashMap<String, String> cardRateMap = cardCode.cardRateMap;
			rate = cardRateMap.get(typeName);
		}
		return rate;
	}

	public LinearLayout getCardValueLayout() {
		return cardValueLayout;
	}

	public void setCardValueLayout(LinearLayout cardValueLayout) {
		this.cardValueLayout = cardValueLayout;
	}

	public Button getNextBtn() {
		return nextBtn;
	}

	public void setNextBtn(Button nextBtn) {
		this.nextBtn = nextBtn;
	}

	public void setBottomLayoutVisibility(int visibility) {
		// Both nextBtn and cardValueLayout are used directly, so both must be set first. Showing
		// while the label reads "收起" also resets it to "更多" and re-selects the remembered item,
		// keeping label and visibility in step.
		nextBtn.setVisibility(visibility);
		cardValueLayout.setVisibility(visibility);
		if (visibility == View.VISIBLE
				&& this.getCheckBox().getText().toString().equals("收起")) {
			this.getCheckBox().setText("更多");
			cardTypeLineView.itemClick(FlowGridView.clickItemFlag, true);
		}
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public int getNumColumn() {
		return cardTypeLineView.getNumColumn();
	}

	public void setNumColumn(int numColumn) {
		cardTypeLineView.setNumColumn(numColumn);
	}

	public FlowGridView getCardTypeLineView() {
		return cardTypeLineView;
	}

	public void setCardTypeLineView(FlowGridView cardTypeLineView) {
		this.cardTypeLineView = cardTypeLineView;
	}

	/**
	 * 卡类 item 的点击事件
	 */
	private FlowViewItemClickListener flowViewItemClickListener = new FlowViewItemClickListener() {
		@Override
		public void itemClick(int position, String typeName) {
			// When the grid is not packed up, a click first calls itemClick(position, true),
			// resets the label to "更多" and shows the bottom views. The listener, if set, then
			// receives the type id and value list.
			if (!cardTypeLineView.isPackUp()) {
				cardTypeLineView.itemClick(position, true);
				checkBox.setText("更多");
				setBottomLayoutVisibility(View.VISIBLE);
			}
			if (cardVauleSetListener != null) {
				int id = getCardTypeId(typeName);
				ArrayList<String> valueList = getCardValue(typeName);
				cardVauleSetListener.cardTypeValue(id, valueList);
			}
		}
	};
}
