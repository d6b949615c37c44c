package standin;

import java.util.Map;

/** Stand-in for the Game back end (see StandInServer). */
public class GameBackend implements StandInServer.Backend {
    static final String HOST = "sdk-debug.example";

    @Override
    public StandInServer.Answer handle(String path, Map<String, String> params) {
        return new StandInServer.Answer(404, "text/plain", new byte[0]);
    }
}
