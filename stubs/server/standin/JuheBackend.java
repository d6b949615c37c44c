/*
 * Reads one package id and secret from the config file when constructed, then checks the sign of
 * every request before routing its path. The sign is the MD5 of the other fields, sorted by key
 * and joined as key=value with &, followed by the secret.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Juhe server (juhe.example/api/...): the age-appropriate tips and the red-packet
 * activity. It knows the package of src/main/assets/juhe_config.xml and refuses a request whose
 * sign is not that of the package's secret. Answers are {"success":..,"message":..,"data":{..}}.
 */
public class JuheBackend implements StandInServer.Backend {
    static final String HOST = "juhe.example";
    private static final String BASE = "http://" + HOST + "/";

    /** The game servers on which the operator runs a red-packet activity. */
    public final Set<String> redPacketServers = ConcurrentHashMap.newKeySet();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();

    JuheBackend() {
        try {
            String config = new String(Files.readAllBytes(Paths.get("src/main/assets/juhe_config.xml")), StandardCharsets.UTF_8);
            secrets.put(tag(config, "JuHe_Package_Id"), tag(config, "JuHe_AppSecret"));
        } catch (Exception e) {
            System.err.println("stand-in: no Juhe package known: " + e);
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    @Override
    public StandInServer.Answer handle(String path, Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return answer(false, "签名错误", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path.replaceFirst("^/api/", "")) {
            case "age_appropriate_tips/query":
                if (!p.containsKey("timestamp")) {
                    return answer(false, "缺少时间", null);
                }
                data.put("pos_x", 0.9);
                data.put("pos_y", 0.1);
                data.put("icon", BASE + "static/age_tips.png");
                data.put("content_url", BASE + "age_tips.html?package_id=" + p.get("package_id"));
                return answer(true, "ok", data);
            case "wangzhuan_activity/activity_detail":
                if (!redPacketServers.contains(p.getOrDefault("server_id", ""))) {
                    return answer(false, "暂无红包活动", null);
                }
                data.put("server_id", p.get("server_id"));
                data.put("role_id", p.get("role_id"));
                return answer(true, "红包活动进行中", data);
            default:
                return new StandInServer.Answer(404, "text/plain", new byte[0]);
        }
    }

    private boolean signed(Map<String, String> p) throws Exception {
        String secret = secrets.get(p.getOrDefault("package_id", ""));
        TreeMap<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return secret != null && StandInServer.md5(text + secret).equals(sign);
    }

    private static StandInServer.Answer answer(boolean success, String message, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("success", success);
        a.put("message", message);
        if (data != null) {
            a.put("data", data);
        }
        return StandInServer.Answer.json(a);
    }
}
