/*
 * Wraps an access key, an app id and an event id around one nested Data object, as a mutable bean
 * with unchecked setters; callers fill each part and attach the Data through setData.
 */
package cn.mibetia.supersdk.channel.bean;

public class SMData {
    private String accessKey;
    private String appId;
    private String eventId;
    private Data data;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SMData{" +
                "accessKey='" + accessKey + '\'' +
                ", appId='" + appId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", data=" + data +
                '}';
    }
}
