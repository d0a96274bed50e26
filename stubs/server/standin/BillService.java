// Stand-in for the game's bill server (the URL given to SDKManager.SetBillServer, /bill/GooglePay): checks
// the order's signature as PayMgr makes it and keeps the orders it accepted, in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BillService {
    // the key PayMgr signs with
    private volatile String signKey = "YOUR_SIGN_KEY";
    private final List<Map<String, String>> orders = new ArrayList<>();

    /** A bill server configured with another key rejects the SDK's signatures. */
    public void setSignKey(String key) {
        signKey = key;
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    synchronized String handle(String body) {
        Map<String, String> order = new Gson().fromJson(body, new TypeToken<Map<String, String>>() { }.getType());
        for (String field : new String[]{"packageName", "ggProductId", "thridOrderId", "token", "cpOrder", "amount", "serverId", "roleId", "mpid"}) {
            if (order.get(field) == null || order.get(field).isEmpty()) {
                return result(20001, "Missing " + field);
            }
        }
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(order).entrySet()) {
            if (!e.getKey().equals("signature")) {
                values.append(e.getValue());
            }
        }
        if (!AccountService.md5(values + signKey).equals(order.get("signature"))) {
            return result(20002, "Signature check failed");
        }
        for (Map<String, String> accepted : orders) {
            if (accepted.get("token").equals(order.get("token"))) {
                return result(0, "Already delivered");
            }
        }
        orders.add(order);
        return result(0, "Delivered");
    }

    private static String result(int code, String message) {
        return "{\"Result\":" + code + ",\"Message\":\"" + message + "\"}";
    }
}
