/*
 * Application class whose onCreate reads settings from manifest meta-data. Based on those
 * settings, it may start the Reyun, Shumei and ad platform SDKs. Results are kept in static
 * fields: ctx holds the application, adChannelName holds the channel, and the three Inited flags
 * plus isOpenAdLog record what was started, so other code can check them after onCreate has run. A
 * missing setting is only logged, and each SDK is started only when its switch or keys are
 * present.
 */
package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.ad.channel.open.AdPlatform;
import com.ad.channel.open.StringUtil;
import com.mimeno.host.MimeNoApp;
import com.ishumei.smantifraud.SmAntiFraud;
import com.reyun.mobdna.MobMain;
import com.reyun.mobdna.Models;
import com.reyun.mobdna.RyInterface;

import java.util.HashMap;
import java.util.Map;

public class OwnApplication extends MimeNoApp {
    public static String TAG = OwnApplication.class.getSimpleName();

    /**
     * Set true just before the ad platform init call, and only when both the app id and the app
     * key are present.
     */
    public static boolean isAdInited = false;

    public static boolean isOpenAdLog = false;
    //渠道号
    public static String adChannelName = "";

    /**
     * Holds the application instance from onCreate onward; it is null before onCreate runs.
     */
    public static Context ctx;

    public static boolean isReYunInited = false;

    public static boolean isShuMeiInited = false;

    @Override public void onCreate() {
        Log.i(TAG, "OwnApplication onCreate--- ");
        // The parent's onCreate runs before any of the SDK setup below.
        super.onCreate();

        ctx = this;
        String adChannelNameMeta = ManifestInfo.getMetaValue(this, "AD_CHANNEL_NAME");
        if (!StringUtil.isEmpty(adChannelNameMeta)) {
            adChannelName = adChannelNameMeta;
        }

        String adAppId = ManifestInfo.getMetaValue(this, "AD_APPID");
        String adAppKey = ManifestInfo.getMetaValue(this, "AD_APPKEY");
        String openAdLog = ManifestInfo.getMetaValue(this, "OPEN_AD_LOG");
        String oid = ManifestInfo.getMetaValue(this, "OID");
        String reyunAppKey = ManifestInfo.getMetaValue(this, "RY_APPKEY");
        String isNeedReyun = ManifestInfo.getMetaValue(this, "IS_NEED_REYUN");

        Map<String, String> adConfigMap = new HashMap<>();
        String ttChannelNumber = "";
        // The TT config is read only when the ad type is "TT"; otherwise ttChannelNumber stays "".
        // If the map has no "tt_channel_id", ttChannelNumber becomes null.
        if (AdPlatform.getInstance().getAdType().equals("TT")) {
            Log.i(TAG, "getTTConfig map is not null");
            adConfigMap =
                    AdPlatform.getInstance().getTTConfig(OwnApplication.this);
            ttChannelNumber = adConfigMap.get("tt_channel_id");
        }

        String isNeedShumei = ManifestInfo.getMetaValue(this, "IS_NEED_SHUMEI");
        String shumeiAppId = ManifestInfo.getMetaValue(this, "SHUMEI_APPID");
        String shumeiPublicKey = ManifestInfo.getMetaValue(this, "SHUMEI_PUBLICK_KEY");
        String shumeiOrganization =
                ManifestInfo.getMetaValue(this, "SHUMEI_ORGANIZATION");

        // A missing OPEN_AD_LOG defaults to "false". The other missing-key checks below only log
        // and do not stop startup.
        if (StringUtil.isEmpty(openAdLog)) {
            Log.i(TAG, "openAdLog or oid is null");
            openAdLog = "false";
        }

        if (StringUtil.isEmpty(reyunAppKey) || StringUtil.isEmpty(oid)) {
            Log.i(TAG, "ryAppKey or oid is null");
        }

        if (StringUtil.isEmpty(shumeiAppId)
                || StringUtil.isEmpty(shumeiPublicKey)
                || StringUtil.isEmpty(shumeiOrganization)) {
            Log.i(TAG, "shumei AppId organization or publick key is null");
        }

        if (!StringUtil.isEmpty(ttChannelNumber)) {
            Log.i(TAG, "application ttChannelNumber:" + ttChannelNumber);
        }

        //热云sdk
        if ("true".equals(isNeedReyun)) {
            // Reyun is still initialised when the channel number is empty or null; the problem is
            // only logged.
            if (StringUtil.isEmpty(ttChannelNumber)) {
                Log.e(TAG,"ttChannelNumber is null");
            }
            //初始化热云sdk
            class MyCallback implements RyInterface {
                @Override
                public void callback(String deviceId) {
                    Log.i(TAG, "Reyun Device ID:" + deviceId);
                }
            }
            // The callback does nothing but log the device id it receives.
            MobMain.getInstance().init(getApplicationContext(), ttChannelNumber, oid, reyunAppKey,
                    new MyCallback());
            isReYunInited = true;
            //初始化热云adid
            Models.cc();
        }else{
            Log.i(TAG, "app is not need reyun sdk..");
        }

        //数美sdk
        if("true".equals(isNeedShumei)){
            // Shumei is created only on the main thread. On any other thread it is skipped and
            // isShuMeiInited stays false.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // 当前运行于主线程
                SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
                //必须参数：机构标识
                option.setOrganization(shumeiOrganization);
                //必须参数：应用名称
                option.setAppId(shumeiAppId);
                //必须参数：公钥
                option.setPublicKey(shumeiPublicKey);

                option.setEncryptVer(SmAntiFraud.EncryptVer.V3);

                SmAntiFraud.create(this, option);
                isShuMeiInited = true;
            } else {
                // 当前运行于子线程
                Log.e(TAG, "shumei sdk not run main thread..");
            }
        }

        // isOpenAdLog is set before the ad init call, so initOfApp receives the same flag.
        if (!StringUtil.isEmpty(openAdLog) && openAdLog.equals("true")) {
            Log.i(TAG, "open log");
            isOpenAdLog = true;
        }

        // Ad init needs both AD_APPID and AD_APPKEY. The channel argument passed to initOfApp is
        // fixed as "mimeno".
        if (!StringUtil.isEmpty(adAppId) && !StringUtil.isEmpty(adAppKey)) {
            Log.i(TAG, "start AD init");
            isAdInited = true;
            AdPlatform.getInstance()
                    .initOfApp(OwnApplication.this, adAppId, adAppKey, "mimeno", isOpenAdLog);
        }
    }
}
