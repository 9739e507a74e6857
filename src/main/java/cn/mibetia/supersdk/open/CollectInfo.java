/*
 * Immutable record of one role event that SuperPlatform.collectData flattens into a map of
 * strings, adding the user's uid.
 */
package cn.mibetia.supersdk.open;

import java.util.Map;

/**
 * Role data for the server. type: 1 enter game, 2 create role, 3 level up, 4 exit.
 */
public class CollectInfo {
    private final int type;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    /**
     * Sent as decimal text, e.g. level 12 becomes "12".
     */
    private final int roleLevel;
    /**
     * Sent under its own "extend" key, apart from the extra map.
     */
    private final String extend;
    /**
     * Its entries are copied first, so an extra key with the same name as a fixed field, such as
     * "type", is overwritten by that field.
     */
    private final Map<String, String> extra;

    public CollectInfo(int type, String serverId, String serverName, String roleId, String roleName,
                       int roleLevel, String extend, Map<String, String> extra) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extend = extend;
        // The map is kept by reference, not copied, so changes the caller makes later show up when
        // collectData reads it.
        this.extra = extra;
    }

    public int getType() { return type; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }
    public String getExtend() { return extend; }
    public Map<String, String> getExtra() { return extra; }
}
