/*
 * Immutable view of the logged-in user that the login listener passes to the game.
 */
package cn.mibetia.supersdk.open;

/**
 * The logged-in user as the game sees it.
 */
public class SuperLogin {
    private final String openId;
    private final String areaId;
    /**
     * authenticated and birthday are stored exactly as passed; nothing here checks them.
     */
    private final boolean authenticated;
    private final String birthday;

    public SuperLogin(String openId, String areaId, boolean authenticated, String birthday) {
        this.openId = openId;
        this.areaId = areaId;
        this.authenticated = authenticated;
        this.birthday = birthday;
    }

    public String getOpenId() { return openId; }
    public String getAreaId() { return areaId; }
    public boolean isAuthenticated() { return authenticated; }
    public String getBirthday() { return birthday; }
}
