// Stand-in for the OpenWeatherMap One Call server, which can't be reached here: a local HTTP server
// answering the app's One Call request with hourly and daily values computed from its lat/lon and
// the current time (only the fields the app's parsers read).
package weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocalWeatherServer {
	private HttpServer server;

	/** Starts on the loopback address and an ephemeral port; returns the One Call address for the setting. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/data/2.5/onecall", this::answer);
		server.start();
		return getUrl();
	}

	public String getUrl() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/data/2.5/onecall";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The appid parameter is never checked, unlike OpenWeatherMap, which answers 401 to a missing
	 * or wrong key; a missing lat or lon is taken as 0.
	 */
	private void answer(HttpExchange exchange) throws IOException {
		double lat = 0, lon = 0;
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			if (pair.startsWith("lat=")) lat = Double.parseDouble(pair.substring(4));
			if (pair.startsWith("lon=")) lon = Double.parseDouble(pair.substring(4));
		}
		// Every value is computed from position and hour, not forecast, so the same place and hour
		// always give the same numbers.
		long hour = System.currentTimeMillis() / 3600000L;
		StringBuilder json = new StringBuilder("{\"hourly\":[");
		for (int i = 0; i < 48; i++) {
			long h = hour + i;
			double pop = pop(lat, lon, h);
			json.append(i > 0 ? "," : "").append("{\"dt\":").append(h * 3600)
					.append(",\"temp\":").append(temp(lat, lon, h))
					.append(",\"wind_speed\":").append(round(2 + Math.abs(lon) % 5 + pop * 3))
					.append(",\"wind_gust\":").append(round(4 + Math.abs(lon) % 5 + pop * 6))
					.append(",\"wind_deg\":").append((int) (Math.abs(lat * 10 + lon * 10 + h * 5) % 360))
					.append(",\"pop\":").append(pop)
					.append(pop > 0.5 ? ",\"rain\":{\"1h\":" + round(pop - 0.5) + "}" : "")
					.append(",\"weather\":[{\"icon\":\"").append(icon(pop, h, lon)).append("\"}]}");
		}
		json.append("],\"daily\":[");
		for (int d = 0; d < 8; d++) {
			long h = hour / 24 * 24 + d * 24 + 12;
			double pop = pop(lat, lon, h);
			json.append(d > 0 ? "," : "").append("{\"dt\":").append(h * 3600)
					.append(",\"temp\":{\"min\":").append(round(temp(lat, lon, h) - 6))
					.append(",\"max\":").append(round(temp(lat, lon, h) + 2)).append("}")
					.append(",\"pop\":").append(pop)
					.append(pop > 0.5 ? ",\"rain\":" + round((pop - 0.5) * 10) : "")
					.append(",\"weather\":[{\"icon\":\"").append(icon(pop, 12, 0)).append("\"}]}");
		}
		byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Colder towards the poles, warmest in the local afternoon. */
	private static double temp(double lat, double lon, long hour) {
		double localHour = hour % 24 + lon / 15;
		return round(28 - Math.abs(lat) / 2 + 4 * Math.sin((localHour - 9) * Math.PI / 12));
	}

	private static double pop(double lat, double lon, long hour) {
		return round((Math.sin(lat + lon + hour / 6.0) + 1) / 2);
	}

	private static String icon(double pop, long hour, double lon) {
		double localHour = ((hour % 24 + lon / 15) % 24 + 24) % 24;
		String code = pop > 0.5 ? "10" : pop > 0.3 ? "04" : pop > 0.1 ? "02" : "01";
		return code + (localHour >= 6 && localHour < 18 ? "d" : "n");
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
