/*
 * Collects device, system and network details for the SDK. Most methods read an Android system
 * service or a Build field and return a string. Where shown, a missing value or a failed lookup
 * yields a fallback such as "0", "" or null. The public IP is handled differently: getIPV4 and
 * getNetIp each start a background thread that fetches an external page, pulls out the address and
 * stores it through SPUtils under the key "ip". Callers therefore read it later with
 * SPUtils.getString instead of getting it as a return value.
 */
package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.mibetia.supersdk.channel.open.LogUtil;

import com.ad.channel.open.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * 获取设备id
     */
    public static String getDeviceID(Context context) {
        // Passes on whatever the resolver returns for ANDROID_ID; no fallback value is applied
        // here, unlike the IMSI and IMEI getters.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the subscriber ID, or "0" when it is empty or any lookup throws. Catching Throwable
     * covers a missing phone permission as well as a null TelephonyManager.
     */
    public static String getIMSI(Context context){

        String IMSI = "0";
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String subscriberId = telephonyManager.getSubscriberId();
            if (!StringUtil.isEmpty(subscriberId))
            {
                IMSI = subscriberId;
            }
        } catch (Throwable ex ) {

        }
        return IMSI;
    }

    /**
     * Follows the same fallback rule as getIMSI but reads the device ID. This is an instance
     * method, so it needs a DeviceUtils object, while the other getters are static.
     */
    public String getIMEI(Context context){

        String IMEI = "0";
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String deviceId = telephonyManager.getDeviceId();
            if (!StringUtil.isEmpty(deviceId))
            {
                IMEI = deviceId;
            }
        } catch (Throwable ex ) {

        }
        return IMEI;
    }

    /**
     * 获取设备SDK版本
     */
    public static String getSDKVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }
    /**
     * 获取设备型号
     */
    public static String getModel() {
        // Joins manufacturer and model with one space, so manufacturer "M" and model "X1" give "M
        // X1".
        return  getMake() + " "+ android.os.Build.MODEL;
    }
    /**
     * 获得设备厂商
     */
    public static String getMake() {
        return  android.os.Build.MANUFACTURER;
    }

    /**
     * 获取系统版本名称
     */
    public static String getSysVersionName() {
        return  android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取系统版本号
     */
    public static int getSysVersionCode() {
        // Returns the same SDK_INT value as getSDKVersion, but as an int instead of a string.
        return  android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获得IP
     */
    public static String getIP(Context context){
        // Stays null if no non-loopback address exists or if interface enumeration throws.
        String host = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, scans every interface and returns the first non-loopback address found.
        // No address family is filtered, so the result may be an IPv6 string.
        if (!wifiManager.isWifiEnabled()) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            host = inetAddress.getHostAddress();
                            return host;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }else{
            WifiInfo wifiInf = wifiManager.getConnectionInfo();// 获得WifiInfo实例
            int ipAdd = wifiInf.getIpAddress();// 获得IP地址
            host = intToIp(ipAdd);
        }
        return host;
    }

    /**
     * 将int类型的地址转换为String类型的地址
     */
    private static String intToIp(int ipAdd) {
        return (ipAdd & 0xFF) + "." + ((ipAdd >> 8) & 0xFF) + "." + ((ipAdd >> 16) & 0xFF) + "." + (ipAdd >> 24 & 0xFF);
    }

    /**
     * 获得IPV4
     */
    public static  void getIPV4(final Context ctx){
        // Returns at once; the address appears in SharedPreferences only when the thread finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取网页上的信息
                URL url;
                BufferedReader br = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // If connecting or reading fails, sb keeps only what was read, and the parsing
                    // below still runs on that partial or empty text.
                    url = new URL("http://ip.chinaz.com");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String temp;
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp + "\r\n");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Takes the text of the first dd element with class fz24. If nothing matches, line
                // stays "" and that empty value is still saved, which SPUtils.getString later
                // treats as absent.
                Pattern p = Pattern.compile("\\<dd class\\=\"fz24\">(.*?)\\<\\/dd>");//IP地址的正则表达式
                Matcher m = p.matcher(sb.toString());
                String line = "";
                if (m.find()) {
                    line = m.group(1);
                    Log.i("httpUtils","ipv4="+line);
                }
                SPUtils.saveString("ip",line,ctx);
            }
        }).start();
    }

    /**
     * 获取IP(子线程执行)
     */
    public static void getNetIp(final Context ctx) {
        // Fetches the reply on a background thread. Unlike getIPV4, it saves nothing unless the
        // server answers with status 200.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpUrl = "http://pv.sohu.com/cityjson?ie=utf-8";
                BufferedReader reader = null;
                String result = null;
                StringBuilder sbf = new StringBuilder();
                try {
                    URL url = new URL(httpUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    // A non-200 status skips both reading and saving, so any earlier "ip" value
                    // stays in place.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                        String strRead;
                        while ((strRead = reader.readLine()) != null) {
                            sbf.append(strRead);
                            sbf.append("\n");
                        }
                        is.close();
                        String response = sbf.toString();
                        LogUtil.i("SuperThirdSdk","response="+response);
                        // The reply wraps a JSON object in other text. Only the span from the
                        // first "{" to the first "}" after it inclusive is parsed, so the object
                        // must be flat. A reply without both braces gives no line.
                        int start = sbf.indexOf("{");
                        int end = sbf.indexOf("}", start);
                        String line = start < 0 || end < 0 ? null : sbf.substring(start, end + 1);
                        if (line != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(line);
                                // optString returns "" when "cip" is absent. That empty string is
                                // stored as a value and does not remove the key.
                                result = jsonObject.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // result stays null without a line or if parsing fails, and saving null
                        // removes the stored "ip" entry.
                        LogUtil.i("SuperThirdSdk","line="+result);
                        //保存ip
                        SPUtils.saveString("ip",result,ctx);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 获取应用版本名称
     */
    public String getAppVersionName(Context context) {
        // Returns "" if the package lookup throws; a null versionName is returned unchanged.
        String version = "";
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
        }
        return version;
    }

}
