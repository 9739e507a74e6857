/*
 * Holds one set of client and device values as a mutable bean: eight private fields, each with a
 * plain getter and setter and no validation, so any value, including a null string, is stored as
 * given. It is nested inside SMData, whose toString embeds this class's toString.
 */
package cn.mibetia.supersdk.channel.bean;

public class Data {
    /**
     * Kept as an int rather than a boolean, and it stays 0 until the setter is called.
     */
    private int isTokenSeperate;
    private String ip;
    /**
     * A long that defaults to 0; the bean never fills it in itself, so callers must set it.
     */
    private long timestamp;
    private String deviceId;
    private String os;
    private String advertisingId;
    private String apputm;
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIsTokenSeperate(int isTokenSeperate) {
        this.isTokenSeperate = isTokenSeperate;
    }

    public int getIsTokenSeperate() {
        return isTokenSeperate;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setApputm(String apputm) {
        this.apputm = apputm;
    }

    public String getApputm() {
        return apputm;
    }

    @Override
    public String toString() {
        return "Data{" +
                "isTokenSeperate=" + isTokenSeperate +
                ", ip='" + ip + '\'' +
                ", timestamp=" + timestamp +
                ", deviceId='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", advertisingId='" + advertisingId + '\'' +
                ", apputm='" + apputm + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
