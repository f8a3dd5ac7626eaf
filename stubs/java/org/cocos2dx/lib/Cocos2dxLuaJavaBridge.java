/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxLuaJavaBridge. There is no Lua
 * here: the game's part registers a Java function and passes its handle where Lua would pass a
 * function reference. Only the members that the shell and the game's part call.
 */
package org.cocos2dx.lib;

import android.util.SparseArray;

public class Cocos2dxLuaJavaBridge {
	public interface LuaFunction {
		void call(String value);
	}

	private static final SparseArray<LuaFunction> sFunctions = new SparseArray<LuaFunction>();
	private static int sNextHandle = 1;

	/** Returns the handle (above 0) by which Java calls the function. */
	public static int registerLuaFunction(LuaFunction function) {
		sFunctions.put(sNextHandle, function);
		return sNextHandle++;
	}

	/** Returns 0, or -1 if no function has that handle. */
	public static int callLuaFunctionWithString(int handle, String value) {
		LuaFunction function = sFunctions.get(handle);
		if (function == null) {
			return -1;
		}
		function.call(value);
		return 0;
	}

	public static int releaseLuaFunction(int handle) {
		sFunctions.remove(handle);
		return 0;
	}
}
