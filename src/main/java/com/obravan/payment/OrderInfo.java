/*
 * Mutable order record passed to payment gateways and their callbacks.
 */
package com.obravan.payment;

public class OrderInfo {
    public String orderId;
    public String itemId;
    public String itemName;
    public double payAmount;
    public String uidStr;
}
