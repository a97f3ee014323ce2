/*
 * Runs each RequestApi call against a local HttpServer that records the path and decoded form of
 * the last request and replies with a chosen JSON body. setUp resets the static settings that
 * every request reads. The assertions then check the address chosen by ChannelConfig.type, the
 * parameters sent, and the flag, recomputed either from fixed fields or with sortedFlag over
 * everything received.
 */
package com.lanritra.basicprj.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UrlConstants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.utils.SignUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The csdk server is played by the JDK's HttpServer on 127.0.0.1, reached through UrlConstants' base address.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    /**
     * Also set as CsdkContants.PKEY, so signatures recomputed here match the ones the client
     * builds.
     */
    private static final String PKEY = "secret";

    /**
     * Gson fills token by field name from the reply, which shows that the answer reaches the
     * caller.
     */
    public static class Answer extends ResultWrapper {
        String token;
    }

    private HttpServer server;
    /**
     * Each request overwrites path and form, so a test sees only the latest request.
     */
    private String path;
    private Map<String, String> form;
    /**
     * The body the handler sends; it is {} unless a test sets it before calling.
     */
    private String reply = "{}";

    @Before
    public void setUp() throws Exception {
        // These settings are static and outlive a test, so each test starts from type 0, no stored
        // user, and a fixed pid, key and channel.
        CsdkContants.PID = "1001";
        CsdkContants.PKEY = PKEY;
        CsdkContants.DEEP_CHANNEL = "quick";
        ChannelConfig.type = 0;
        UserHelper.setUserInfo(null);
        // Port 0 lets the system pick a free port; the base address is set only after start, from
        // the real port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        UrlConstants.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Map<String, String> parseForm(String body) throws java.io.IOException {
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            // Splits at the first = only, so a value containing = stays whole. A pair with no =,
            // as in an empty body, throws at parts[1].
            String[] parts = pair.split("=", 2);
            result.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
        }
        return result;
    }

    /** The sorted signature recomputed from what the server received. */
    private String sortedFlag() {
        // Drops flag, sorts the rest by key, joins them as key=value&, then appends key=PKEY:
        // pid=1001 and time=T give the MD5 of pid=1001&time=T&key= plus PKEY. Values are the
        // decoded ones, as they were before form encoding.
        StringBuilder text = new StringBuilder();
        form.entrySet().stream().filter(e -> !e.getKey().equals("flag"))
                .sorted(Map.Entry.comparingByKey())
                .forEach(e -> text.append(e.getKey()).append('=').append(e.getValue()).append('&'));
        return SignUtil.sign(text + "key=" + PKEY);
    }

    private PayOrderInfoBean order() {
        PayOrderInfoBean bean = new PayOrderInfoBean();
        bean.setOrder("cp-1");
        bean.setUserName("alice");
        bean.setPlayerName("勇者");
        bean.setServerNum("s1");
        // The blank serverName, playerLevelName and productDesc let the tests see how empty values
        // are handled.
        bean.setServerName("");
        bean.setExtra("ext");
        bean.setAmount(6);
        bean.setProductName("60钻石");
        bean.setPlayerLevel("12");
        bean.setPlayerCode("r9");
        bean.setPlayerLevelName("");
        bean.setProductDesc("");
        return bean;
    }

    @Test
    public void beforeLoginPostsChannelParamsAndReturnsTheAnswer() throws Exception {
        reply = "{\"token\":\"t-1\"}";
        Answer answer = (Answer) RequestApi.beforeLogin(Answer.class, "ch-token");

        assertEquals("t-1", answer.token);
        assertEquals("/api/login/prepare", path);
        // Thirteen digits means milliseconds for type 0, against ten digits, meaning seconds, for
        // type 3 in the notice test; type 0 also sends no flag here.
        assertEquals(13, form.get("time").length());
        assertEquals("1001", form.get("pid"));
        assertEquals("ch-token", form.get("channelToken"));
        assertEquals("quick", form.get("channel"));
        assertTrue(new JSONObject(form.get("channelParam")).has("logintime"));
        assertFalse(form.containsKey("flag"));
    }

    @Test
    public void checkLoginPostsPidAndTokenToTheV2Address() {
        ChannelConfig.type = 2;
        reply = "{\"token\":\"ok\"}";
        Answer answer = (Answer) RequestApi.checkLogin(Answer.class, "1001", "tk");

        assertEquals("ok", answer.token);
        assertEquals("/api/v2/login/check", path);
        // Exactly pid and token, in the order received, since parseForm keeps insertion order.
        assertEquals(List.of("pid", "token"), new ArrayList<>(form.keySet()));
        assertEquals("tk", form.get("token"));
    }

    @Test
    public void noticeSendsUsernameOnlyForAStoredUserAndSignsByType() {
        RequestApi.getNoticeData(ResultWrapper.class);
        assertEquals("/api/notice", path);
        assertFalse(form.containsKey("username"));
        String time = form.get("time");
        // The type 0 flag is the uppercase MD5 of pid, time and key joined with no separators;
        // time is read before the second request replaces form.
        assertEquals(SignUtil.sign("1001" + time + PKEY).toUpperCase(), form.get("flag"));

        UserInfoBean user = new UserInfoBean();
        user.setUsername("alice");
        UserHelper.setUserInfo(user);
        ChannelConfig.type = 3;
        RequestApi.getNoticeData(ResultWrapper.class);
        assertEquals("/api/v2/notice", path);
        assertEquals("alice", form.get("username"));
        // Type 3 switches to the V2 address, a ten-digit time and the sorted flag over every field
        // received.
        assertEquals(10, form.get("time").length());
        assertTrue(form.containsKey("channelParam"));
        assertEquals(sortedFlag(), form.get("flag"));
    }

    @Test
    public void createOrderSendsEncodedNamesAndReturnsTheServersOrderId() throws Exception {
        reply = "{\"orderid\":\"SRV-42\"}";
        DeepCreateResponse response = (DeepCreateResponse) RequestApi.deepCreateOrder(DeepCreateResponse.class, order());

        assertEquals("SRV-42", response.getOrderid());
        assertEquals("/api/order/create", path);
        // These values are checked after one decode yet are still percent-encoded, so the request
        // encodes them itself before doPost encodes the form again. A blank serverName and
        // productDesc arrive as fixed placeholder texts.
        assertEquals("%E5%8B%87%E8%80%85", form.get("role"));
        assertEquals(URLEncoder.encode("无区服名", "UTF-8"), form.get("serverName"));
        assertEquals(URLEncoder.encode("无商品简介", "UTF-8"), form.get("subjectDesc"));
        assertEquals("6", form.get("amount"));
        assertEquals("CNY", form.get("currency"));
        // Here the flag is the lowercase MD5 of user name, time, pid and key, unlike the uppercase
        // notice flag.
        assertEquals(SignUtil.sign("alice" + form.get("time") + "1001" + PKEY), form.get("flag"));
    }

    @Test
    public void createOrderLeavesOutTwoBlankValuesInARow() {
        // Type 9 uses V2; an empty playerLevel and a one-space playerCode are both left out, and
        // the sorted flag covers only what was sent.
        ChannelConfig.type = 9;
        PayOrderInfoBean bean = order();
        bean.setPlayerLevel("");
        bean.setPlayerCode(" ");
        RequestApi.deepCreateOrder(DeepCreateResponse.class, bean);

        assertEquals("/api/v2/order/create", path);
        assertFalse(form.containsKey("sleve"));
        assertFalse(form.containsKey("roleid"));
        assertEquals(sortedFlag(), form.get("flag"));
    }

    @Test
    public void loginSendsTheCallersLoginTimeAsChannelParam() throws Exception {
        RequestApi.deepLogin(ResultWrapper.class, "open-1", "tk", "1699999999000", "imei-1");

        assertEquals("/api/login", path);
        assertEquals("open-1", form.get("openid"));
        assertEquals("imei-1", form.get("imei"));
        // The logintime inside channelParam is the caller's login time, not the current time.
        assertEquals("1699999999000", new JSONObject(form.get("channelParam")).getString("logintime"));
        assertFalse(form.containsKey("shuhaigid"));
        assertEquals(SignUtil.sign("1001" + form.get("time") + PKEY), form.get("flag"));
    }

    @Test
    public void shuowanLoginSendsTheChannelLoginTimeAsShuhaigid() {
        CsdkContants.DEEP_CHANNEL = "shuowan";
        // With channel shuowan and type 1, no channelParam is sent. shuhaigid must fall between
        // the times read before and after the call, so the passed 123 is not used.
        ChannelConfig.type = 1;
        long before = System.currentTimeMillis();
        RequestApi.deepLogin(ResultWrapper.class, "open-1", "tk", "123", "imei-1");

        assertFalse(form.containsKey("channelParam"));
        long shuhaigid = Long.parseLong(form.get("shuhaigid"));
        assertTrue(shuhaigid >= before && shuhaigid <= System.currentTimeMillis());
    }

    @Test
    public void submitGameDataReportsTheRole() throws Exception {
        ChannelConfig.type = 5;
        // Type 5 goes to the V2 role address, and the server name is sent encoded, like the order
        // names.
        RequestApi.deepSubmitGameData(ResultWrapper.class, "alice", "12", "r9", "勇者", "s1", "一区");

        assertEquals("/api/v2/role/submit", path);
        assertEquals("r9", form.get("roleID"));
        assertEquals("12", form.get("level"));
        assertEquals("s1", form.get("server"));
        assertEquals(URLEncoder.encode("一区", "UTF-8"), form.get("serverName"));
        assertEquals(sortedFlag(), form.get("flag"));
    }

    @Test
    public void signRulesSortSkipAtValuesAndBlanks() {
        // The standard MD5 test value for abc, pinning SignUtil's lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
        RequestArrayList<NameValuePair> list = new RequestArrayList<>();
        list.checkAndAdd(new BasicNameValuePair("serverNum", "2"));
        list.checkAndAdd(new BasicNameValuePair("none", null));
        list.checkAndAdd(new BasicNameValuePair("pic", "@file"));
        list.checkAndAdd(new BasicNameValuePair("a", " "));
        list.checkAndAdd(new BasicNameValuePair("b", ""));
        list.checkAndAdd(new BasicNameValuePair("serverName", "x"));
        list.checkAndAdd(new BasicNameValuePair("channelParam", "p"));
        // Eight adds with the null value refused leave seven pairs. The signature skips the @
        // value and both blanks and sorts the keys, so channel precedes channelParam and
        // serverName precedes serverNum.
        list.checkAndAdd(new BasicNameValuePair("channel", "c"));

        assertEquals(SignUtil.sign("channel=c&channelParam=p&serverName=x&serverNum=2&key=k"),
                RequestApi.getSign(list, "k"));
        // Five remain after getSign: the two blank pairs are taken out of the list, while the @
        // pair stays listed but unsigned.
        assertEquals(5, list.size());
        assertEquals(10, RequestApi.getTime().length());
        // Whitespace-only text counts as null; text with any other character does not.
        assertTrue(RequestApi.strIsNull(" \t"));
        assertFalse(RequestApi.strIsNull(" a"));
    }

    @Test
    public void aServerThatIsDownGivesNull() {
        server.stop(0);
        // With nothing listening the connection fails and doPost gives null, and the test expects
        // checkLogin to hand that null back.
        assertNull(RequestApi.checkLogin(Answer.class, "1001", "tk"));
    }
}
