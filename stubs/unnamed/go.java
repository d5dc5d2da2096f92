// Stand-in for the JSON library's parser: hands on to Gson.
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class go {
    private final Gson gson;

    go(Gson gson) {
        this.gson = gson;
    }

    public <T> T i(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
