/*
 * Runs each OpenApiSdk call against an OpenPlatformStub started fresh for every test. signIn first
 * performs a three-step OAuth sign-in, leaving key with an access token for the user ME. Tests
 * change platform state only through setBalance and through the calls themselves. Several flows
 * chain one reply into the next call, as charge into transactionConfirm or getVerifyPic into
 * verifyPic. One test also starts a Jetty container with the web application, so the charge
 * notification reaches its servlet.
 */
package com.tencent.wap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltavia.qweibo.HttpRspInfo;
import com.jaltavia.qweibo.OauthKey;
import com.qq.openmobile.examples.OpenSdkExample;
import com.qq.openmobile.examples.RankQueryHandler;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import openplatform.OpenPlatformStub;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Every job of OpenApiSdk against the stand-in platform, signed in as its seeded user.
 */
public class OpenApiSdkTest {
	/**
	 * Open id of the user the platform signs in, and the value the assertions compare against.
	 */
	private static final String ME = "OPENID0001";

	private OpenPlatformStub platform;
	private String api;
	private OpenApiSdk sdk = new OpenApiSdk();
	private OauthKey key;
	private String requestToken;
	private StringBuffer loginPage = new StringBuffer();

	/**
	 * The order matters. The request token goes into key.tokenKey, the authorization URL carries
	 * it and fills loginPage, and getAccessToken then replaces tokenKey with the access token and
	 * sets open_id.
	 */
	@Before
	public void signIn() throws Exception {
		// Port 0 leaves the choice of port to the stub, and getPort gives the one used for the
		// base URL.
		platform = new OpenPlatformStub(0);
		api = "http://localhost:" + platform.getPort();
		key = new OauthKey();
		key.customKey = OpenSdkExample.customKey;
		key.customSecrect = OpenSdkExample.customSecrect;
		key.callbackUrl = "http://localhost:8080/l_callback";
		assertTrue(sdk.getRequestToken(key, api + "/oauth/request_token"));
		// Kept so the test can check that the access token differs.
		requestToken = key.tokenKey;
		assertTrue(sdk.getAuthorization(key, api + "/oauth/authorize?oauth_token=" + key.tokenKey, loginPage));
		assertTrue(sdk.getAccessToken(key, api + "/oauth/access_token"));
	}

	@After
	public void stop() {
		platform.stop();
	}

	@Test
	public void signInGivesAnAccessTokenForTheSignedInUser() {
		// Authorization answers with the callback URL carrying the request token and a verifier.
		assertTrue(loginPage.toString().startsWith("http://localhost:8080/l_callback?oauth_token=" + requestToken + "&oauth_verifier="));
		assertNotEquals(requestToken, key.tokenKey);
		assertEquals(ME, key.open_id);
	}

	@Test
	public void connectAnswersTheOpenidWhileTheTokenIsValid() {
		// connect writes the open id into the buffer. With an invalid token it throws instead, so
		// null is passed for the buffer.
		StringBuffer userid = new StringBuffer();
		assertTrue(sdk.connect(key, api + "/oauth/connect", userid));
		assertEquals(ME, userid.toString());
		key.tokenKey = "expired";
		try {
			sdk.connect(key, api + "/oauth/connect", null);
			fail();
		} catch (SdkCallException e) {
			assertEquals(401, e.getHttpCode());
			assertEquals(4002, e.getErrorCode());
		}
	}

	@Test
	public void wrongConsumerSecretIsRefusedWithTheCodeFromTheBody() {
		OauthKey other = new OauthKey();
		other.customKey = OpenSdkExample.customKey;
		// The consumer key is right but the secret is not, so the signature fails. Code 4003 and
		// the message "bad signature" come from the reply body.
		other.customSecrect = "wrong";
		try {
			sdk.getRequestToken(other, api + "/oauth/request_token");
			fail();
		} catch (SdkCallException e) {
			assertEquals(401, e.getHttpCode());
			assertEquals(4003, e.getErrorCode());
			assertEquals("bad signature", e.getMessage());
		}
	}

	@Test
	public void emptyRequiredArgumentIsAnInputErrorWithoutRequest() {
		try {
			// An empty friend id is refused with INPUT_DATA_ERR.
			sdk.addFriend(key, api + "/people/@me/@self", "");
			fail();
		} catch (SdkCallException e) {
			assertEquals(SdkCallException.INPUT_DATA_ERR, e.getErrorCode());
		}
	}

	@Test
	public void selfProfileReadsBothLayouts() {
		String url = api + "/people/@me/@self";
		// JSON_FORMAT and null choose two reply layouts that must parse to the same Person, and
		// dumpStr lists name:value pairs separated by "<p></p>".
		Person named = sdk.getSelf(key, url, null, OpenApiSdk.JSON_FORMAT);
		Person simple = sdk.getSelf(key, url, null, null);
		for (Person p : new Person[] {named, simple}) {
			assertEquals(ME, p.getId());
			assertEquals("Alice", p.getNickname());
			assertEquals("Shenzhen", p.getCurrentLocation());
			assertEquals(Integer.valueOf(4), p.getYellow());
			assertTrue(p.getSqq());
		}
		assertTrue(simple.dumpStr().startsWith("id:" + ME + "<p></p>nickname:Alice<p></p>displayname:Alice Liu"));
	}

	@Test
	public void friendsAreListedCheckedAndAdded() {
		String url = api + "/people/@me/@friends";
		// Two friends at first; after addFriend of OPENID0004 the list below has three.
		FriendList l = sdk.getFriendList(key, url, null, null, null, null);
		assertEquals(Integer.valueOf(2), l.getTotalResults());
		// Carol has no nickname, so it falls back to her display name
		assertEquals("Carol Chen", l.getFriendList().get(1).getNickname());

		// Filtering on OPENID0003 with size 50 gives one friend whose thumbnail URL ends in that
		// size.
		l = sdk.getFriendsThumbnailUrl(key, url, null, OpenApiSdk.JSON_FORMAT, null, null, "OPENID0003", 50);
		assertEquals(1, l.getFriendList().size());
		assertTrue(l.getFriendList().get(0).getThumbnailUrl().endsWith("/thumb/OPENID0003?size=50"));

		assertTrue(sdk.bFriend(key, url, "OPENID0002"));
		assertFalse(sdk.bFriend(key, url, "OPENID0004"));
		sdk.addFriend(key, url, "OPENID0004");
		assertTrue(sdk.bFriend(key, url, "OPENID0004"));
		assertEquals(3, sdk.getFriendList(key, url, null, OpenApiSdk.JSON_FORMAT, null, null).getFriendList().size());
	}

	@Test
	public void payPageIsBuiltForTheApp() {
		// App id 101, ME, the balance and the goods id appear on the page, and the return URL
		// becomes a link.
		String page = sdk.payProxy(101, key, api + "/payment/payproxy", "http://localhost:8080/back", "2", "item_001", null);
		assertTrue(page.contains("app 101: pay for " + ME + ", balance 0, goods item_001"));
		assertTrue(page.contains("href=\"http://localhost:8080/back\""));
	}

	@Test
	public void balanceStartsUnpaid() {
		UserBalance balance = new UserBalance();
		// A user who never paid has balance 0 and status 0, and getBalance returns 0.
		assertEquals(0, sdk.getBalance(101, key, api + "/payment/balance", null, balance));
		assertEquals(0, balance.balance);
		assertEquals(0, balance.status);
	}

	@Test
	public void chargeNeedsCoinThenCompletesOrConfirmsThePassword() {
		// Each unit costs 30. With balance 0 the charge needs coin, and after setBalance 100 one
		// unit completes, leaving 70.
		String url = api + "/payment/charge";
		ChargeNotify rsp = new ChargeNotify();
		sdk.charge(101, key, payment(1), url, rsp);
		assertEquals(ChargeNotify.PayStatus.needCoin.toInt(), rsp.status);

		platform.setBalance(ME, 100);
		sdk.charge(101, key, payment(1), url, rsp);
		assertEquals(ChargeNotify.PayStatus.complete.toInt(), rsp.status);

		// Two units (60) stop at needpwd until transactionConfirm completes them. It gets the
		// paymentId, orderedTime, paySid and transactionUrl from that reply, leaving 100 − 30 − 60
		// = 10 with status 1.
		PaymentInfo twice = payment(2);
		sdk.charge(101, key, twice, url, rsp);
		assertEquals(ChargeNotify.PayStatus.needpwd.toInt(), rsp.status);
		HttpRspInfo confirm = sdk.transactionConfirm(rsp.paymentId, rsp.orderedTime, rsp.paySid, twice, rsp.transactionUrl, key, "2");
		assertEquals(ChargeNotify.PayStatus.complete.toInt(), new JSONObject(confirm.responseData).getJSONArray("entry").getJSONObject(0).getInt("status"));

		UserBalance balance = new UserBalance();
		sdk.getBalance(101, key, api + "/payment/balance", "item_001", balance);
		assertEquals(10, balance.balance);
		assertEquals(1, balance.status);
	}

	@Test
	public void secondSignedApiPathReadsBalanceAndCharges() {
		// With openKey, appKey, appId and serviceName set, charge and getBalance take bare script
		// paths, and 50 − 30 = 20 remains. A wrong appKey then fails with error code -5.
		key.openKey = key.tokenKey;
		key.appKey = "app101v3key";
		key.appId = "101";
		key.serviceName = "localhost:" + platform.getPort();
		platform.setBalance(ME, 50);
		ChargeNotify rsp = new ChargeNotify();
		sdk.charge(101, key, payment(1), "/payment/charge", rsp);
		assertEquals(ChargeNotify.PayStatus.complete.toInt(), rsp.status);
		UserBalance balance = new UserBalance();
		sdk.getBalance(101, key, "/payment/balance", null, balance);
		assertEquals(20, balance.balance);

		key.appKey = "wrong";
		try {
			sdk.getBalance(101, key, "/payment/balance", null, balance);
			fail();
		} catch (SdkCallException e) {
			assertEquals(-5, e.getErrorCode());
		}
	}

	@Test
	public void chargeNotificationReachesTheServletWhichRefusesAWrongSignature() throws Exception {
		// The container binds a free port (port 0) and serves src/main/webapp. Parent-first class
		// loading makes the servlet use the test's classpath.
		Server container = new Server(new InetSocketAddress("localhost", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		container.setHandler(webapp);
		container.start();
		try {
			String callback = container.getURI() + "ch_callback";
			PaymentInfo info = payment(1);
			info.setCallbackUrl(callback);
			// 30 covers exactly one unit, so the charge completes and the notification to
			// ch_callback is answered with 200.
			platform.setBalance(ME, 30);
			ChargeNotify rsp = new ChargeNotify();
			sdk.charge(101, key, info, api + "/payment/charge", rsp);
			assertEquals(ChargeNotify.PayStatus.complete.toInt(), rsp.status);
			assertEquals(200, platform.getLastNotifyStatus());

			// A notification whose query looks valid but whose signature is wrong gets 400. So
			// does one lacking status and orderedTime, and a bare request with no parameters.
			HttpURLConnection forged = (HttpURLConnection) new URL(callback + "?paymentId=" + rsp.paymentId + "&orderedTime="
					+ rsp.orderedTime + "&status=2&opensocial_app_id=101&opensocial_owner_id=" + ME + "&opensocial_viewer_id=" + ME).openConnection();
			forged.setRequestMethod("POST");
			forged.setDoOutput(true);
			forged.getOutputStream().write("oauth_consumer_key=app101key&oauth_signature=wrong".getBytes("UTF-8"));
			assertEquals(400, forged.getResponseCode());
			HttpURLConnection noStatus = (HttpURLConnection) new URL(callback + "?paymentId=P1&opensocial_app_id=101").openConnection();
			noStatus.setRequestMethod("POST");
			noStatus.setDoOutput(true);
			noStatus.getOutputStream().write("oauth_signature=x".getBytes("UTF-8"));
			assertEquals(400, noStatus.getResponseCode());
			assertEquals(400, ((HttpURLConnection) new URL(callback).openConnection()).getResponseCode());
		} finally {
			// Runs even when an assertion fails, so the port is released.
			container.stop();
		}
	}

	@Test
	public void invitationsListFriendsWithoutTheAppAndAreVerified() {
		String url = api + "/invitation/@me/@self/@app";
		// The install invitation lists only OPENID0003, the friend without the app. Its link
		// carries a sig that verifyInviteUser accepts only for that user.
		String page = sdk.appInstallFriendInvite(key, url, "http://localhost:8080/mission_cb", "2", "2");
		Matcher m = Pattern.compile("mission_cb\\?inviteUser=([^&]+)&sig=([^\"]+)").matcher(page);
		assertTrue(m.find());
		String inviteUser = m.group(1), sig = m.group(2);
		assertEquals("OPENID0003", inviteUser);
		assertFalse(m.find());
		assertTrue(sdk.verifyInviteUser(key, inviteUser, sig));
		assertFalse(sdk.verifyInviteUser(key, "OPENID0002", sig));

		// The activity invitation is accepted for OPENID0003 and refused for OPENID0004 with 4006.
		sdk.appActivityFriendInvite(key, url, "OPENID0003", "3", "2", "http://localhost:8080/mission_cb");
		try {
			sdk.appActivityFriendInvite(key, url, "OPENID0004", "3", "2", "http://localhost:8080/mission_cb");
			fail();
		} catch (SdkCallException e) {
			assertEquals(4006, e.getErrorCode());
		}
	}

	@Test
	public void gameReportsAreAcceptedDirectlyAndThroughTencent() {
		Tencent tencent = new Tencent();
		// appId is set first, and each report is sent once through OpenApiSdk and once through the
		// Tencent class.
		key.appId = "101";
		sdk.postScore(key, api + "/game/score/@me/@self/@app", 10L, ME, "level");
		tencent.postScore(api + "/game/score/@me/@self/@app", key, ME, 20L, "level");
		sdk.postOnline(key, api + "/game/online/@me/@self/@app", 35);
		tencent.postOnline(api + "/game/online/@me/@self/@app", key, 36);
		sdk.reportData(key, api + "/game/report/@me/@self/@app", 5L, ME, "rooms");
		tencent.reportData(api + "/game/report/@me/@self/@app", key, ME, 6L, "rooms");
		try {
			// the hash is keyed by the user id, which must be the signed-in user's
			sdk.postScore(key, api + "/game/score/@me/@self/@app", 10L, "OPENID0002", "level");
			fail();
		} catch (SdkCallException e) {
			assertEquals(4007, e.getErrorCode());
		}
	}

	@Test
	public void rankingReachesTheHandler() {
		// After a score of 300, the friends ranking handed to the handler puts ME first with rank
		// 1.
		sdk.postScore(key, api + "/game/score/@me/@self/@app", 300L, ME, "level");
		RankQueryHandler handler = new RankQueryHandler();
		new Tencent().getScore(api + "/game/ranking/@me/@friends/@app", key, "level", null, null, 0, 10, handler);
		JSONObject first = new JSONObject(handler.getRsp()).getJSONArray("entry").getJSONObject(0);
		assertEquals(ME, first.getString("id"));
		assertEquals(300, first.getInt("score"));
		assertEquals(1, first.getInt("rank"));
	}

	@Test
	public void messagesAreCountedShownAndAddressed() {
		String url = api + "/messages/@me/@self";
		UserMsgCount msg = new UserMsgCount();
		// With the count flag the unread count is 2. Showing the messages renders them as HTML,
		// after which the count is 0.
		sdk.doMsgProxy(key, url, null, null, true, 2, msg);
		assertEquals(2, msg.count);
		sdk.doMsgProxy(key, url, null, "http://localhost:8080/back", false, 2, msg);
		assertTrue(msg.msgHtmlContent.contains("Bob: see you in the game"));
		sdk.doMsgProxy(key, url, null, null, true, 2, msg);
		assertEquals(0, msg.count);
		// Passing a friend id renders a page addressed to that friend.
		sdk.doMsgProxy(key, url, "OPENID0002", null, false, 2, msg);
		assertTrue(msg.msgHtmlContent.contains("message to Bob Wang"));
	}

	@Test
	public void feedsNeedAKnownTemplate() {
		// Template 447 is accepted for platform 1000, while 999 is refused with false, not an
		// exception.
		key.platformId = "1000";
		assertTrue(sdk.sendFeeds(key, api + "/messages/feeds", "447"));
		assertFalse(sdk.sendFeeds(key, api + "/messages/feeds", "999"));
	}

	@Test
	public void appProxyPageIsBuiltFromThePath() {
		// The page echoes platform, path, forum id and the null reference.
		String page = sdk.appProxy(key, api + "/appproxy", "qzone", "index", "7", null);
		assertTrue(page.contains("qzone/index for " + ME + ", forum 7, ref null"));
	}

	@Test
	public void listedWordsAreMasked() {
		// A listed word is replaced by as many asterisks as it has letters.
		assertEquals("you **** & me", sdk.wordFilter(key, api + "/util/wordfilter", "you fool & me"));
	}

	@Test
	public void pictureCodeIsVerified() throws Exception {
		// The first element is a URL whose content starts with the code. verifyPic returns null
		// for a wrong code and the first element for the right one.
		String[] pic = sdk.getVerifyPic(key, api + "/util/piccode");
		Scanner scanner = new Scanner(new URL(pic[0]).openStream(), "UTF-8");
		String code = scanner.next();
		scanner.close();
		assertNull(sdk.verifyPic(key, api + "/util/verify", "0", pic[1]));
		assertEquals(pic[0], sdk.verifyPic(key, api + "/util/verify", code, pic[1]));
	}

	@Test
	public void microblogSharesAndAddsFriends() {
		assertTrue(sdk.weiboShare(key, api + "/weibo/display", "my score", null).contains("share: my score"));
		assertTrue(sdk.getWeiboOpenFlag(key, api + "/weibo/openflag"));
		// Ids are comma-separated, and only the known OPENID0002 is reported as added.
		String added = sdk.weiboFriendAdd(key, api + "/weibo/friend/add", "Bob", "OPENID0002,NOBODY", null);
		assertEquals("[\"OPENID0002\"]", new JSONObject(added).getJSONArray("added").toString());
	}

	@Test
	public void giftTakenShowsInTheCatalogue() {
		// Two gifts in the catalogue; taking gift_001 sets its num to 1.
		GiftInfo gifts = new GiftInfo();
		gifts.fromJsonString(sdk.giftQuery(api + "/gift/query", key));
		assertEquals(Integer.valueOf(2), gifts.getTotalResults());
		String after = sdk.giftAdd(api + "/gift/add", key, "gift_001");
		assertEquals(1, new JSONObject(after).getJSONArray("entry").getJSONObject(0).getInt("num"));
	}

	@Test
	public void anyOtherCallReturnsTheReplyAsItIs() {
		// reqComm returns status and body without throwing, even for 404.
		HttpRspInfo rsp = sdk.reqComm(key, api + "/oauth/connect", null, null);
		assertEquals(200, rsp.httpCode);
		assertEquals(ME, rsp.responseData);
		assertEquals(404, sdk.reqComm(key, api + "/nowhere", null, null).httpCode);
	}

	@Test
	public void errorPathsEndInTheirSdkCallException() {
		// Null numbers are INPUT_DATA_ERR.
		String score = api + "/game/score/@me/@self/@app";
		Runnable[] nullInputs = {
				() -> sdk.postScore(key, score, null, ME, "level"),
				() -> sdk.postOnline(key, api + "/game/online/@me/@self/@app", null),
				() -> sdk.reportData(key, api + "/game/report/@me/@self/@app", null, ME, "rooms") };
		for (Runnable call : nullInputs) {
			try {
				call.run();
				fail();
			} catch (SdkCallException e) {
				assertEquals(SdkCallException.INPUT_DATA_ERR, e.getErrorCode());
			}
		}
		// An unreachable host gives HTTP code -1.
		try {
			sdk.transactionConfirm("P1", "1", "s", payment(1), "http://localhost:1/payment/transaction", key, "2");
			fail();
		} catch (SdkCallException e) {
			assertEquals(-1, e.getHttpCode());
		}
		// An expired token gives 401 with 4002.
		key.tokenKey = "expired";
		try {
			sdk.getWeiboOpenFlag(key, api + "/weibo/openflag");
			fail();
		} catch (SdkCallException e) {
			assertEquals(401, e.getHttpCode());
			assertEquals(4002, e.getErrorCode());
		}
		// A non-JSON body gives code -1, and the message keeps the text before '&'.
		SdkCallException e = sdk.parseErrRsp(400, "Bad Request & try again");
		assertEquals(-1, e.getErrorCode());
		assertEquals("Bad Request ", e.getMessage());
	}

	@Test
	public void helpers() {
		// The pair is joined with '?' or '&', but a URL ending in '/' gets it appended directly.
		// htmlEncode escapes <, >, " and & but leaves the apostrophe.
		assertEquals("http://h/p?a=1", OpenApiSdk.addUrlParmater("a", "1", "http://h/p"));
		assertEquals("http://h/p?a=1&b=2", OpenApiSdk.addUrlParmater("b", "2", "http://h/p?a=1"));
		assertEquals("p/a=1", OpenApiSdk.addUrlParmater("a", "1", "p/"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;'", OpenApiSdk.htmlEncode("<a href=\"x\">&'"));
	}

	/**
	 * One unit of item_001 at 30, with no URLs set, so the callback stays empty.
	 */
	private static PaymentInfo payment(int quantity) {
		PaymentInfo info = new PaymentInfo();
		PaymentItem item = new PaymentItem();
		item.setItemId("item_001");
		item.setQuantity(quantity);
		item.setUnitPrice(30);
		info.put(item);
		return info;
	}
}
