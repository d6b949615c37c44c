package standin;

import java.util.Map;

/** Stand-in for the Channel back end (see StandInServer). */
public class ChannelBackend implements StandInServer.Backend {
    static final String HOST = "channel-sdk.example";

    @Override
    public StandInServer.Answer handle(String path, Map<String, String> params) {
        return new StandInServer.Answer(404, "text/plain", new byte[0]);
    }
}
