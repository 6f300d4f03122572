/*
 * Immutable description of one purchase passed to ZYPay.pay: the fee, item subject and body, the
 * game's own order id, and the zone and role placing it. All fields are public and final and are
 * set once in the constructor.
 */
package com.ixrorix.sdk.model;

public class OrderInfo {
    public final double fee;
    public final String subject;
    public final String body;
    public final String orderId;
    public final String zoneId;
    public final String zoneName;
    public final String roleId;
    public final String roleName;
    public final int roleLevel;

    public OrderInfo(double fee, String subject, String body, String orderId, String zoneId,
                     String zoneName, String roleId, String roleName, int roleLevel) {
        this.fee = fee;
        this.subject = subject;
        this.body = body;
        this.orderId = orderId;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }
}
