/*
 * Tests the channel helpers: SPUtils' encoded preference storage, JsonUtils' bean conversion,
 * DeviceUtils' device details and its two public IP lookups. The IP test runs a loopback
 * ServerSocket as the HTTP proxy and switches its replies with the volatile flags. Because the
 * lookups finish on another thread, it polls the saved ip with awaitIp. tearDown clears the proxy
 * properties and closes the socket.
 */
package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.mibetia.supersdk.channel.bean.Data;
import cn.mibetia.supersdk.channel.bean.SMData;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelpersTest {
    private Context context;
    private ServerSocket publicHosts;
    /**
     * Written by the test thread and read by the proxy thread. hostsFailing sends status 500, and
     * noBraces sends a body with no braces at all.
     */
    private volatile boolean hostsFailing;
    private volatile boolean noBraces;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // SPUtils keeps the first Context's preferences for the process: start each test afresh.
        Field prefs = SPUtils.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @After
    public void tearDown() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (publicHosts != null) {
            publicHosts.close();
        }
    }

    @Test
    public void spUtilsStoresEncodedAndAnswersItsRules() {
        SPUtils.saveString("name", "玩家 one", context);
        assertEquals("玩家 one", SPUtils.getString("name", "none", context));
        SharedPreferences raw = context.getSharedPreferences("DYSDK", Context.MODE_PRIVATE);
        // The raw stored value differs from the text, so SPUtils encodes it before writing.
        assertNotEquals("玩家 one", raw.getString("name", null));

        // An empty string is stored as it is, yet reads back as the default.
        SPUtils.saveString("name", "", context);
        assertEquals("", raw.getString("name", null));
        assertEquals("none", SPUtils.getString("name", "none", context));

        // Saving null removes the key; a raw value that can't be decoded then reads as the default
        // instead of throwing.
        SPUtils.saveString("name", null, context);
        assertFalse(raw.contains("name"));
        raw.edit().putString("name", "not base64!").commit();
        assertEquals("none", SPUtils.getString("name", "none", context));
    }

    @Test
    public void beanToJsonGivesTheBeanAndItsData() {
        Data data = new Data();
        data.setIp("10.0.0.1");
        data.setTimestamp(1700000000000L);
        data.setDeviceId("device-1");
        SMData smData = new SMData();
        smData.setAccessKey("key");
        smData.setAppId("1001");
        smData.setEventId("login");
        smData.setData(data);

        JSONObject json = JsonUtils.beanToJson(smData);
        assertEquals("key", json.getString("accessKey"));
        assertEquals("1001", json.getString("appId"));
        assertEquals("login", json.getString("eventId"));
        JSONObject dataJson = json.getJSONObject("data");
        assertEquals("10.0.0.1", dataJson.getString("ip"));
        assertEquals(1700000000000L, dataJson.getLongValue("timestamp"));
        assertEquals("device-1", dataJson.getString("deviceId"));
        // A null bean gives null, not an empty object.
        assertEquals(null, JsonUtils.beanToJson(null));
    }

    @Test
    public void deviceDetails() {
        assertTrue(DeviceUtils.getModel().startsWith(Build.MANUFACTURER + " "));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), DeviceUtils.getSDKVersion());
    }

    @Test
    public void publicIpLookupsSaveTheirReply() throws Exception {
        // The run answers for the public hosts as an HTTP proxy on loopback.
        publicHosts = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Serves one connection at a time and ends when accept throws, which happens once tearDown
        // closes the socket.
        new Thread(() -> {
            while (true) {
                try (Socket socket = publicHosts.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Through a proxy the request line carries the full URL, so the host picks the
                    // body: a script assignment holding a JSON object for getNetIp's host, an HTML
                    // fragment for any other.
                    String line = in.readLine();
                    String body = noBraces ? "Service unavailable"
                            : line.contains("pv.sohu.com")
                            ? "var returnCitySN = {\"cip\": \"203.0.113.7\", \"cname\": \"CN\"};"
                            : "<dl><dd class=\"fz24\">198.51.100.9</dd></dl>";
                    // Reads the headers up to the blank line, so the reply is written only after
                    // the whole request has arrived.
                    while (!in.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // Content-Length counts chars, which matches the bytes because every body is
                    // ASCII; Connection: close ends the exchange after this reply.
                    socket.getOutputStream().write(((hostsFailing ? "HTTP/1.1 500 Error" : "HTTP/1.1 200 OK")
                            + "\r\nContent-Length: " + body.length()
                            + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Java's standard proxy properties send plain-http URL connections through the local
        // socket.
        System.setProperty("http.proxyPort", String.valueOf(publicHosts.getLocalPort()));

        DeviceUtils.getNetIp(context);
        // Each lookup saves the parsed address under "ip", which awaitIp polls until it sees the
        // expected value.
        assertEquals("203.0.113.7", awaitIp("203.0.113.7"));
        DeviceUtils.getIPV4(context);
        assertEquals("198.51.100.9", awaitIp("198.51.100.9"));

        hostsFailing = true;
        DeviceUtils.getIPV4(context);
        assertEquals("", awaitIp(""));

        // A 200 reply without the JSON object removes the saved ip rather than killing the thread.
        hostsFailing = false;
        noBraces = true;
        DeviceUtils.getNetIp(context);
        assertEquals(null, awaitIp(null));
    }

    /**
     * Polls the "ip" preference every 50 ms for at most 200 rounds, about 10 s, and returns the
     * last value read. It reads null when the key is absent, so it can also wait for a removal.
     * The starting marker matches no expected value, so at least one read always happens.
     */
    private String awaitIp(String expected) throws InterruptedException {
        String ip = "not read yet";
        for (int i = 0; i < 200 && !Objects.equals(expected, ip); i++) {
            Thread.sleep(50);
            ip = context.getSharedPreferences("DYSDK", Context.MODE_PRIVATE).contains("ip")
                    ? SPUtils.getString("ip", "", context) : null;
        }
        return ip;
    }
}
