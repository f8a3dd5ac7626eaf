/*
 * Stand-in for the analytics report server (report.analytics.example): decodes the payload that
 * the reports carry in their User-Agent1 header and answers as the SDK expects.
 */
package stubserver;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsHandler implements StubServer.Handler {

	/** The decoded fields of a report's header payload ("0" + Base64 of k=v&...). */
	public static Map<String, String> fields(StubServer.Req req) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String ua = req.header("User-Agent1");
		if (ua == null || !ua.startsWith("0")) {
			return map;
		}
		String plain = new String(Base64.getDecoder().decode(ua.substring(1)));
		for (String pair : plain.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	@Override
	public StubServer.Reply handle(StubServer.Req req) {
		Map<String, String> f = fields(req);
		if (!req.path.startsWith("/android/") || f.get("app_id") == null) {
			return StubServer.Reply.status(400, "bad report");
		}
		String json = "{\"code\":0,\"report\":\"" + req.path.substring("/android/".length()) + "\"}";
		return StubServer.Reply.text("0" + Base64.getEncoder().encodeToString(json.getBytes()));
	}
}
