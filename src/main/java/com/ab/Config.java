/*
 * Holds fixed server hosts, the API path and database file names, and resolves the active host: a
 * host saved in preferences wins, and otherwise the HOST constant is used.
 */
package com.ab;

import com.ab.helper.PreferenceHelper;

public class Config {
    public static final String HOST = "https://www.server.example:4443";
    public static final String HOST_TEST = "http://203.0.113.82:9902";
    public static final String HOST_TEST_LAN = "http://172.31.1.64:8080";
    private static String URL_API = "/AbWebServer/api/";
    public static final String DBNAME = "abUserApp.db";
    public static final String DBNAMETEST = "abUserAppTest.db";
    public static final String DBNAMEPOLICE = "abPoliceApp.db";
    public static final String DBNAMEPOLICETEST = "abPoliceAppTest.db";

    public static final String DBNAME64 = "abUserAppTest64.db";
    public static final String DBNAMEPOLICE64 = "abPoliceAppTest64.db";

    private static String Host;

    public static String getHost() {
        // Reads preferences on every call, so a host stored through setHost takes effect on the
        // next call; the static Host field is written here but never read in this class.
        String host = PreferenceHelper.getInstance().getHost();
        Host = host != null ? host : HOST;
        return Host;
    }

    public static void setHost(String host) {
        PreferenceHelper.getInstance().setHost(host);
        Config.Host = host;
    }

    public static String getUrlApi() {
        // The API path ends in a slash, so callers can append further segments directly.
        return getHost() + URL_API;
    }

}
