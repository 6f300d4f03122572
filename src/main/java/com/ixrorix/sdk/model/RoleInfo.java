/*
 * Immutable snapshot of a role and its server; toString joins them into one Chinese line. For
 * example, roleName Hero, roleId 7, level 3, serverName S1 and serverId 1 give "角色:Hero(7) 等级:3
 * 区服:S1(1)".
 */
package com.ixrorix.sdk.model;

public class RoleInfo {
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String serverName;

    public RoleInfo(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "角色:" + roleName + "(" + roleId + ") 等级:" + roleLevel + " 区服:" + serverName + "(" + serverId + ")";
    }
}
