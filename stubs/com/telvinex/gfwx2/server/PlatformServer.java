// Stand-in for the game platform's server: a small HTTP server on this machine that computes each
// reply from the request, in the JSON shapes the library reads. It keeps what it is sent, and its
// billing answers unpaid unless a test calls setPaid.
package com.telvinex.gfwx2.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
	private static class Member {
		String id, token, password;
	}

	private final String address;
	private final HttpServer http;
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final Map<String, Member> guests = new HashMap<>();
	private final Map<String, Member> accounts = new HashMap<>();
	private final Map<String, Member> members = new HashMap<>();
	private boolean paid = false;

	/** Starts serving at the address setting, such as http://127.0.0.1:18080/. */
	public PlatformServer(String address) throws IOException {
		this.address = address;
		URI uri = URI.create(address);
		http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The forms posted to an endpoint, oldest first. */
	public synchronized List<Map<String, String>> received(String endpoint) {
		return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
	}

	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
		received.computeIfAbsent(endpoint, e -> new ArrayList<>()).add(form);
		Object reply;
		try {
			reply = reply(endpoint, form);
		} catch (Exception e) {
			reply = null;
		}
		byte[] body = String.valueOf(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type",
				reply instanceof JSONObject ? "application/json" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object reply(String endpoint, Map<String, String> form) throws Exception {
		String game = form.get("G_Game");
		switch (endpoint) {
		case "login": {
			Member member;
			if (form.containsKey("account")) {
				member = accounts.get(form.get("account"));
				if (member == null || !member.password.equals(form.get("password")))
					return message("帳號或密碼錯誤");
			} else {
				member = guests.get(form.get("G_unique"));
				if (member == null) {
					member = new Member();
					member.id = String.valueOf(10001 + members.size());
					members.put(member.id, member);
					guests.put(form.get("G_unique"), member);
				}
			}
			member.token = UUID.randomUUID().toString();
			return success().put("G_GameId", member.id).put("G_AcceptToken", member.token);
		}
		case "binding": {
			Member member = members.get(form.get("G_GameId"));
			if (member == null || !member.token.equals(form.get("G_AcceptToken")))
				return message("登入資料已失效，請重新登入");
			if (accounts.containsKey(form.get("account")))
				return message("此帳號已被使用");
			accounts.put(form.get("account"), member);
			member.password = form.get("password");
			return success().put("Message", "綁定成功");
		}
		case "licence":
			return message(String.format("<p>%s：%s 條款</p>", game, form.get("kind")));
		case "revenue":
		case "event":
			return success();
		case "profilepic": {
			String uids = form.get("GameId");
			String expected = md5(String.format("%s+%sx%s", uids, form.get("Game_Code"), form.get("ts"))).substring(3, 13);
			if (!expected.equals(form.get("hash")))
				return new JSONObject().put("Code", 0).put("Message", "hash error");
			StringBuilder pictures = new StringBuilder();
			for (String uid : uids.split(","))
				pictures.append(pictures.length() > 0 ? "," : "").append(address).append("pic/").append(uid).append(".png");
			return new JSONObject().put("Code", 1).put("Message", pictures.toString());
		}
		case "billingpoint": {
			String hash = md5(form.get("userid") + form.get("product") + form.get("facextra"));
			return new JSONObject().put("url", address + "pay").put("facId", form.get("product"))
					.put("facMemId", form.get("userid")).put("hash", hash)
					.put("tradeType", "web").put("authCode", md5(hash).substring(0, 16));
		}
		case "pay":
		case "wallet":
			return "<html><body><p>" + android.text.TextUtils.htmlEncode(form.toString()) + "</p><p>尚未付款</p></body></html>";
		case "billinginner":
			return paid ? success().put("Message", "付款完成") : message("尚未付款");
		case "feedback":
			if (form.get("text") == null || form.get("text").trim().isEmpty())
				return message("請輸入內容");
			return success().put("Message", "已收到您的意見");
		default:
			return null;
		}
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("result", new JSONObject().put("Code", 1));
	}

	private static JSONObject message(String text) throws JSONException {
		return new JSONObject().put("Message", text);
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> form = new HashMap<>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int at = pair.indexOf('=');
				form.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"),
						at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		return form;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			hex.append(String.format("%02X", b));
		return hex.toString();
	}
}
