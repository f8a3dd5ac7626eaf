/*
 * Stand-in for the game's file upload server (upload.game.example): takes a multipart/form-data
 * POST and records each file part (form field, file name, bytes).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadHandler implements StubServer.Handler {

	/** One uploaded file. */
	public static class Upload {
		public String field;
		public String fileName;
		public byte[] data;
	}

	private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

	/** Every file received so far, oldest first. */
	public List<Upload> uploads() {
		synchronized (uploads) {
			return new ArrayList<Upload>(uploads);
		}
	}

	@Override
	public StubServer.Reply handle(StubServer.Req req) {
		String type = req.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0 || !"POST".equals(req.method) || !type.startsWith("multipart/form-data")) {
			return StubServer.Reply.status(400, "not a multipart upload");
		}
		// ISO-8859-1 keeps every byte as one char, so file bytes come back unchanged.
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		int files = 0;
		for (String part : body.split(Pattern.quote("--" + type.substring(at + "boundary=".length())))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher file = FILE_NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!file.find() || !part.endsWith("\r\n")) {
				continue;
			}
			Matcher name = NAME.matcher(part.substring(0, head));
			Upload upload = new Upload();
			upload.field = name.find() ? name.group(1) : "";
			upload.fileName = file.group(1);
			upload.data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			uploads.add(upload);
			files++;
		}
		if (files == 0) {
			return StubServer.Reply.status(400, "no file part");
		}
		return StubServer.Reply.text("ok " + files);
	}
}
