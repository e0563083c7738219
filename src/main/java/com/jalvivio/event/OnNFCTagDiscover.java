/*
 * Holds an id and a payload string. Only the payload has a getter.
 */
package com.jalvivio.event;

public class OnNFCTagDiscover {

    String payload;
    String id;
    public OnNFCTagDiscover(String id,String payload){
        this.payload = payload;
        this.id = id;
    }

    public String getPayload() {
        return payload;
    }
}
