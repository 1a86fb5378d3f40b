package promotionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the promotion server: serves a notice-list file given to it as
 * /notice/list.json on this machine's loopback address. Point the app at it with the system
 * property promotion.notice.url = url().
 */
public final class PromotionServer {

	private final HttpServer server;

	/**
	 * Serves the file, read anew on each request, on the given port (0 picks a free one).
	 */
	public PromotionServer(final Path noticeList, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/notice/list.json", exchange -> {
			byte[] body = Files.readAllBytes(noticeList);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/notice/list.json";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Usage: PromotionServer FILE [PORT]
	 */
	public static void main(String[] args) throws IOException {
		PromotionServer s = new PromotionServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("serving " + args[0] + " at " + s.url());
	}
}
