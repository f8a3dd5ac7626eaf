/*
 * Wraps a single RegisterLayout in a LinearLayout with centre gravity. The fixed-size panel that
 * RegisterLayout sizes for itself therefore sits in the middle of whatever space the container
 * gets.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public class RegisterContainer extends LinearLayout {

	private RegisterLayout registerLayout;

	
	public RegisterLayout getRegisterLayout() {
		return registerLayout;
	}

	public RegisterContainer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		registerLayout = new RegisterLayout(context);

		addView(registerLayout);
	}
}
