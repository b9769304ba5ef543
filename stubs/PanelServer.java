/*
 * A stand-in for the provider's panel server, which can't be had here. It serves one customer's
 * records (a JSON data file such as stubs/sample.json) on loopback, at the port it is given, and
 * builds the reply to each of WebServiceEngine's calls from them: {"ok": true, "result": {...}},
 * or {"ok": false, "msg": "..."} when the customer has no record of that kind.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;

public class PanelServer {

    public static HttpServer start(int port, final JSONObject data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    byte[] body = reply(data, exchange.getRequestURI().getPath().substring(1)).toString().getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } catch (JSONException e) {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static JSONObject reply(JSONObject data, String call) throws JSONException {
        switch (call) {
            case "serviceHistory":
                return answer("history", data.optJSONArray("history"), "سابقه سرویسی برای شما ثبت نشده است.");
            case "getServiceList":
                return answer("services", offers(data, "service"), "سرویسی برای خرید وجود ندارد.");
            case "getTrafficList":
                return answer("services", offers(data, "traffic"), "ترافیکی برای خرید وجود ندارد.");
            case "getTimeTrafficList":
                return answer("services", offers(data, "timeTraffic"), "ترافیک زمانی برای خرید وجود ندارد.");
            case "getBillingHistory":
                return answer("bill", data.optJSONObject("bill"), "سابقه مالی برای شما ثبت نشده است.");
            case "messageInbox":
                return answer("inbox", data.optJSONArray("inbox"), "پیامکی برای شما ارسال نشده است.");
            case "getServiceReserveInfo":
                return answer(null, data.optJSONObject("reserved"), "سرویس رزروی برای شما ثبت نشده است.");
            case "userUsageReport":
                return answer("usage", usage(data.optJSONArray("sessions")), "مصرفی برای شما ثبت نشده است.");
        }
        throw new JSONException("no such call: " + call);
    }

    /** The result holds the records under key, or is the records themselves when key is null. */
    private static JSONObject answer(String key, Object records, String msg) throws JSONException {
        if (records == null || records instanceof JSONArray && ((JSONArray) records).length() == 0) {
            return new JSONObject().put("ok", false).put("msg", msg);
        }
        return new JSONObject().put("ok", true).put("result", key == null ? records : new JSONObject().put(key, records));
    }

    private static JSONArray offers(JSONObject data, String kind) throws JSONException {
        JSONArray catalogue = data.optJSONArray("catalogue");
        JSONArray offers = new JSONArray();
        for (int i = 0; catalogue != null && i < catalogue.length(); i++) {
            if (kind.equals(catalogue.getJSONObject(i).getString("kind"))) offers.put(catalogue.getJSONObject(i));
        }
        return offers;
    }

    /** The whole megabytes of the sessions summed per date, in date order. */
    private static JSONArray usage(JSONArray sessions) throws JSONException {
        Map<String, Integer> perDate = new TreeMap<>();
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            JSONObject session = sessions.getJSONObject(i);
            perDate.merge(session.getString("date"), session.getInt("usage"), Integer::sum);
        }
        JSONArray usage = new JSONArray();
        for (Map.Entry<String, Integer> day : perDate.entrySet()) {
            usage.put(new JSONObject().put("date", day.getKey()).put("usage", day.getValue()));
        }
        return usage;
    }
}
