package com.pelvotia.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;
import stubserver.UploadHandler;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadTaskTest {

	private StubServer server;

	/** Records what the task hands to its Delegate on the UI thread. */
	private static class Recorder implements HttpUploadTask.Delegate {
		boolean done;
		HttpResponse response;
		HttpError error;
		long progress = -1;

		@Override
		public void didComlection(HttpUploadTask task, HttpResponse response, HttpError error) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			this.done = true;
			this.response = response;
			this.error = error;
		}

		@Override
		public void didProgress(HttpUploadTask task, long curBytes, long totalBytes) {
			assertEquals(20000, totalBytes);
			progress = curBytes;
		}
	}

	@Before
	public void setUp() {
		server = StubServer.start();
		server.clear();
		LibMain.init(null, Robolectric.buildActivity(Activity.class).setup().get());
	}

	private Recorder upload(String path) throws Exception {
		Recorder recorder = new Recorder();
		HttpUploadTask task = new HttpUploadTask();
		task.setFilePath(path);
		task.setDelegate(recorder);
		task.start(HttpRequest.create("http://upload.game.example/save/log", "http://upload2.game.example/save/log"));
		for (int i = 0; i < 400 && !recorder.done; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("upload did not finish", recorder.done);
		return recorder;
	}

	@Test
	public void uploadsFileWithProgress() throws Exception {
		File file = File.createTempFile("crash", ".log");
		file.deleteOnExit();
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();

		Recorder recorder = upload(file.getPath());
		assertNull(recorder.error);
		assertEquals(200, recorder.response.getStatusCode());
		assertEquals(20000, recorder.progress);
		List<UploadHandler.Upload> got = ((UploadHandler) server.handler("upload.game.example")).uploads();
		UploadHandler.Upload last = got.get(got.size() - 1);
		assertEquals("file", last.field);
		assertEquals(file.getName(), last.fileName);
		assertArrayEquals(data, last.data);
	}

	@Test
	public void missingFileIsReportedWithoutRequest() throws Exception {
		Recorder recorder = upload("/no/such/file.log");
		assertNull(recorder.response);
		assertEquals(-1, recorder.error.getCode());
		assertEquals("File not exists", recorder.error.getDescription());
		assertTrue(server.received().isEmpty());
	}
}
