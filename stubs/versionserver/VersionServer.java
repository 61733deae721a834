// Stand-in for the product's version server (the address in StreamData.UpdateUrl), run on this
// machine. A small HTTP server on 127.0.0.1 that answers getVersion.shtml with the JSON of
// Urlentity (version, flag, dis, url) read from version.json in its data folder, "{base}" there
// being replaced by this server's own address, and serves the files of that folder that the url
// names (update.apk). The data files are read on every request.
package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenviRen.StreamData;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

public class VersionServer {

	/** The data folder: stubs/versionserver, relative to the project folder runs and tests start in. */
	public static File DataDir = new File("stubs/versionserver");

	private HttpServer server;
	private File dataDir;
	private String baseUrl;

	/** Starts on the port given (0 = a free one) with the data in DataDir. */
	public static VersionServer start(int port) throws IOException {
		return start(port, DataDir);
	}

	public static VersionServer start(int port, File dataDir) throws IOException {
		VersionServer vs = new VersionServer();
		vs.dataDir = dataDir;
		vs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		vs.server.createContext("/", new Handler(vs));
		vs.server.start();
		vs.baseUrl = "http://127.0.0.1:" + vs.server.getAddress().getPort();
		return vs;
	}

	/** http://127.0.0.1:port */
	public String GetBaseUrl() {
		return baseUrl;
	}

	/** Points StreamData.UpdateUrl at this server, keeping the path and query the app asks for. */
	public void Use() throws IOException {
		StreamData.UpdateUrl = baseUrl + new URL(StreamData.UpdateUrl).getFile();
	}

	public void stop() {
		server.stop(0);
	}

	static class Handler implements HttpHandler {
		private VersionServer vs;

		Handler(VersionServer vs) {
			this.vs = vs;
		}

		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			if (path.equals("/getVersion.shtml")) {
				String json = new String(Files.readAllBytes(new File(vs.dataDir, "version.json").toPath()), "UTF-8");
				// The app reads one line
				json = json.replace("{base}", vs.baseUrl).replace("\r", "").replace("\n", "");
				body = json.getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else {
				File file = new File(vs.dataDir, new File(path).getName());
				if (!file.isFile() || path.endsWith("/")) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				body = Files.readAllBytes(file.toPath());
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			}
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}
}
