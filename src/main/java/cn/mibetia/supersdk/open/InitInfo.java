/*
 * Mutable settings the game fills before SuperPlatform.init. init fails unless appId and signKey
 * are both non-empty, and getAppId later reads appId back from here.
 */
package cn.mibetia.supersdk.open;

public class InitInfo {
    private String appId;
    private String signKey;
    private String packetId;
    private int debugMode;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getSignKey() { return signKey; }
    public void setSignKey(String signKey) { this.signKey = signKey; }
    public String getPacketId() { return packetId; }
    public void setPacketId(String packetId) { this.packetId = packetId; }
    public int getDebugMode() { return debugMode; }
    public void setDebugMode(int debugMode) { this.debugMode = debugMode; }
}
