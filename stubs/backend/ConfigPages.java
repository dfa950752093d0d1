// Backend stand-in: the base config document (a data file of the stand-in), with the caller's
// permanent-VIP flag taken from the stored purchases.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ConfigPages {

    static void register(Backend backend) {
        backend.path("/webapps/tarot/config", request -> {
            JsonObject config = JsonParser.parseString(Backend.data("config.json")).getAsJsonObject();
            String userid = request.get("userid", "");
            boolean vip = !backend.find("vip", row -> userid.equals(String.valueOf(row.get("userid")))).isEmpty();
            config.addProperty("isyongjiu", vip ? 1 : 0);
            return Backend.json(config.toString());
        });
    }
}
