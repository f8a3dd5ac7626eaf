/*
 * A Service that does no work itself. Its public static fields hold the SDK's runtime state,
 * including login status, the current user, app, game and agent ids, device info, payment channels
 * and the ttb values. Other classes, GetDataImpl among them, read and write these fields directly.
 * onBind returns null, so the service cannot be bound, and START_NOT_STICKY asks the system not to
 * recreate it after it is killed. The static fields belong to the process, not to the running
 * service.
 */
package com.game.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.UserInfo;

import java.util.List;

/**
 * SDK 后台服务，保存 SDK 运行时的全局状态
 */
public class TTWAppService extends Service {

	public static boolean isLogin = false;
	public static UserInfo userinfo;
	public static String appid;
	public static String gameid;
	public static String agentid;
	public static DeviceMsg dm;
	public static List<ChannelMessage> channels;
	public static int ttb;
	public static int ttbrate;
	public static String service_qq;
	public static String service_tel;

	public static void startService(Context context) {
		context.startService(new Intent(context, TTWAppService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
