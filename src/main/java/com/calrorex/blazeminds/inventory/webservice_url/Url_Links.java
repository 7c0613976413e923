package com.calrorex.blazeminds.inventory.webservice_url;

public class Url_Links {

    /**
     * Key of the result code in every server reply.
     */
    public static final String KEY_SUCCESS = "code";
}
