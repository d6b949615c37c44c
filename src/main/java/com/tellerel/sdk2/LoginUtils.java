/*
 * Wraps each SDK account call (UID lookup, quick login, username or phone login and registration,
 * user-name fetch, small-account creation) in a RequestTask whose callback builds the request,
 * posts it and parses the JSON reply. Most calls serialize their fields with Gson, pass them
 * through RequestUtils.aesEcb and send only that ciphertext as "value". The parsed reply reaches
 * the caller's RequestListener, and exceptions during parsing end in listener.error. Successful
 * quick logins and registrations then schedule a delayed register event for the ad conversion SDK.
 * All calls read shared values from AppConfig2, which must be set before use.
 */
package com.tellerel.sdk2;

import android.os.Handler;
import android.util.Log;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.google.gson.Gson;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.SDKUID;
import com.tellerel.sdk2.beans.SmallAdd;
import com.tellerel.sdk2.beans.UserName;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.Constant;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {

    /**
     * Requests the SDK UID with Constant.RAND_STR as the only field, then hands the whole SDKUID
     * bean to onSuccess on code 200 or its message to error otherwise.
     */
    public static void SDKLogin(RequestListener<SDKUID> listener) {
        Log.e("KyzhLoginUtils - SDKLogin", "SDKLogin: ");
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {
            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                // Any exception while building, encrypting or sending falls through to the empty
                // string below, so a failed request shows up in onTaskResult instead of being
                // thrown.
                try {
                    Map map = new HashMap();
                    map.put("rand_str", Constant.RAND_STR);
                    // The request body carries the AES-encrypted JSON of the parameters
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    Map params = new HashMap();
                    params.put("value", value);
                    // The full URL is baseUrl plus an endpoint path, the same pattern every call
                    // in this class uses with its own path.
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.sdkUidPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    // Gson returns null for an empty string, so the empty result of a failed
                    // request makes getCode throw a NullPointerException, which the catch turns
                    // into listener.error with the exception message.
                    SDKUID sdkUid = new Gson().fromJson(result.toString(), SDKUID.class);
                    if (sdkUid.getCode() == 200) {
                        listener.onSuccess(sdkUid);
                    } else {
                        listener.error(sdkUid.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }

        });
        task.execute();
    }

    /**
     * A one-line alias so the success paths of FastLogin, PhoneRegister and UsernameRegister all
     * go through the same delayed report.
     */
    public static void reportRegister(String username) {
        reportRegisterDelayed(username);
    }

    /**
     * Logs in with the given uid; on code 200 the caller gets the Data part of the reply and a
     * register event is then scheduled for the same uid, so every successful quick login is
     * reported.
     */
    public static void FastLogin(String user, RequestListener<LoginBean.Data> listener) {
        Log.e("KyzhLoginUtils - LoginRequest", "FastLogin: ");
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {


            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map map = new HashMap();
                    map.put("uid", user);
                    map.put("time", RequestUtils.getTime());
                    map.put("appid", AppConfig2.appId);
                    // The signature is computed over the uid and appId only; time travels inside
                    // the encrypted body but is not passed to getHttpSign.
                    map.put("sign", RequestUtils.getHttpSign(user, AppConfig2.appId));
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    Map params = new HashMap();
                    params.put("value", value);
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.fastLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 200) {
                        // The listener runs before the report is scheduled; if onSuccess throws,
                        // the catch below reports it to the same listener as a parse error and
                        // reportRegister is skipped.
                        listener.onSuccess(loginBean.getData());
                        reportRegister(user);
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }


    /**
     * Username and password login; unlike the register paths it schedules no conversion report on
     * success.
     */
    public static void UsernameLogin(String username, String pwd, RequestListener<LoginBean.Data> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {


            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map map = new HashMap();
                    map.put("user_name", username);
                    map.put("passwd", pwd);
                    map.put("time", RequestUtils.getTime());
                    map.put("appid", AppConfig2.appId);
                    map.put("member_id", AppConfig2.memberId);
                    // Here the signature covers username, password and appId, while time and
                    // member_id are carried only inside the encrypted value.
                    map.put("sign", RequestUtils.getHttpSign(username, pwd, AppConfig2.appId));
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    Map params = new HashMap();
                    params.put("value", value);
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.usernameLoginPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 200) {
                        listener.onSuccess(loginBean.getData());
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Registers an account by phone number with the given code; on code 200 the caller receives
     * the Data part and the phone number is reported.
     */
    public static void PhoneRegister(String phone, String code, String pwd, RequestListener<LoginBean.Data> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {


            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map map = new HashMap();
                    // time is read once into a local so the same value goes into the body and into
                    // the log line below.
                    String time = RequestUtils.getTime();
                    map.put("phone", phone);
                    map.put("passwd", pwd);
                    // repasswd is filled from the same pwd, so the two fields always match in the
                    // request and any confirmation check has to happen before this call.
                    map.put("repasswd", pwd);
                    map.put("time", time);
                    map.put("code", code);
                    map.put("appid", AppConfig2.appId);
                    map.put("member_id", AppConfig2.memberId);
                    // Six values feed the signature, in this order: phone, pwd twice, code, appId,
                    // memberId.
                    map.put("sign", RequestUtils.getHttpSign(phone, pwd, pwd, code, AppConfig2.appId, AppConfig2.memberId));
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    Map params = new HashMap();
                    params.put("value", value);
                    Log.e("KyzhLoginUtils - PhoneRegister", "time: " + time + "appid: " + AppConfig2.appId + "member_id: " + AppConfig2.memberId);
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.phoneRegisterPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 200) {
                        listener.onSuccess(loginBean.getData());
                        // The phone number, not a user name, is what the conversion report
                        // receives.
                        reportRegister(phone);
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Fetches the account name for AppConfig2.memberId and passes only the username string to the
     * listener.
     */
    public static void fetchUserName(RequestListener<String> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {


            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map map = new HashMap();
                    // This request is not encrypted: the member_id map itself is the parameter
                    // set, with no "value" wrapper.
                    map.put("member_id", AppConfig2.memberId);
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.userNamePath, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    UserName userName = new Gson().fromJson(result.toString(), UserName.class);
                    if (userName.getCode() == 200) {
                        // A code-200 reply with no data object makes getData() null and
                        // getUsername throw, which ends in listener.error through the catch.
                        listener.onSuccess(userName.getData().getUsername());
                    } else {
                        listener.error(userName.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

   /**
    * Schedules the register event instead of sending it at once. new Handler() binds to the
    * calling thread's Looper, so the Runnable runs on that thread after
    * AppConfig2.registerReportDelay seconds times 1000, e.g. 3 becomes 3000 ms. If the calling
    * thread has no Looper the constructor throws and the empty catch drops the report without any
    * log.
    */
   public static void reportRegisterDelayed(String username) {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Report the registration to the ad conversion SDK after the configured delay in seconds
                    ConvertReportHelper.onEventRegister(username, true);
                }
            }, AppConfig2.registerReportDelay*1000);
        }catch (Exception e){}
    }

    /**
     * Registers a username account; on code 200 the caller receives the Data part and the username
     * is passed to the delayed register event.
     */
    public static void UsernameRegister(String username, String pwd, RequestListener<LoginBean.Data> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {


            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map map = new HashMap();
                    map.put("user_name", username);
                    map.put("passwd", pwd);
                    map.put("repasswd", pwd);
                    map.put("time", RequestUtils.getTime());
                    map.put("appid", AppConfig2.appId);
                    map.put("member_id", AppConfig2.memberId);
                    // The signature covers username, pwd twice, appId and memberId; time is sent
                    // in the body but not signed.
                    map.put("sign", RequestUtils.getHttpSign(username, pwd, pwd, AppConfig2.appId, AppConfig2.memberId));
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    Map params = new HashMap();
                    params.put("value", value);
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.usernameRegisterPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 200) {
                        listener.onSuccess(loginBean.getData());
                        reportRegister(username);
                    } else {
                        listener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Creates a sub-account for AppConfig2.smallAccount and hands the parsed SmallAdd to the
     * listener without checking its code, so the caller must inspect the code itself.
     */
    public static void smallAdd(RequestListener<SmallAdd> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {


            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
                LogU.getInstance("NET").e("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map map = new HashMap();
                    // smallAccount must be set before this call; if it is null, getUid throws, the
                    // catch below prints it and an empty string is returned.
                    map.put("small_id", AppConfig2.smallAccount.getUid());
                    map.put("appid", AppConfig2.appId);
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    Map params = new HashMap();
                    // The token is sent beside the ciphertext as its own parameter, not inside the
                    // encrypted value.
                    params.put("token", AppConfig2.token);
                    params.put("value", value);
                    return HttpClient.request(ApiUrls.baseUrl + ApiUrls.smallAddPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    SmallAdd smallAdd = new Gson().fromJson(result.toString(), SmallAdd.class);
                    // With no code check, an empty result from a failed request parses to null and
                    // reaches onSuccess as null instead of going to listener.error.
                    listener.onSuccess(smallAdd);
                } catch (Exception e) {
                    listener.error("解析异常aaa: " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }


}
