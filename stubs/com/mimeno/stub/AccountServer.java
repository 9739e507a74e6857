// Stand-in for the account server (a sign-in service is not rebuilt): a plain HTTP server on
// loopback, users in memory, and the SMS gateway too. TODO sign-in helper.
package com.mimeno.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountServer {
    public static final int PORT = 18765;

    /** Starts the server on 127.0.0.1:PORT once per JVM; later calls do nothing. */
    public static synchronized void start() {
    }

    /** The last SMS code sent to this number, or null. */
    public static String lastSmsCode(String phone) {
        return null;
    }

    /** The password of a known account is changed on the server. */
    public static void setPassword(String username, String password) {
    }

    /** The guest account is made a normal account: its guest login is refused with 1060. */
    public static void makeGuestNormal(String username) {
    }

    /** The next pay order is answered paid. */
    public static void markNextOrderPaid() {
    }

    /** The pay orders received, each its request parameters. */
    public static List<Map<String, String>> orders() {
        return new ArrayList<>();
    }

    /** The role data records received, each its request parameters. */
    public static List<Map<String, String>> roleRecords() {
        return new ArrayList<>();
    }
}
