/*
 * Stand-in for the open platform (OAuth 1.0 sign-in, social and billing service), which cannot be had
 * here. It runs on this machine, keeps its state in memory, seeded from stubs/platform.json, and
 * computes every answer from the request and that state. It checks requests with its own OAuth code.
 * Billing answers unpaid: every balance starts at 0, and only a test's own call of setBalance gives one.
 */
package openplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers HTTP requests on localhost through the JDK HttpServer. handle is synchronized, so
 * requests run one at a time: it reads the method, path, query, form body and OAuth Authorization
 * header into a Call. route then checks either the OAuth 1.0 signature or, for the two payment
 * paths sent with sig and no OAuth header, the app-key signature, and writes a reply for the path.
 * Tokens, friends, unread counts, gifts, balances, pending payments, scores and picture codes live
 * in maps on the instance, seeded in the constructor from platform.json. A completed payment posts
 * a signed notification to the payInfo callbackUrl when one is given.
 */
public class OpenPlatformStub implements HttpHandler
{
	// numeric keys of the "sjson" layout: key i+1 holds the named field SIMPLE_KEYS[i]
	private static final String[] SIMPLE_KEYS = {"id", "nickname", "displayName", "birthday", "addresses", "thumbnailUrl",
			"gender", "bloodType", null, "sqq", "gamevip", "yellow", "gamevipLevel", "sqqType", "sqqLevel"};

	private final HttpServer server;
	private final JSONObject data;
	private final JSONObject app;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	private final Map<String, Integer> unread = new HashMap<String, Integer>();
	private final Map<String, Integer> gifts = new LinkedHashMap<String, Integer>();
	// request token -> secret, callback, verifier, signed-in openid
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	// access token -> secret, openid
	private final Map<String, String[]> accessTokens = new HashMap<String, String[]>();
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	// "openid/itemId" of every completed payment
	private final Set<String> bought = new HashSet<String>();
	private final Map<String, JSONObject> pendingPayments = new HashMap<String, JSONObject>();
	private final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();
	private final Map<String, String> picCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int paymentCount = 0;
	private int lastNotifyStatus = 0;

	private static class Call
	{
		HttpExchange ex;
		String method, path, base, body, user, tokenSecret;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> oauth = new HashMap<String, String>();
		List<String[]> signed = new ArrayList<String[]>();
	}

	private static class Refused extends Exception
	{
		final int status;

		Refused(int status, String body)
		{
			super(body);
			this.status = status;
		}
	}

	public OpenPlatformStub(int port) throws IOException
	{
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "platform.json")), "UTF-8"));
		app = data.getJSONObject("app");
		for (Object o : data.getJSONArray("users"))
		{
			users.put(((JSONObject) o).getString("id"), (JSONObject) o);
		}
		for (Object o : data.getJSONArray("friends"))
		{
			befriend(((JSONArray) o).getString(0), ((JSONArray) o).getString(1));
		}
		JSONObject messages = data.getJSONObject("messages");
		for (String id : messages.keySet())
		{
			unread.put(id, messages.getJSONArray(id).length());
		}
		for (Object o : data.getJSONArray("gifts"))
		{
			gifts.put(((JSONObject) o).getString("id"), ((JSONObject) o).getInt("num"));
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws Exception
	{
		Properties settings = new Properties();
		settings.load(OpenPlatformStub.class.getClassLoader().getResourceAsStream("sdk.properties"));
		OpenPlatformStub stub = new OpenPlatformStub(new URL(settings.getProperty("api_url")).getPort());
		System.out.println("open platform stand-in listening on localhost:" + stub.getPort());
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Gives a user a balance: only a test calls this. */
	public synchronized void setBalance(String openid, int balance)
	{
		balances.put(openid, balance);
	}

	/** HTTP status that the last charge notification got from its callback, -1 when it could not be sent. */
	public synchronized int getLastNotifyStatus()
	{
		return lastNotifyStatus;
	}

	public synchronized void handle(HttpExchange ex) throws IOException
	{
		Call c = new Call();
		try
		{
			c.ex = ex;
			c.method = ex.getRequestMethod();
			c.path = ex.getRequestURI().getPath();
			c.base = "http://" + ex.getRequestHeaders().getFirst("Host");
			Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			c.body = scanner.hasNext() ? scanner.next() : "";
			addPairs(c, ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			{
				addPairs(c, c.body);
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.startsWith("OAuth "))
			{
				for (String part : auth.substring(6).split(","))
				{
					String[] kv = part.trim().split("=", 2);
					String name = dec(kv[0]);
					String value = dec(kv[1].replace("\"", ""));
					c.oauth.put(name, value);
					if (!name.equals("oauth_signature") && !name.equals("realm"))
					{
						c.signed.add(new String[] {name, value});
					}
				}
			}
			route(c);
		}
		catch (Refused e)
		{
			reply(c, e.status, e.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply(c, 500, e + "&5000");
		}
	}

	private void addPairs(Call c, String pairs) throws Exception
	{
		if (pairs == null || pairs.isEmpty())
		{
			return;
		}
		for (String pair : pairs.split("&"))
		{
			String[] kv = pair.split("=", 2);
			String[] decoded = {dec(kv[0]), kv.length > 1 ? dec(kv[1]) : ""};
			c.signed.add(decoded);
			if (!c.params.containsKey(decoded[0]))
			{
				c.params.put(decoded[0], decoded[1]);
			}
		}
	}

	private void route(Call c) throws Exception
	{
		String p = c.path;
		if (p.startsWith("/util/pic/"))
		{
			// the picture a user reads the code from, shown here as plain text
			reply(c, 200, String.valueOf(picCodes.get(p.substring(10))));
			return;
		}
		boolean v3 = c.oauth.isEmpty() && c.params.containsKey("sig") && (p.equals("/payment/balance") || p.equals("/payment/charge"));
		if (v3)
		{
			checkAppKeySignature(c);
		}
		else
		{
			checkOAuth(c);
		}
		JSONObject result = v3 ? new JSONObject().put("ret", 0) : new JSONObject();

		if (p.equals("/oauth/request_token"))
		{
			String token = newId(), secret = newId();
			requestTokens.put(token, new String[] {secret, c.oauth.get("oauth_callback"), null, null});
			reply(c, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret);
		}
		else if (p.equals("/oauth/authorize"))
		{
			String token = c.oauth.get("oauth_token");
			String[] t = requestTokens.get(token);
			// Authorizing signs in the "signin" user named in platform.json at once and redirects
			// straight to the callback, with no sign-in or consent page. Under OAuth 1.0 the user
			// signs in and approves the request token before being sent back.
			t[2] = newId();
			t[3] = data.getString("signin");
			String callback = t[1] == null ? "" : t[1];
			String location = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + t[2];
			c.ex.getResponseHeaders().set("Location", location);
			reply(c, 302, "<a href=\"" + location + "\">" + location + "</a>");
		}
		else if (p.equals("/oauth/access_token"))
		{
			String[] t = requestTokens.get(c.oauth.get("oauth_token"));
			if (t[3] == null || !t[2].equals(c.oauth.get("oauth_verifier")))
			{
				throw refused(401, "request token not authorized", 4004);
			}
			requestTokens.remove(c.oauth.get("oauth_token"));
			String token = newId(), secret = newId();
			accessTokens.put(token, new String[] {secret, t[3]});
			reply(c, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&openid=" + t[3]);
		}
		else if (p.equals("/oauth/connect"))
		{
			reply(c, 200, c.user);
		}
		else if (p.equals("/people/@me/@friends") && c.method.equals("POST"))
		{
			String id = new JSONObject(c.body).getString("id");
			if (!users.containsKey(id))
			{
				throw refused(404, "no such user", 4040);
			}
			befriend(c.user, id);
			reply(c, 202, "");
		}
		else if (p.equals("/people/@me/@self"))
		{
			reply(c, 200, new JSONObject().put("entry", person(c, c.user)));
		}
		else if (p.equals("/people/@me/@friends"))
		{
			String ids = c.params.get("fopenids");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String id : friendsOf(c.user))
			{
				if (ids == null || Arrays.asList(ids.split(",")).contains(id))
				{
					list.add(person(c, id));
				}
			}
			int start = Math.min(intParam(c, "startIndex", 0), list.size());
			List<JSONObject> page = list.subList(start, Math.min(start + intParam(c, "count", list.size()), list.size()));
			reply(c, 200, new JSONObject().put("totalResults", list.size()).put("itemsPerPage", page.size()).put("entry", page));
		}
		else if (p.startsWith("/people/@me/@friends/"))
		{
			String id = p.substring(21);
			JSONObject o = new JSONObject().put("totalResults", 0);
			if (friendsOf(c.user).contains(id))
			{
				o.put("totalResults", 1).put("itemsPerPage", 1).put("entry", new JSONArray().put(person(c, id)));
			}
			reply(c, 200, o);
		}
		else if (p.startsWith("/payment/payproxy/"))
		{
			if (!p.substring(18).equals(app.getString("appid")))
			{
				throw refused(404, "unknown app", 4041);
			}
			reply(c, 200, "<html><body><p>app " + app.getString("appid") + ": pay for " + c.user + ", balance " + balance(c.user)
					+ ", goods " + c.params.get("goodsId") + "</p><a href=\"" + c.params.get("go_url") + "\">back</a></body></html>");
		}
		else if (p.equals("/payment/balance"))
		{
			int status = bought.contains(c.user + "/" + c.params.get("goodsId")) ? 1 : 0;
			reply(c, 200, result.put("entry", new JSONObject().put("balance", balance(c.user)).put("status", status)));
		}
		else if (p.equals("/payment/charge"))
		{
			// the second signed-API path carries payInfo percent-encoded once more
			JSONObject info = new JSONObject(v3 ? dec(c.params.get("payInfo")) : c.params.get("payInfo"));
			int amount = 0;
			for (Object o : info.getJSONArray("entry"))
			{
				amount += ((JSONObject) o).getInt("quantity") * ((JSONObject) o).getInt("unitPrice");
			}
			JSONObject pay = new JSONObject().put("paymentId", "P" + (++paymentCount))
					.put("orderedTime", String.valueOf(System.currentTimeMillis() / 1000))
					.put("transactionUrl", c.base + "/payment/transaction").put("openid", c.user).put("amount", amount).put("payInfo", info);
			if (balance(c.user) < amount)
			{
				pay.put("status", 7);
			}
			else if (amount > data.getInt("passwordAbove"))
			{
				pay.put("status", 5).put("paySid", newId());
				pendingPayments.put(pay.getString("paymentId"), pay);
			}
			else
			{
				complete(pay);
			}
			reply(c, 200, result.put("entry", new JSONArray().put(pay)));
		}
		else if (p.equals("/payment/transaction"))
		{
			JSONObject pay = pendingPayments.get(c.params.get("paymentId"));
			if (pay == null || !pay.getString("openid").equals(c.user) || !pay.getString("orderedTime").equals(c.params.get("orderedTime"))
					|| !pay.getString("paySid").equals(c.params.get("paySid")))
			{
				throw refused(400, "no such pending payment", 4005);
			}
			if (balance(c.user) < pay.getInt("amount"))
			{
				pay.put("status", 7);
			}
			else
			{
				pendingPayments.remove(pay.getString("paymentId"));
				complete(pay);
			}
			reply(c, 200, new JSONObject().put("entry", new JSONArray().put(pay)));
		}
		else if (p.equals("/invitation/@me/@self/@app") && "2".equals(c.params.get("it")))
		{
			if (!friendsOf(c.user).contains(c.params.get("userId")))
			{
				throw refused(400, "not a friend", 4006);
			}
			reply(c, 201, "");
		}
		else if (p.equals("/invitation/@me/@self/@app"))
		{
			// each friend without the app links back to go_url with the signed invitation
			String go = c.params.get("go_url");
			StringBuilder page = new StringBuilder("<html><body><p>invite (" + c.params.get("cid") + ")</p>");
			for (String id : friendsOf(c.user))
			{
				if (!users.get(id).getBoolean("hasApp"))
				{
					String sig = hmac(app.getString("secrect") + "&" + c.tokenSecret, id + "&" + c.user);
					page.append("<p><a href=\"" + go + (go.contains("?") ? "&" : "?") + "inviteUser=" + id + "&sig=" + enc(sig) + "\">"
							+ users.get(id).getString("displayName") + "</a></p>");
				}
			}
			reply(c, 200, page + "</body></html>");
		}
		else if (p.equals("/game/ranking/@me/@friends/@app"))
		{
			final Map<String, Long> s = scoresOf(c.params.get("category"));
			List<String> ids = new ArrayList<String>(friendsOf(c.user));
			ids.add(c.user);
			ids.retainAll(s.keySet());
			Collections.sort(ids, new Comparator<String>()
			{
				public int compare(String a, String b)
				{
					return Long.compare(s.get(b), s.get(a));
				}
			});
			JSONArray entry = new JSONArray();
			for (String id : ids)
			{
				entry.put(new JSONObject().put("rank", entry.length() + 1).put("id", id).put("nickname", users.get(id).getString("nickname"))
						.put("score", s.get(id)));
			}
			reply(c, 200, new JSONObject().put("totalResults", ids.size()).put("entry", entry));
		}
		else if (p.startsWith("/game/") && p.endsWith("/@me/@self/@app"))
		{
			// score and report: HMAC keyed by openid+nonce over the value; online: keyed by the app secret over nonce+value
			String kind = p.substring(6, p.indexOf('/', 6));
			JSONObject o = new JSONObject(c.body);
			String nonce = o.getString("nonce");
			String expected = kind.equals("online") ? hmac(app.getString("secrect"), nonce + o.get("value"))
					: hmac(c.user + nonce, String.valueOf(o.get(kind.equals("score") ? "score" : "value")));
			if (!expected.equals(dec(o.getString("hash"))))
			{
				throw refused(400, "bad hash", 4007);
			}
			if (kind.equals("score"))
			{
				scoresOf(c.params.get("category")).put(c.user, o.getLong("score"));
			}
			reply(c, 201, "");
		}
		else if (p.equals("/messages/@me/@self") && c.params.containsKey("recipient"))
		{
			JSONObject to = users.get(c.params.get("recipient"));
			if (to == null)
			{
				throw refused(404, "no such user", 4040);
			}
			reply(c, 200, "<html><body><p>message to " + to.getString("displayName") + "</p></body></html>");
		}
		else if (p.equals("/messages/@me/@self") && "true".equals(c.params.get("summary")))
		{
			reply(c, 200, new JSONObject().put("entry", new JSONObject().put("count", unread.containsKey(c.user) ? unread.get(c.user) : 0)));
		}
		else if (p.equals("/messages/@me/@self"))
		{
			// reading the page marks the messages read
			unread.put(c.user, 0);
			StringBuilder page = new StringBuilder("<html><body>");
			JSONArray messages = data.getJSONObject("messages").optJSONArray(c.user);
			for (int i = 0; messages != null && i < messages.length(); i++)
			{
				page.append("<p>" + messages.getString(i) + "</p>");
			}
			reply(c, 200, page + "</body></html>");
		}
		else if (p.equals("/messages/feeds"))
		{
			boolean known = data.getJSONArray("templates").toList().contains(c.params.get("cid"));
			reply(c, 200, new JSONObject().put("ret", known ? 0 : 1).put("msg", known ? "ok" : "unknown template"));
		}
		else if (p.startsWith("/appproxy/"))
		{
			reply(c, 200, "<html><body><p>" + p.substring(10) + " for " + c.user + ", forum " + c.params.get("forumId") + ", ref "
					+ c.params.get("refid") + "</p></body></html>");
		}
		else if (p.equals("/util/wordfilter"))
		{
			String content = c.params.get("content");
			for (Object word : data.getJSONArray("words"))
			{
				content = content.replace((String) word, new String(new char[((String) word).length()]).replace('\0', '*'));
			}
			reply(c, 200, content);
		}
		else if (p.equals("/util/piccode"))
		{
			String sid = newId();
			picCodes.put(sid, String.valueOf(1000 + random.nextInt(9000)));
			reply(c, 200, new JSONObject().put("picUrl", c.base + "/util/pic/" + sid).put("picSid", sid));
		}
		else if (p.equals("/util/verify"))
		{
			String sid = c.params.get("picSid");
			boolean right = picCodes.containsKey(sid) && picCodes.get(sid).equals(c.params.get("picCode"));
			reply(c, 200, new JSONObject().put("is_right", right ? "1" : "0").put("picUrl", c.base + "/util/pic/" + sid));
		}
		else if (p.equals("/weibo/display"))
		{
			reply(c, 200, "<html><body><p>share: " + c.params.get("content") + "</p><a href=\"" + c.params.get("goUrl") + "\">back</a></body></html>");
		}
		else if (p.equals("/weibo/openflag"))
		{
			reply(c, 200, new JSONObject().put("flag", users.get(c.user).getBoolean("weibo") ? 1 : 0));
		}
		else if (p.equals("/weibo/friend/add"))
		{
			if (!users.get(c.user).getBoolean("weibo"))
			{
				throw refused(403, "no microblog", 4008);
			}
			JSONArray added = new JSONArray();
			for (String id : c.params.get("fopenids").split(","))
			{
				if (users.containsKey(id))
				{
					added.put(id);
				}
			}
			reply(c, 200, new JSONObject().put("ret", 0).put("name", c.params.get("name")).put("added", added));
		}
		else if (p.equals("/gift/query") || p.equals("/gift/add"))
		{
			if (p.equals("/gift/add"))
			{
				String id = c.params.get("giftId");
				if (!gifts.containsKey(id) || gifts.get(id) < 1)
				{
					throw refused(400, "no such gift left", 4009);
				}
				gifts.put(id, gifts.get(id) - 1);
			}
			JSONArray entry = new JSONArray();
			for (Map.Entry<String, Integer> g : gifts.entrySet())
			{
				entry.put(new JSONObject().put("id", g.getKey()).put("num", g.getValue()));
			}
			reply(c, 200, new JSONObject().put("total", gifts.size()).put("entry", entry));
		}
		else
		{
			throw refused(404, "not found", 4044);
		}
	}

	private void checkOAuth(Call c) throws Exception
	{
		if (!app.getString("key").equals(c.oauth.get("oauth_consumer_key")))
		{
			throw refused(401, "unknown consumer", 4001);
		}
		String[] token;
		if (c.path.equals("/oauth/request_token"))
		{
			token = new String[] {""};
		}
		else if (c.path.equals("/oauth/authorize") || c.path.equals("/oauth/access_token"))
		{
			// Here the user-authorization step must carry a signed OAuth Authorization header.
			// Under OAuth 1.0 the browser opens it with only the oauth_token parameter, unsigned.
			token = requestTokens.get(c.oauth.get("oauth_token"));
		}
		else
		{
			token = accessTokens.get(c.oauth.get("oauth_token"));
			c.user = token == null ? null : token[1];
		}
		if (token == null)
		{
			throw refused(401, "unknown token", 4002);
		}
		c.tokenSecret = token[0];
		// Only the signature is checked. oauth_timestamp and oauth_nonce are never looked at, so a
		// replayed request passes, whereas an OAuth 1.0 provider refuses a nonce it has already
		// seen with the same timestamp and token.
		String signature = hmac(enc(app.getString("secrect")) + "&" + enc(token[0]), baseString(c.method, c.base + c.path, c.signed));
		if (!signature.equals(c.oauth.get("oauth_signature")))
		{
			throw refused(401, "bad signature", 4003);
		}
	}

	// the second signed-API path: sig over the sorted parameters, keyed by the app key, and openkey an access token of openid
	private void checkAppKeySignature(Call c) throws Exception
	{
		List<String> names = new ArrayList<String>(c.params.keySet());
		names.remove("sig");
		Collections.sort(names);
		StringBuilder source = new StringBuilder();
		for (String name : names)
		{
			source.append(source.length() > 0 ? "&" : "").append(name).append('=').append(c.params.get(name));
		}
		String sig = hmac(app.getString("appkey") + "&", "POST&" + enc(c.path) + "&" + enc(source.toString()));
		if (!app.getString("appid").equals(c.params.get("appid")) || !sig.equals(c.params.get("sig")))
		{
			throw new Refused(200, new JSONObject().put("ret", -5).put("msg", "sig error").toString());
		}
		String[] token = accessTokens.get(c.params.get("openkey"));
		if (token == null || !token[1].equals(c.params.get("openid")))
		{
			throw new Refused(200, new JSONObject().put("ret", 1002).put("msg", "openid or openkey invalid").toString());
		}
		c.user = token[1];
	}

	private void complete(JSONObject pay)
	{
		String openid = pay.getString("openid");
		balances.put(openid, balance(openid) - pay.getInt("amount"));
		for (Object o : pay.getJSONObject("payInfo").getJSONArray("entry"))
		{
			bought.add(openid + "/" + ((JSONObject) o).getString("itemId"));
		}
		pay.put("status", 2);
		String callback = pay.getJSONObject("payInfo").optString("callbackUrl");
		if (!callback.isEmpty())
		{
			notifyCharge(callback, pay);
		}
	}

	// posts the charge notification: its fields on the query, the oauth_ parameters in the body, signed with the app secret alone
	private void notifyCharge(String url, JSONObject pay)
	{
		try
		{
			List<String[]> query = new ArrayList<String[]>();
			query.add(new String[] {"paymentId", pay.getString("paymentId")});
			query.add(new String[] {"orderedTime", pay.getString("orderedTime")});
			query.add(new String[] {"status", "2"});
			query.add(new String[] {"opensocial_app_id", app.getString("appid")});
			query.add(new String[] {"opensocial_owner_id", pay.getString("openid")});
			query.add(new String[] {"opensocial_viewer_id", pay.getString("openid")});
			List<String[]> oauth = new ArrayList<String[]>();
			oauth.add(new String[] {"oauth_consumer_key", app.getString("key")});
			oauth.add(new String[] {"oauth_nonce", newId()});
			oauth.add(new String[] {"oauth_signature_method", "HMAC-SHA1"});
			oauth.add(new String[] {"oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)});
			oauth.add(new String[] {"oauth_version", "1.0"});
			List<String[]> all = new ArrayList<String[]>(query);
			all.addAll(oauth);
			oauth.add(new String[] {"oauth_signature", hmac(enc(app.getString("secrect")) + "&", baseString("POST", url, all))});

			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + form(query)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form(oauth).getBytes("UTF-8"));
			out.close();
			lastNotifyStatus = conn.getResponseCode();
		}
		catch (Exception e)
		{
			lastNotifyStatus = -1;
			System.out.println("charge notification to " + url + " failed: " + e);
		}
	}

	private void befriend(String a, String b)
	{
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	private Set<String> friendsOf(String openid)
	{
		if (!friends.containsKey(openid))
		{
			friends.put(openid, new LinkedHashSet<String>());
		}
		return friends.get(openid);
	}

	private Map<String, Long> scoresOf(String category)
	{
		if (!scores.containsKey(category))
		{
			scores.put(category, new HashMap<String, Long>());
		}
		return scores.get(category);
	}

	private int balance(String openid)
	{
		return balances.containsKey(openid) ? balances.get(openid) : 0;
	}

	private JSONObject person(Call c, String id)
	{
		JSONObject named = new JSONObject(users.get(id).toString());
		String size = c.params.get("thumbnailSize");
		named.put("thumbnailUrl", c.base + "/thumb/" + id + "?size=" + (size == null ? "100" : size));
		if (!"sjson".equals(c.params.get("format")))
		{
			return named;
		}
		JSONObject simple = new JSONObject();
		for (int i = 0; i < SIMPLE_KEYS.length; i++)
		{
			if (SIMPLE_KEYS[i] != null)
			{
				simple.put(String.valueOf(i + 1), named.get(SIMPLE_KEYS[i]));
			}
		}
		return simple;
	}

	private static int intParam(Call c, String name, int defaultValue)
	{
		String v = c.params.get(name);
		return v == null ? defaultValue : Integer.parseInt(v);
	}

	private static Refused refused(int status, String message, int code)
	{
		return new Refused(status, message + "&" + code);
	}

	private static void reply(Call c, int status, Object body) throws IOException
	{
		byte[] bytes = body.toString().getBytes("UTF-8");
		c.ex.getResponseHeaders().set("Content-Type", (body instanceof JSONObject ? "application/json" : "text/html") + "; charset=UTF-8");
		c.ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = c.ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String newId()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String enc(String s) throws IOException
	{
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String dec(String s) throws IOException
	{
		return URLDecoder.decode(s, "UTF-8");
	}

	private static String form(List<String[]> pairs) throws IOException
	{
		StringBuilder s = new StringBuilder();
		for (String[] kv : pairs)
		{
			s.append(s.length() > 0 ? "&" : "").append(enc(kv[0])).append('=').append(enc(kv[1]));
		}
		return s.toString();
	}

	// OAuth 1.0 signature base string: method, normalized URL and the sorted, encoded parameters
	private static String baseString(String method, String url, List<String[]> params) throws IOException
	{
		List<String[]> sorted = new ArrayList<String[]>();
		for (String[] kv : params)
		{
			sorted.add(new String[] {enc(kv[0]), enc(kv[1])});
		}
		Collections.sort(sorted, new Comparator<String[]>()
		{
			public int compare(String[] a, String[] b)
			{
				return a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]);
			}
		});
		StringBuilder normalized = new StringBuilder();
		for (String[] kv : sorted)
		{
			normalized.append(normalized.length() > 0 ? "&" : "").append(kv[0]).append('=').append(kv[1]);
		}
		URL u = new URL(url);
		int port = u.getPort() == u.getDefaultPort() ? -1 : u.getPort();
		String base = u.getProtocol().toLowerCase() + "://" + u.getHost().toLowerCase() + (port == -1 ? "" : ":" + port) + u.getPath();
		return method.toUpperCase() + "&" + enc(base) + "&" + enc(normalized.toString());
	}

	private static String hmac(String key, String text) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
	}
}
