// Stand-in for the Reyun attribution SDK's ad-id module (not rebuilt).
package com.reyun.mobdna;

public class Models {
    public static void cc() {
    }
}
