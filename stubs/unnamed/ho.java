// Stand-in for the JSON library's builder: hands on to Gson.
package unnamed;

import com.google.gson.Gson;

public final class ho {
    public go b() {
        return new go(new Gson());
    }
}
