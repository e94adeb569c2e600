package com.elverel.ipl.live.web_services;

public class ServerConstants {
    /**
     * The API server's address: the stand-in of stubs/apiserver on this machine. The system
     * property api.base.url points the app at another server (ServiceGenerator).
     */
    public static final String BASE_URL = "http://127.0.0.1:8089/";

    /**
     * Both the HTTP status and a reply's own response code equal this on success.
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * A reply's response code when the server has no record for the request.
     */
    public static final int RECORD_NOT_FOUND = 404;
}
