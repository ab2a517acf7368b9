/*
 * Converts Play Billing objects into JSON for passing onward. A lazily created singleton builds a
 * product array from SkuDetails and a single-field object from a Purchase.
 */
package utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONManager {

    private static JSONManager instance;

    private JSONManager() {

    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized JSONManager getInstance() {
        if (instance == null) {
            instance = new JSONManager();
        }
        return instance;
    }

    public JSONArray createJsonArray(List<SkuDetails> productsList) {
        JSONArray arrayJson = new JSONArray();
        // An empty list yields an empty array. A product whose put fails is skipped, so the array
        // can be shorter than the list.
        for (SkuDetails details : productsList) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("product_id", details.getSku());
                // The title field takes the SKU description, not its title.
                obj.put("product_title", details.getDescription());
                obj.put("product_price", details.getPrice());
                arrayJson.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return arrayJson;
    }

    public JSONObject createJsonObject(Purchase purchase) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", purchase.getSku());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
