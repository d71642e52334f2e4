package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the web geocoding service that LocationUtils falls back to: a small HTTP server on
 * loopback. It does no real geocoding: it answers "latlng=LAT,LNG" with status OK and one result
 * whose formatted_address and address_components are built from the numbers asked, and anything
 * else with status INVALID_REQUEST and an error_message. The app finds it through the system
 * property geocoding.url (http://127.0.0.1:PORT/geocode). Run alone with the port as argument.
 */
public class GeocodingServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/geocode", GeocodingServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String latlng = null;
		String query = exchange.getRequestURI().getQuery();
		// Every query parameter other than latlng, key included, is ignored here, whereas the
		// public service turns away a request that lacks a valid key with status REQUEST_DENIED.
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("latlng=")) {
				latlng = param.substring(7);
			}
		}
		String json;
		try {
			String[] point = latlng.split(",");
			double lat = Double.parseDouble(point[0]);
			double lng = Double.parseDouble(point[1]);
			// Each result carries only formatted_address and three address_components, with no
			// geometry or place_id, which results from the public service also include.
			json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"Stand-in Road " + lat + ", " + lng
					+ " Stand-in Town, Stand-in Land\",\"address_components\":["
					+ "{\"long_name\":\"" + lat + "\",\"types\":[\"street_number\"]},"
					+ "{\"long_name\":\"Stand-in Road\",\"types\":[\"route\"]},"
					+ "{\"long_name\":\"Stand-in Land\",\"types\":[\"country\"]}]}]}";
		} catch (RuntimeException e) {
			json = "{\"status\":\"INVALID_REQUEST\",\"error_message\":\"latlng must be two numbers\",\"results\":[]}";
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("geocoding.url=http://127.0.0.1:" + server.getAddress().getPort() + "/geocode");
	}
}
