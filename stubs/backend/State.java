// Stand-in for the company's server: its in-memory state, seeded from data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {

    /** The seeded tables by name: users, products, ... each a list of objects. */
    public final JSONObject data;
    /** Pictures sent to the server, by their name under /images/. */
    public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int nextId = 1000;

    State(JSONObject data) {
        this.data = data;
    }

    static State seed() {
        InputStream in = State.class.getResourceAsStream("/backend/data.json");
        try {
            return new State(JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public JSONArray table(String name) {
        JSONArray table = data.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            data.put(name, table);
        }
        return table;
    }

    /** The first row of a table whose field has this value, or null. */
    public JSONObject find(String table, String field, String value) {
        for (Object row : table(table)) {
            JSONObject object = (JSONObject) row;
            if (value != null && value.equals(object.getString(field))) {
                return object;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("userId"));
        return token;
    }

    public JSONObject userByToken(String token) {
        return find("users", "userId", tokens.get(token));
    }
}
