package com.game.sdk.view;

import java.util.ArrayList;

/**
 * Told of the chosen card type id and its list of face values.
 */
public interface CardVauleSetListener {

	/**
	 * 选中卡类后的回调
	 * 
	 * @param typeId     卡类的id
	 * @param valueList  卡类所对应的面值集合
	 */
	public void cardTypeValue(int typeId,ArrayList<String> valueList);
}
