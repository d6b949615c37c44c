/*
 * Strips any sdk.php prefix and routes the path to a handler that reads the form fields and the
 * in-memory users, SMS codes and report lists. handle is not synchronized, so the maps are
 * concurrent and the fields tests read or set are public. Only the last code sent to a phone is
 * kept, and it is removed once forgetPassword accepts it. A child login is accepted only with its
 * main account's current token.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game SDK's server (sdk-debug.example/sdk.php/...): init, activation, role
 * reports, users and sub-accounts, SMS codes and password recovery, and its images. Answers are
 * {"status":1|0,"return_msg":...} with the call's fields.
 */
public class GameBackend implements StandInServer.Backend {
    static final String HOST = "sdk-debug.example";
    private static final String BASE = "http://" + HOST + "/";

    /** A user; a sub-account has its main account's id as pid. */
    public static final class User {
        public final String id, account, phone, pid;
        public volatile String password, token;

        User(String id, String account, String password, String phone, String pid, String token) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.phone = phone;
            this.pid = pid;
            this.token = token;
        }
    }

    // Set by the game's operator: the newest game version, the oldest that may still play, the ad
    // notice type and the float icon's place.
    public volatile int latestVersion = 0, oldestPlayableVersion = 0, noticeType = 0;
    public volatile float iconPlace = 30;
    public final List<String> activatedDevices = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10000);
    private final Random random = new Random();

    /** Registers a main account, as the SDK's login screens would. */
    public User register(String account, String password, String phone) {
        return add(account, password, phone, null);
    }

    /** The last SMS code sent to the phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private User add(String account, String password, String phone, String pid) {
        String id = String.valueOf(nextId.incrementAndGet());
        User user = new User(id, account, password, phone, pid, Long.toHexString(random.nextLong()));
        users.put(id, user);
        return user;
    }

    @Override
    public StandInServer.Answer handle(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/static/")) {
            return new StandInServer.Answer(200, "image/png", Images.square(path.hashCode()));
        }
        switch (path.replaceFirst("^/sdk\\.php/", "")) {
            case "init/init":
                return init(p);
            case "init/active":
                if (empty(p.get("uuid"))) {
                    return answer(0, "缺少设备信息");
                }
                activatedDevices.add(p.get("uuid"));
                return answer(1, "激活成功");
            case "user/update_user_play":
                if (!users.containsKey(p.getOrDefault("user_id", ""))) {
                    return answer(0, "用户不存在");
                }
                roleReports.add(p);
                return answer(1, "提交成功");
            case "user/user_info":
                return userInfo(p);
            case "sms/send_code":
                return sendCode(p);
            case "user/forget_password":
                return forgetPassword(p);
            case "user/child_list":
                return childList(p.getOrDefault("pid", ""));
            case "user/child_register":
                return childRegister(p.getOrDefault("nickname", ""), p.getOrDefault("pid", ""));
            case "user/child_login":
                return childLogin(p.getOrDefault("user_id", ""), p.getOrDefault("token", ""));
            default:
                return new StandInServer.Answer(404, "text/plain", new byte[0]);
        }
    }

    private StandInServer.Answer init(Map<String, String> p) {
        // Only a game whose mch parameters came with the request is known.
        if (empty(p.get("game_appid"))) {
            return answer(0, "未知的游戏");
        }
        int version = Integer.parseInt(p.getOrDefault("version", "0"));
        Map<String, Object> a = fields(1, "初始化成功");
        a.put("logo", BASE + "static/logo.png");
        a.put("icon_place", iconPlace);
        a.put("activity_swith", 1);
        a.put("appid", "wx" + p.get("game_appid"));
        a.put("version_code", version < oldestPlayableVersion ? 1 : version < latestVersion ? 2 : 0);
        a.put("version_url", BASE + "download/" + p.get("game_appid") + "/" + latestVersion + ".apk");
        a.put("version_title", "发现新版本 " + latestVersion);
        a.put("version_content", "当前版本 " + version + "，最新版本 " + latestVersion);
        a.put("sdk_notice_type", noticeType);
        a.put("sdk_notice_image_url", BASE + "static/notice.png");
        a.put("sdk_notice_link_url", BASE + "notice.html");
        return StandInServer.Answer.json(a);
    }

    private StandInServer.Answer userInfo(Map<String, String> p) {
        for (User user : users.values()) {
            if (user.id.equals(p.get("user_id")) || user.account.equals(p.get("account"))) {
                Map<String, Object> a = fields(1, "");
                a.put("id", user.id);
                a.put("account", user.account);
                a.put("phone", user.phone);
                return StandInServer.Answer.json(a);
            }
        }
        return answer(0, "账号不存在");
    }

    private User byPhone(String phone, String userId) {
        for (User user : users.values()) {
            if (phone.equals(user.phone) && (empty(userId) || user.id.equals(userId))) {
                return user;
            }
        }
        return null;
    }

    private StandInServer.Answer sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty()) {
            return answer(0, "请输入手机号");
        }
        if (byPhone(phone, p.get("user_id")) == null) {
            return answer(0, "该手机号未绑定账号");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return answer(1, "验证码已发送");
    }

    private StandInServer.Answer forgetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) {
            return answer(0, "验证码错误");
        }
        User user = byPhone(phone, p.get("user_id"));
        if (user == null) {
            return answer(0, "账号不存在");
        }
        user.password = p.get("password");
        smsCodes.remove(phone);
        return answer(1, "修改成功");
    }

    private StandInServer.Answer childList(String pid) {
        List<Map<String, String>> children = new ArrayList<>();
        for (User user : users.values()) {
            if (pid.equals(user.pid)) {
                Map<String, String> child = new LinkedHashMap<>();
                child.put("user_id", user.id);
                child.put("account", user.account);
                children.add(child);
            }
        }
        Map<String, Object> a = fields(1, "");
        a.put("data", children);
        return StandInServer.Answer.json(a);
    }

    private StandInServer.Answer childRegister(String nickname, String pid) {
        User parent = users.get(pid);
        if (parent == null || parent.pid != null) {
            return answer(0, "主账号不存在");
        }
        if (nickname.isEmpty()) {
            return answer(0, "请输入子账号名称");
        }
        for (User user : users.values()) {
            if (pid.equals(user.pid) && user.account.equals(nickname)) {
                return answer(0, "子账号已存在");
            }
        }
        add(nickname, null, null, pid);
        return answer(1, "创建成功");
    }

    private StandInServer.Answer childLogin(String userId, String token) {
        User child = users.get(userId);
        if (child == null || child.pid == null || !users.get(child.pid).token.equals(token)) {
            return answer(0, "登录已失效，请重新登录");
        }
        Map<String, Object> a = fields(1, "登录成功");
        a.put("user_id", child.id);
        a.put("account", child.account);
        return StandInServer.Answer.json(a);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> fields(int status, String message) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("return_msg", message);
        return a;
    }

    private static StandInServer.Answer answer(int status, String message) {
        return StandInServer.Answer.json(fields(status, message));
    }
}
