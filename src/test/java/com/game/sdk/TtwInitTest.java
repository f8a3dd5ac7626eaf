/*
 * Covers what the first TTWSDKManager.getInstance call sets off: starting TTWAppService with the
 * app, game and agent ids, a ping, and fetching the service contacts. Stub server fields set
 * before getInstance change the ping's answer. A maintenance text gives an uncancellable
 * WeiHuDialog, and the contact fetch does not follow. A forced update gives an AppUpdateDialog
 * that blocks login and downloads a 64 KiB file, which is then offered to the package installer.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.ui.dialog.AppUpdateDialog;
import com.game.sdk.ui.dialog.LoginDialog;
import com.game.sdk.ui.dialog.WeiHuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.game.sdk.TtwTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Init, its ping (maintenance) and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class TtwInitTest extends TtwTestSupport {

	@Test
	public void initReadsMetaDataPingsAndFetchesServiceContacts() throws Exception {
		Activity activity = newActivity();
		TTWSDKManager.getInstance(activity);
		// getInstance starts TTWAppService as the first started service, and the three ids are
		// then readable from its static fields.
		assertEquals(TTWAppService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("1001", TTWAppService.appid);
		assertEquals("2001", TTWAppService.gameid);
		assertEquals("ttw_default", TTWAppService.agentid);
		// The contacts arrive on another thread, so the test waits for the QQ field and then reads
		// the phone field.
		waitFor("service QQ", new Callable<Boolean>() {
			public Boolean call() {
				return TTWAppService.service_qq != null;
			}
		});
		assertEquals("400-012-3456", TTWAppService.service_tel);
		assertNull(shown(WeiHuDialog.class));
		assertNull(shown(AppUpdateDialog.class));
	}

	@Test
	public void maintenancePingShowsBlockingDialog() throws Exception {
		// Set before the activity and manager exist because the ping happens during init.
		server().maintenance = "停服维护至18:00";
		Activity activity = newActivity();
		TTWSDKManager.getInstance(activity);
		waitFor("maintenance dialog", new Callable<Boolean>() {
			public Boolean call() {
				return shown(WeiHuDialog.class) != null;
			}
		});
		WeiHuDialog dialog = shown(WeiHuDialog.class);
		assertEquals("停服维护至18:00", ((TextView) view(dialog, "weiHuTiShiTxt")).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// After half a second, a still-empty QQ field shows that the contact fetch never ran once
		// maintenance was answered.
		settle(500);
		assertNull("nothing after the ping runs", TTWAppService.service_qq);
	}

	@Test
	public void forcedUpdateBlocksLoginDownloadsAndOffersInstaller() throws Exception {
		server().updateVersion = 2;
		server().updateForced = true;
		final Activity activity = newActivity();
		TTWSDKManager manager = TTWSDKManager.getInstance(activity);
		waitFor("update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return shown(AppUpdateDialog.class) != null;
			}
		});
		// While the forced update is pending, showLogin brings up no LoginDialog.
		manager.showLogin(activity, false, new LoginResult());
		assertNull("login is blocked while the update is pending", shown(LoginDialog.class));

		AppUpdateDialog dialog = shown(AppUpdateDialog.class);
		final Button update = view(dialog, "updateBtn");
		update.performClick();
		waitFor("download finished", new Callable<Boolean>() {
			public Boolean call() {
				// The button's label changes to the install label once the download completes.
				return update.getText().toString().equals("立即安装");
			}
		});
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be exactly 64 × 1024 = 65536 bytes.
		assertEquals(64 * 1024, new java.io.File(install.getData().getPath()).length());
		// A second pop finds nothing, so the installer was started only once.
		assertNull("the installer opens once", shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pauseAndContinueAtOnceStillGiveTheWholeFile() throws Exception {
		server().updateVersion = 2;
		server().updateForced = true;
		final Activity activity = newActivity();
		TTWSDKManager.getInstance(activity);
		waitFor("update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return shown(AppUpdateDialog.class) != null;
			}
		});
		final Button update = view(shown(AppUpdateDialog.class), "updateBtn");
		// Start, pause and continue are clicked with no wait between them, so the pause and the
		// resume race the download thread.
		update.performClick();
		update.performClick(); // 暂停
		assertEquals("继续下载", update.getText().toString());
		update.performClick();
		waitFor("download finished", new Callable<Boolean>() {
			public Boolean call() {
				return update.getText().toString().equals("立即安装");
			}
		});
		settle(500);
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		// Skips any other started activities until the install view intent.
		while (!Intent.ACTION_VIEW.equals(install.getAction())) {
			install = shadowOf(activity.getApplication()).getNextStartedActivity();
		}
		byte[] file = java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath());
		assertEquals(64 * 1024, file.length);
		// Each byte i must equal (byte) i; for example, byte 256 holds 0. A gap or a repeated
		// chunk after the resume would shift these values.
		for (int i = 0; i < file.length; i++) {
			assertEquals("byte " + i, (byte) i, file[i]);
		}
	}
}
