/*
 * Holds the phone number echoed back after a code request.
 */
package com.mimeno.core.bean;

public class SmsCodeData {
    private final String phone;

    public SmsCodeData(String phone) {
        this.phone = phone;
    }

    public String getPhone() { return phone; }
}
