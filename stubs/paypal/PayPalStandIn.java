/*
 * Stand-in for PayPal's payment page, which is not rebuilt here: the shop sends the browser to it
 * (the paypal_payment_url setting) with the order. It shows the order, and on "Pay" it reports the
 * payment to the shop's notify URL (IPN) and returns the browser to the shop's return URL, as PayPal
 * does. It always answers unpaid: the payment it reports is Pending.
 *
 * Run: java stubs/paypal/PayPalStandIn.java [port]   (default 8090)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayPalStandIn {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/pay", PayPalStandIn::handle);
		server.start();
		System.out.println("PayPal stand-in on http://localhost:" + port + "/pay");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> order = parse(query);
		String html = exchange.getRequestURI().getPath().endsWith("/confirm") ? pay(order) : show(order);
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** The payment page: the order and a button that pays it. */
	private static String show(Map<String, String> order) {
		return "<html><body><h3>PayPal stand-in</h3><p>" + esc(order.get("item_name")) + ": "
				+ esc(order.get("amount")) + " + " + esc(order.get("shipping")) + " shipping " + esc(order.get("currency_code"))
				+ "</p>" + form("/pay/confirm", order, "Pay") + "<p><a href='" + esc(order.get("cancel_return")) + "'>Cancel</a></p></body></html>";
	}

	/** Reports a Pending payment of the order to the notify URL, then posts it back to the return URL. */
	private static String pay(Map<String, String> order) throws IOException {
		Map<String, String> payment = new LinkedHashMap<>();
		payment.put("txn_id", UUID.randomUUID().toString().substring(0, 17).toUpperCase());
		payment.put("txn_type", "web_accept");
		payment.put("invoice", order.get("invoice"));
		payment.put("item_name", order.get("item_name"));
		payment.put("item_number", order.get("item_number"));
		payment.put("business", order.get("business"));
		payment.put("receiver_email", order.get("business"));
		payment.put("payer_email", order.get("email"));
		payment.put("mc_gross", new BigDecimal(order.get("amount")).add(new BigDecimal(order.get("shipping"))).toPlainString());
		payment.put("mc_shipping", order.get("shipping"));
		payment.put("mc_currency", order.get("currency_code"));
		payment.put("payment_status", "Pending");
		payment.put("pending_reason", "unilateral");
		// PayPal sends the IPN apart from the browser and resends it until it gets a 200. Here it
		// is sent once, before the return page, and its answer is only printed.
		HttpURLConnection ipn = (HttpURLConnection) URI.create(order.get("notify_url")).toURL().openConnection();
		ipn.setRequestMethod("POST");
		ipn.setDoOutput(true);
		ipn.getOutputStream().write(encode(payment).getBytes(StandardCharsets.UTF_8));
		System.out.println("IPN to " + order.get("notify_url") + ": " + ipn.getResponseCode());
		return "<html><body onload='document.forms[0].submit()'>" + form(order.get("return"), payment, "Back to the shop") + "</body></html>";
	}

	private static String form(String action, Map<String, String> fields, String button) {
		StringBuilder sb = new StringBuilder("<form method='post' action='" + esc(action) + "'>");
		fields.forEach((k, v) -> sb.append("<input type='hidden' name='").append(esc(k)).append("' value='").append(esc(v)).append("'>"));
		return sb.append("<input type='submit' value='").append(button).append("'></form>").toString();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static String encode(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		map.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8)));
		return sb.toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
	}
}
