/*
 * Tests of HttpUploadTask, HttpRequest, the Java HTTP helper behind HttpTask, and HttpSession's
 * worker thread, run against a StubServer. The upload helper sets the file and a Recorder
 * delegate, starts the task, and keeps idling the main looper until the Recorder sees completion,
 * because the Delegate is called on the main thread. The session tests push Step tasks, whose
 * perform only counts down a latch, and use more latches and the session's own lock to time the
 * worker thread against each push and cancel.
 */
package com.pelvotia.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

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
		/**
		 * -1 means that no progress call has come yet.
		 */
		long progress = -1;

		@Override
		public void didComlection(HttpUploadTask task, HttpResponse response, HttpError error) {
			// An assertion that fails here throws on the main thread while the test idles the
			// looper, so a callback made from the worker thread fails the test.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			this.done = true;
			this.response = response;
			this.error = error;
		}

		@Override
		public void didProgress(HttpUploadTask task, long curBytes, long totalBytes) {
			// Every upload test that has a file writes 20000 bytes, so a progress call with any
			// other total fails the test.
			assertEquals(20000, totalBytes);
			progress = curBytes;
		}
	}

	/** A task for the session's worker that only notes that it ran. */
	private static class Step extends HttpTask {
		/**
		 * Counts down once when perform runs; a count still at 1 shows that the worker never
		 * performed the task.
		 */
		final CountDownLatch ran = new CountDownLatch(1);

		@Override
		public void perform() {
			ran.countDown();
		}

		@Override
		public void didTaskFinish() {
		}

		@Override
		public void didProgress(long curBytes, long totalBytes) {
		}

		@Override
		public void didCancel() {
		}
	}

	@Before
	public void setUp() {
		server = StubServer.start();
		server.clear();
		LibMain.init(null, Robolectric.buildActivity(Activity.class).setup().get());
	}

	private Recorder upload(String path) throws Exception {
		return upload(path, new HttpUploadTask(), "http://upload.game.example/save/log");
	}

	private Recorder upload(String path, HttpUploadTask task, String url) throws Exception {
		Recorder recorder = new Recorder();
		task.setFilePath(path);
		task.setDelegate(recorder);
		// Two upload hosts are passed to create; the tests read back uploads only from the first
		// host's handler.
		task.start(HttpRequest.create(url, "http://upload2.game.example/save/log"));
		// Waits at most 400 times 25 ms, about ten seconds, and idles the main looper on each pass
		// so the delegate calls posted there are run.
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
			// A varied byte pattern, so a reordered or cut body fails the array check: byte 37 is
			// 259 cast to a byte, which is 3.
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
		// The latest upload the handler recorded must carry the form field "file", the temp file's
		// name and its exact bytes.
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
		// A missing file gives error -1 with that text, and no request reaches the server at all.
		assertTrue(server.received().isEmpty());
	}

	@Test
	public void httpsToAnIpHostKeepsThePlatformChecks() throws Exception {
		File file = File.createTempFile("crash", ".log");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[20000]);
		out.close();
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpUploadTask task = new HttpUploadTask();

		Recorder recorder = upload(file.getPath(), task, "https://127.0.0.1:" + port + "/save/log");
		assertNotNull(recorder.error);
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
		// The task must leave the process-wide SSL socket factory in place, and its connection
		// must keep the default hostname verifier even though the host is an IP address.
		assertSame(HttpsURLConnection.getDefaultHostnameVerifier(),
				((HttpsURLConnection) task.getJavaHttp().m_httpConnection).getHostnameVerifier());
	}

	@Test
	public void failedReadIsRecorded() {
		Step task = new Step();
		// The request is set directly, without start, so the Java HTTP helper runs on the test
		// thread.
		task.m_request = new HttpRequest("http://upload.game.example/save/log");
		assertTrue(task.getJavaHttp().startRequest());
		assertEquals(0, task.getJavaHttp().readData(new byte[64]));
		// startRequest succeeds, but the stub's answer counts as an error status: readData returns
		// 0 and the task records an error; the second block checks the same for the overload that
		// takes a length.
		assertNotNull("an error status is an error", task.getError());

		Step sized = new Step();
		sized.m_request = new HttpRequest("http://upload.game.example/save/log");
		assertTrue(sized.getJavaHttp().startRequest());
		assertEquals(0, sized.getJavaHttp().readData(new byte[64], 64));
		assertNotNull("an error status is an error", sized.getError());
	}

	@Test
	public void paramsJoinAnExistingQueryAndAPostSendsThemOnce() {
		HttpRequest get = new HttpRequest("http://upload.game.example/save/log?v=2");
		get.addParam("id", "7");
		// The new param is joined to the existing query with & rather than with a second ?.
		assertEquals("http://upload.game.example/save/log?v=2&id=7", get.getFinalURL());

		HttpRequest post = new HttpRequest("http://upload.game.example/save/log");
		post.setHttpMethod("POST");
		post.addParam("id", "7");
		String first = post.getFinalURL();
		// the next candidate is tried with the same request
		assertEquals(first, post.getFinalURL());
		assertEquals("id=7", new String(post.getHttpBody()));
	}

	@Test
	public void taskPushedAsTheWorkerGoesIdleRuns() throws Exception {
		HttpSession session = HttpSession.getInstance();
		final CountDownLatch performing = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		Step first = new Step() {
			@Override
			public void perform() {
				performing.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		};
		Step second = new Step();
		first.start(new HttpRequest("http://upload.game.example/save/log"));
		// Waits until the worker thread is inside first.perform.
		assertTrue(performing.await(5, TimeUnit.SECONDS));
		// the worker finds the queue empty and is about to wait when the next task comes
		synchronized (session) {
			release.countDown();
			for (int i = 0; i < 200 && session.getState() != Thread.State.BLOCKED; i++) {
				Thread.sleep(10);
			}
			second.start(new HttpRequest("http://upload.game.example/save/log"));
		}
		// If the worker waited after the push without checking the queue again, the second task
		// would never run and this five-second wait would fail.
		assertTrue("the second task never ran", second.ran.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void taskCancelledAsTheWorkerTakesItLeavesTheWorkerRunning() throws Exception {
		Step cancelled = new Step() {
			private boolean once;

			@Override
			protected void setIsPerform(boolean isPerform) {
				super.setIsPerform(isPerform);
				// the game cancels it just as the worker reads the queue
				if (!once) {
					once = true;
					// Cancels the task on the first setIsPerform call, the moment the worker takes
					// it from the queue.
					cancel();
				}
			}
		};
		Step next = new Step();
		cancelled.start(new HttpRequest("http://upload.game.example/save/log"));
		// Gives the worker time to take and drop the cancelled task before the next one is pushed.
		Thread.sleep(200);
		next.start(new HttpRequest("http://upload.game.example/save/log"));
		assertTrue("the worker stopped", next.ran.await(5, TimeUnit.SECONDS));
		// The next task runs, while the cancelled task's perform never ran and its latch is still
		// at 1.
		assertEquals(1, cancelled.ran.getCount());
	}
}
