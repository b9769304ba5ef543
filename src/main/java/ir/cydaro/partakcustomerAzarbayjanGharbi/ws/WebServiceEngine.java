package ir.cydaro.partakcustomerAzarbayjanGharbi.ws;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The client of the provider's panel server: one HTTP GET per call, at the server's address plus
 * the call's name. Each returns the reply as JSON, or null when the server can't be reached or
 * the body is not JSON.
 */
public class WebServiceEngine {
    /** The server's address is the setting panel.url, by default on this machine's loopback. */
    private String address = System.getProperty("panel.url", "http://127.0.0.1:8080/");

    public JSONObject serviceHistory() {
        return call("serviceHistory");
    }

    public JSONObject getServiceList() {
        return call("getServiceList");
    }

    public JSONObject getTrafficList() {
        return call("getTrafficList");
    }

    public JSONObject getTimeTrafficList() {
        return call("getTimeTrafficList");
    }

    public JSONObject getBillingHistory() {
        return call("getBillingHistory");
    }

    public JSONObject messageInbox() {
        return call("messageInbox");
    }

    public JSONObject getServiceReserveInfo() {
        return call("getServiceReserveInfo");
    }

    public JSONObject userUsageReport() {
        return call("userUsageReport");
    }

    private JSONObject call(String name) {
        try (InputStream in = new URL(address + name).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }
}
