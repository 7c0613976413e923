package com.calrorex.blazeminds.inventory.autocomplete_resources;

/**
 * One autocomplete suggestion; objectName is the text shown and matched.
 */
public class MyObject {

    public String objectName;

    public MyObject(String objectName) {
        this.objectName = objectName;
    }
}
