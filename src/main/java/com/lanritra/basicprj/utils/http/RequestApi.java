/*
 * Builds, signs and posts form requests to the SDK backend for login preparation, login check,
 * notices, order creation, login and role data reporting, and turns each reply into the caller's
 * class through HttpToolkit.dataSwitch. Request methods collect name-value pairs in a
 * RequestArrayList, and most also add a JSON channelParam built by MainSDK.setChannelParams. The
 * notice, order, login and role methods add a "flag" signature last. ChannelConfig.type drives two
 * switches: isV2Api picks the V2 URL and a 10-digit timestamp, and isConcatSign picks a plain
 * concatenated hash or the sorted getSign signature. Checked exceptions are rethrown unchecked
 * through sneakyThrow.
 */
package com.lanritra.basicprj.utils.http;

import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.common.UrlConstants;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.SignUtil;
import com.google.gson.JsonIOException;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own; shared settings are read from CsdkContants,
 * ChannelConfig and UserHelper on every call.
 */
public class RequestApi {
    /**
     * 登录前准备
     */
    public static Object beforeLogin(Class<?> clazz, String channelToken) {
        String time = isV2Api() ? getTime() : "" + System.currentTimeMillis();//时间戳：秒级（10位）或毫秒数（13位）
        String url = isV2Api() ? UrlConstants.loginPrepareUrlV2
                : UrlConstants.loginPrepareUrl;

        RequestArrayList<NameValuePair> message = new RequestArrayList<NameValuePair>();
        message.checkAndAdd(new BasicNameValuePair("time", time));
        message.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        message.checkAndAdd(new BasicNameValuePair("channelToken", channelToken));
        message.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        JSONObject params = new JSONObject();
        try {
            // The current millisecond time goes in as logintime before the channel SDK fills in
            // its own values.
            params.put("logintime", String.valueOf(System.currentTimeMillis()));
            JSONObject callJson = MainSDK.setChannelParams(params);
            // A null from setChannelParams ends the call with a null return and sends nothing, so
            // callers must handle null as well as a ResultWrapper.
            if (callJson == null) {
                Log.e("error", "登录前准备接口：channelParam is null");
                return null;
            }
            LogUtil.i(callJson.toString());
            // This request carries channelParam but no flag signature, unlike the notice, order,
            // login and role requests.
            message.checkAndAdd(new BasicNameValuePair("channelParam", callJson.toString()));
            String result = HttpToolkit.doPost(url, message);
            // The cast needs dataSwitch to return a ResultWrapper or null; any other type fails
            // here with ClassCastException.
            return (ResultWrapper) HttpToolkit.dataSwitch(result, clazz);
        } catch (Exception e) {
            // sneakyThrow never returns; it throws e itself, so a checked exception leaves this
            // method unwrapped, and the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    /**
     * 检查登录
     */
    public static Object checkLogin(Class<?> clazz, String pid, String token) {
        String url = isV2Api() ? UrlConstants.checkLoginUrlV2
                : UrlConstants.checkLoginUrl;
        // Sends just pid and token: no time, channel, channelParam or flag, and doPost sits
        // outside any try, so its exceptions propagate as they are.
        RequestArrayList<NameValuePair> message = new RequestArrayList<NameValuePair>();
        message.checkAndAdd(new BasicNameValuePair("pid", pid));
        message.checkAndAdd(new BasicNameValuePair("token", token));
        String result = HttpToolkit.doPost(url, message);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, clazz);
    }

    /**
     * 获得公告
     */
    public static Object getNoticeData(Class<?> clazz) {
        String time = isV2Api() ? getTime() : "" + System.currentTimeMillis();//时间戳：秒级（10位）或毫秒数（13位）
        String url = isV2Api() ? UrlConstants.noticeUrlV2 : UrlConstants.noticeUrl;
        RequestArrayList<NameValuePair> message = new RequestArrayList<NameValuePair>();
        message.checkAndAdd(new BasicNameValuePair("time", time));
        message.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        UserInfoBean info = UserHelper.getUserInfo();
        // username is sent only when a user is stored and has a non-empty name; otherwise the
        // request goes out without it.
        if (info != null && !TextUtils.isEmpty(info.getUsername())) {
            message.checkAndAdd(new BasicNameValuePair("username", UserHelper
                    .getUserInfo().getUsername()));
        }
        message.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        try {
            JSONObject params = new JSONObject();
            params.put("logintime", String.valueOf(System.currentTimeMillis()));
            JSONObject callJson = MainSDK.setChannelParams(params);
            if (callJson == null) {
                Log.e("error", "获取公告列表：channelParam is null");
                return null;
            }
            LogUtil.i(callJson.toString());
            message.checkAndAdd(new BasicNameValuePair("channelParam", callJson.toString()));

            if (isConcatSign()) {
                // The plain flag hashes PID, then time, then PKEY; for example PID "12" and time
                // "1700000000123" hash "121700000000123" followed by the key. Only this request
                // upper-cases the hash.
                String flag = SignUtil.sign(CsdkContants.PID
                        + time + CsdkContants.PKEY).toUpperCase();
                message.checkAndAdd(new BasicNameValuePair("flag", flag));
            } else {
                // getSign changes message in place: it drops blank values and sorts the rest by
                // name. The flag is added after that, so it is sent last and is not part of what
                // it signs.
                message.checkAndAdd(new BasicNameValuePair("flag", getSign(
                        message, CsdkContants.PKEY)));
            }
            String result = HttpToolkit.doPost(url, message);
            return (ResultWrapper) HttpToolkit.dataSwitch(result, clazz);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 下单接口
     */
    public static Object deepCreateOrder(Class<?> clazz, PayOrderInfoBean bean) {
        String time = isV2Api() ? getTime() : "" + System.currentTimeMillis();//时间戳：秒级（10位）或毫秒数（13位）
        String url = isV2Api() ? UrlConstants.createOrderUrlV2 : UrlConstants.createOrderUrl;
        RequestArrayList<NameValuePair> message = new RequestArrayList<NameValuePair>();
        message.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        message.checkAndAdd(new BasicNameValuePair("time", time));
        // order and username go in as given, while the text fields below are URL-encoded.
        message.checkAndAdd(new BasicNameValuePair("order", bean.getOrder()));
        message.checkAndAdd(new BasicNameValuePair("username", bean
                .getUserName()));
        try {
            // Empty names are replaced by a fixed placeholder, then encoded as UTF-8; the signed
            // value in getSign is this encoded text.
            message.checkAndAdd(new BasicNameValuePair("role",
                    URLEncoder
                            .encode(TextUtils.isEmpty(bean.getPlayerName()) ? "无角色名" : bean.getPlayerName(), "UTF-8")));
            message.checkAndAdd(new BasicNameValuePair("serverNum", bean
                    .getServerNum()));
            message.checkAndAdd(new BasicNameValuePair("serverName",
                    URLEncoder
                            .encode(TextUtils.isEmpty(bean.getServerName()) ? "无区服名" : bean.getServerName(), "UTF-8")));
            message.checkAndAdd(new BasicNameValuePair("extra", bean
                    .getExtra()));
            // The amount is turned into text by string concatenation, so its format is whatever
            // the bean's getter type prints.
            message.checkAndAdd(new BasicNameValuePair("amount", bean
                    .getAmount() + ""));
            // 渠道标识
            message.checkAndAdd(new BasicNameValuePair("channel",
                    CsdkContants.DEEP_CHANNEL));
            // 商品名称
            message.checkAndAdd(new BasicNameValuePair("subject",
                    URLEncoder.encode(TextUtils.isEmpty(bean.getProductName()) ? "无商品名" : bean.getProductName(), "UTF-8")));

            message.checkAndAdd(new BasicNameValuePair("sleve",
                    bean.getPlayerLevel()));
            message.checkAndAdd(new BasicNameValuePair("roleid", bean
                    .getPlayerCode()));
            message.checkAndAdd(new BasicNameValuePair("levename",
                    URLEncoder.encode(TextUtils.isEmpty(bean.getPlayerLevelName()) ? "无等级名" : bean.getPlayerLevelName(), "UTF-8")));
            message.checkAndAdd(new BasicNameValuePair("subjectDesc",
                    URLEncoder.encode(TextUtils.isEmpty(bean.getProductDesc()) ? "无商品简介" : bean.getProductDesc(), "UTF-8")));
            // currency falls back to "CNY" when empty and is not URL-encoded.
            message.checkAndAdd(new BasicNameValuePair("currency", TextUtils.isEmpty(bean.getCurrencyName()) ? "CNY" : bean.getCurrencyName()));
        } catch (Exception e1) {
            throw sneakyThrow(e1);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("logintime", String.valueOf(System.currentTimeMillis()));
            JSONObject callJson = MainSDK.setChannelParams(params);
            if (callJson == null) {
                Log.e("error", "数据采集接口：channelParam is null");
                return null;
            }
            LogUtil.i(callJson.toString());
            message.checkAndAdd(new BasicNameValuePair("channelParam", callJson.toString()));
            if (isConcatSign()) {
                // Order order of concatenation differs from the other requests: username, time,
                // PID, then PKEY.
                String flag = bean.getUserName() + time + CsdkContants.PID + CsdkContants.PKEY;
                flag = SignUtil.sign(flag);
                message.checkAndAdd(new BasicNameValuePair("flag", flag));
            } else {
                message.checkAndAdd(new BasicNameValuePair("flag", getSign(
                        message, CsdkContants.PKEY)));
            }
            String result = HttpToolkit.doPost(url, message);
            return (ResultWrapper) HttpToolkit.dataSwitch(result, clazz);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 登录
     *
     * @param openId 用户标识
     * @param token  用户登录token
     * @param time   登录时间
     */
    public static Object deepLogin(Class<?> clazz, String openId, String token,
                                   String time, String imei) {
        // timeNow is the request timestamp used for "time" and the signature; the time parameter
        // is the login time that goes into channel data.
        String timeNow = isV2Api() ? getTime() : "" + System.currentTimeMillis();//时间戳：秒级（10位）或毫秒数（13位）
        String url = isV2Api() ? UrlConstants.loginUrlV2 : UrlConstants.loginUrl;
        RequestArrayList<NameValuePair> message = new RequestArrayList<NameValuePair>();
        message.checkAndAdd(new BasicNameValuePair("openid", openId));
        message.checkAndAdd(new BasicNameValuePair("token", token));
        message.checkAndAdd(new BasicNameValuePair("imei", imei));
        message.checkAndAdd(new BasicNameValuePair("channel",
                CsdkContants.DEEP_CHANNEL));
        message.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        message.checkAndAdd(new BasicNameValuePair("time", timeNow));
        JSONObject callJson = new JSONObject();
        try {
            // Type 1 is outside 2 to 9, so this branch always uses the old URL, a 13-digit timeNow
            // and the plain concatenated flag. It passes an empty JSON object and sends the
            // result's logintime as shuhaigid instead of a channelParam.
            if (CsdkContants.DEEP_CHANNEL.equals("shuowan") && ChannelConfig.type == 1) {
                callJson = MainSDK.setChannelParams(callJson);
                if (callJson == null) {
                    Log.e("error", "登录接口：channelParam is null");
                    return null;
                }
                try {
                    // If callJson has no logintime key, getString throws org.json.JSONException,
                    // which reaches the outer catch and is rethrown through sneakyThrow; the
                    // caller's time is overwritten otherwise.
                    time = callJson.getString("logintime");
                } catch (JsonIOException e) {
                    e.printStackTrace();
                }
                // 渠道参数中的 logintime 作为 shuhaigid 参数传入
                message.checkAndAdd(new BasicNameValuePair("shuhaigid", time));
            } else {
                LogUtil.i(callJson.toString());
                // In every other case the caller's time is what the channel data carries as
                // logintime.
                callJson.put("logintime", time);
                callJson = MainSDK.setChannelParams(callJson);
                if (callJson == null) {
                    Log.e("error", "登录接口：channelParam is null");
                    return null;
                }
                message.checkAndAdd(new BasicNameValuePair("channelParam", callJson.toString()));
            }
            if (isConcatSign()) {
                // Signs the request timestamp timeNow, not the login time passed in.
                String flag = CsdkContants.PID + timeNow
                        + CsdkContants.PKEY;
                flag = SignUtil.sign(flag);
                message.checkAndAdd(new BasicNameValuePair("flag", flag));
            } else {
                message.checkAndAdd(new BasicNameValuePair("flag", getSign(
                        message, CsdkContants.PKEY)));
            }
            String result = HttpToolkit.doPost(url, message);
            return (ResultWrapper) HttpToolkit.dataSwitch(result, clazz);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 上报游戏角色数据
     */
    public static ResultWrapper deepSubmitGameData(Class<?> resultClass, String userName,
                                                   String playerLv, String playerCode, String playerName, String serverCode, String serverName) {
        // The whole body is inside the try, so checked exceptions from encoding, JSON and posting
        // all leave through sneakyThrow.
        try {
            String pid = CsdkContants.PID;
            String pkey = CsdkContants.PKEY;
            String time = isV2Api() ? getTime() : "" + System.currentTimeMillis();//时间戳：秒级（10位）或毫秒数（13位）
            String url = isV2Api() ? UrlConstants.submitGameDataUrlV2
                    : UrlConstants.submitGameDataUrl;

            RequestArrayList<NameValuePair> message = new RequestArrayList<NameValuePair>();
            message.checkAndAdd(new BasicNameValuePair("pid", pid));
            message.checkAndAdd(new BasicNameValuePair("username", userName));
            message.checkAndAdd(new BasicNameValuePair("time", time));
            // 游戏角色相关参数

            message.checkAndAdd(new BasicNameValuePair("roleID", playerCode));
            // playerName and serverName get no placeholder here, so both must be non-null, since
            // URLEncoder.encode fails on null.
            message.checkAndAdd(new BasicNameValuePair("role", URLEncoder
                    .encode(playerName, "UTF-8")));
            message.checkAndAdd(new BasicNameValuePair("level", playerLv));
            message.checkAndAdd(new BasicNameValuePair("server", serverCode));
            message.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder
                    .encode(serverName, "UTF-8")));
            message.checkAndAdd(new BasicNameValuePair("channel",
                    CsdkContants.DEEP_CHANNEL));
            JSONObject params = new JSONObject();
            params.put("logintime", String.valueOf(System.currentTimeMillis()));
            JSONObject callJson = MainSDK.setChannelParams(params);
            if (callJson == null) {
                Log.e("error", "聚合下单接口接口：channelParam is null");
                // Returns null without posting, as the other channel-param requests do.
                return null;
            }
            LogUtil.i(callJson.toString());
            message.checkAndAdd(new BasicNameValuePair("channelParam", callJson.toString()));
            if (isConcatSign()) {
                // Same PID, time, PKEY order as the notice and login signatures, but without
                // upper-casing.
                String flag = pid + time + pkey;
                flag = SignUtil.sign(flag);
                message.checkAndAdd(new BasicNameValuePair("flag", flag));
            } else {
                message.checkAndAdd(new BasicNameValuePair("flag", getSign(
                        message, CsdkContants.PKEY)));
            }
            String result = HttpToolkit.doPost(url, message);
            return (ResultWrapper) HttpToolkit.dataSwitch(result, resultClass);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * 生成签名
     */
    public static String getSign(
            RequestArrayList<NameValuePair> childs, String key) {
        // 去除参数value为空串的参数
        for (int i = 0; i < childs.size(); i++) {
            NameValuePair param = childs.get(i);
            LogUtil.i("参数详情:" + param.getName() + "=" + param.getValue() + "--end");
            // Values that are null, empty or only whitespace are removed, so they are neither
            // signed nor sent, and getValue is non-null for the loops below.
            if (strIsNull(param.getValue())) {
                // Steps back so the entry that slides into place i is checked too.
                childs.remove(i--);
            }
        }
        // String.compareTo orders names by character code, so a prefix sorts first and capitals
        // come before lower case: "channel" comes before "channelParam", and "serverName" before
        // "serverNum".
        Collections.sort(childs, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair first, NameValuePair second) {
                return first.getName().compareTo(second.getName());
            }
        });
        StringBuilder result = new StringBuilder();// 存储keyvalue连接起来的值,前面参数拼接最后拼接上key可以构成签名串
        // 拼接签名串(跳过值以@开头的参数)
        for (int i = 0; i < childs.size(); i++) {
            // Values starting with "@" stay in the list and are still sent, but are left out of
            // the signed text.
            if (!childs.get(i).getValue().startsWith("@")) {
                // Each pair ends with "&", so pid=12 and time=1700000000 give
                // "pid=12&time=1700000000&" before the key is appended.
                result.append(childs.get(i).getName() + "="
                        + childs.get(i).getValue() + "&");
            }
        }
        // 拼接key，最终构成签名串
        String signstr = result.toString() + "key=" + key;

        // The key is masked in the log, while the unmasked signstr is what gets hashed.
        LogUtil.i("签名之前:" + result.toString() + "key=***");
        String sig = SignUtil.sign(signstr);
        LogUtil.i("签名之后:" + sig);
        return sig;
    }

    /**
     * 获取时间戳（取 当前时间的毫秒数的前十位）
     */
    public static String getTime() {
        // While the millisecond count has 13 digits, its first ten equal whole seconds:
        // 1700000000123 becomes "1700000000". Shorter values are returned unchanged.
        String time = System.currentTimeMillis() + "";
        if (time.length() >= 10) {
            time = time.substring(0, 10);
        }
        return time;
    }

    /**
     * 判断字符串是否为空。 true：字符串为空。 false：字符串不为空。
     */
    public static boolean strIsNull(String str) {
        // trim makes whitespace-only strings count as empty, so " " is treated like null.
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否使用拼接参数直接签名的方式（否则按排序后的参数签名）
     */
    private static boolean isConcatSign() {
        // This switch is the exact complement of isV2Api. Types 2 to 9 use V2 URLs, a
        // 10-digit time and the sorted getSign signature. Every other type uses old URLs, a
        // 13-digit time and a plain concatenation. Change both switches together.
        switch (ChannelConfig.type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return false;
            default:
                return true;
        }
    }

    /**
     * 是否使用新版接口地址和秒级时间戳
     */
    private static boolean isV2Api() {
        // Types 0, 1 and 10 or above return false here, so they use the old URLs and millisecond
        // timestamps.
        switch (ChannelConfig.type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * 不声明受检异常，原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at runtime, so the original throwable,
        // checked or not, propagates without a throws clause; the RuntimeException return type
        // exists only so callers can write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
