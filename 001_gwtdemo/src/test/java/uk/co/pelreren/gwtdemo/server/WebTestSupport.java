/*
 * Starts the web application once per JVM in an embedded Jetty on a free port, with form login
 * checked against the test database through a realm file derived from shop.properties. base() does
 * this lazily. Every Browser call resolves its path through base(), so the first request starts
 * the server. Each Browser is an HttpClient with its own cookie store, which keeps one session
 * across get, post, upload and logIn.
 */
package uk.co.pelreren.gwtdemo.server;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.security.JDBCLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web application in Jetty as the start command does (web.xml, the pages, the login
 * check against the test database), and a browser that keeps its session.
 */
public abstract class WebTestSupport extends ShopTestSupport {

	/** The web root the tests' Jetty serves: a copy, so that uploads stay out of the sources. */
	protected static final Path webRoot = Paths.get("target/test-webapp");
	/**
	 * Null until the server has started; it doubles as the started flag, and the method is
	 * synchronized so concurrent callers start only one server.
	 */
	private static String base;

	protected static synchronized String base() throws Exception {
		if (base == null) {
			// The realm is shop.properties with its first url= line replaced by the "url" system
			// property; (?m) lets ^ and $ match at each line. If that property is unset, the line
			// becomes "url=null".
			Path realm = Files.createTempFile("realm", ".properties");
			Files.write(realm, new String(Files.readAllBytes(Paths.get("src/main/resources/shop.properties")), StandardCharsets.UTF_8)
					.replaceFirst("(?m)^url=.*$", "url=" + System.getProperty("url")).getBytes(StandardCharsets.UTF_8));
			// Port 0 lets the system pick a free port, which is read back once the server runs.
			Server server = new Server(new InetSocketAddress("localhost", 0));
			server.addBean(new JDBCLoginService("shop", realm.toString()));
			// Annotation scanning is inserted before JettyWebXmlConfiguration so annotated
			// servlets and listeners are found as well as those in web.xml.
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					AnnotationConfiguration.class.getName());
			Path source = Paths.get("src/main/webapp");
			// Files.walk lists each directory before its contents, so directories exist before
			// files are copied into them. Files left by earlier runs but absent from the sources
			// stay in place.
			try (Stream<Path> files = Files.walk(source)) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Path copy = webRoot.resolve(source.relativize(file).toString());
					if (Files.isDirectory(file)) {
						Files.createDirectories(copy);
					} else {
						Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			WebAppContext webApp = new WebAppContext(webRoot.toString(), "/");
			// Classes come from the test classpath first rather than from the copied web root.
			webApp.setParentLoaderPriority(true);
			server.setHandler(webApp);
			server.start();
			// The only connector is the one created from the address above, so its local port is
			// the chosen free port.
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/** A browser with its own cookies, so its own session. */
	protected static class Browser {
		/**
		 * Redirects are followed, so a login or form post returns the page it finally lands on.
		 */
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();

		public HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
			// Returns the raw response; the callers below ignore the status code.
			return client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		}

		public String get(String path) throws Exception {
			return new String(send(HttpRequest.newBuilder(URI.create(base() + path))).body(), StandardCharsets.UTF_8);
		}

		public String post(String path, Map<String, String> form) throws Exception {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				// Only values are URL-encoded, and the order follows the map. For example,
				// {action=ban, uid=7} gives action=ban&uid=7, in either order.
				body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return new String(send(HttpRequest.newBuilder(URI.create(base() + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString()))).body(), StandardCharsets.UTF_8);
		}

		/** Posts a form with one file, as the upload forms of the client do. */
		public String upload(String path, Map<String, String> fields, String fileName, byte[] file) throws Exception {
			// A random UUID serves as the boundary so that it is unlikely to occur inside the file
			// bytes.
			String boundary = UUID.randomUUID().toString();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			// The file part is always sent under the field name "data".
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"data\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(file);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			// Trimmed so that a page's bare answer, such as "OK", compares exactly despite
			// surrounding whitespace.
			return new String(send(HttpRequest.newBuilder(URI.create(base() + path))
					.header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))).body(), StandardCharsets.UTF_8).trim();
		}

		/** Logs in through the container's form, as a user does; returns the page it lands on. */
		public String logIn(String login, String password) throws Exception {
			get("/secure/");
			// The earlier GET of /secure/ gives the container's form login a protected request to
			// return to after the check. The result is that page, reached through redirects, or
			// the error page.
			return post("/j_security_check", Map.of("j_username", login, "j_password", password));
		}
	}
}
