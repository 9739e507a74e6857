/*
 * Order details the game fills before SuperPlatform.pay, which copies each field into a string
 * entry of the order map.
 */
package cn.mibetia.supersdk.open;

public class PayInfo {
    /**
     * Sent as the decimal text of the int. No unit is applied here.
     */
    private int price;
    private String serverId;
    private String productName;
    private int productNumber;
    /**
     * Its getter supplies the "customInfo" entry of the order map.
     */
    private String cutsomInfo;

    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public int getProductNumber() { return productNumber; }
    public void setProductNumber(int productNumber) { this.productNumber = productNumber; }
    public String getCutsomInfo() { return cutsomInfo; }
    public void setCutsomInfo(String cutsomInfo) { this.cutsomInfo = cutsomInfo; }
}
