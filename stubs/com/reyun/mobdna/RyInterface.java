// Stand-in for the Reyun attribution SDK's callback (outside code).
package com.reyun.mobdna;

public interface RyInterface {
    void callback(String str);
}
