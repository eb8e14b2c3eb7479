/*
 * Builds the requests for account actions and for posting to questions, sends them through
 * NetworkHelper and returns whatever the matching parser produces. Most methods build a query with
 * add, which drops empty values and URL-encodes the rest. They then pass the finished query to
 * MD5Sign, which appends an MD5 digest of that exact string plus a fixed suffix, and only then put
 * the base URL in front. login instead sends RSA-encrypted, Base64-encoded credentials in a POST
 * body. answer, getValidateCodeImage and the two-argument getUserInfo send GET URLs that carry no
 * signature.
 */
package com.drarono.carhousekeeper.api;

import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.carhousekeeper.db.model.UserLoginModel;
import com.drarono.carhousekeeper.db.model.ValidateCodeModel;
import com.drarono.carhousekeeper.interfaces.CancelableHttpTask;
import com.drarono.carhousekeeper.model.BbsUser;
import com.drarono.carhousekeeper.parser.AnswerParser;
import com.drarono.carhousekeeper.parser.RegisterParser;
import com.drarono.carhousekeeper.parser.UserAskInfoParser;
import com.drarono.carhousekeeper.parser.UserInfoParser;
import com.drarono.carhousekeeper.parser.UserLoginParser;
import com.drarono.carhousekeeper.parser.ValidateCodeParser;
import com.drarono.carhousekeeper.util.MD5Utils;
import com.drarono.carhousekeeper.util.NetworkHelper;
import com.drarono.carhousekeeper.util.RSA;
import com.drarono.carhousekeeper.util.RSABase64;
import com.drarono.template.commonlib.utils.ContextUtils;

import java.util.Map;

public class AccountAPI {

    private static final String TAG = "AccountAPI";

    private static final String BASE = "http://api.carapp.example/webapi/user.ashx";

    private static final String VCARD = "http://api.carapp.example/webapi/ValidateCodeImage.ashx";

    private static final String SUBJOIN = "http://api.carapp.example/webapi/askop.ashx";
    private static final String ANSWER = "http://api.carapp.example/webapi/askop.ashx?op=answer";

    private static final String LOGIN = "http://api.carapp.example/webapi/api.ashx";

    private static final String USERINFO = "?op=get";

    private static final String REGISTER = "?op=reg";

    private static final String USER_LINFO = "http://api.carapp.example/webapi/askuser.ashx?op=myinfo&token=";

    /**
     * 提问
     */
    public static Map<?, ?> subJoin(CancelableHttpTask httpTask, String content, String QuestionID, String token) throws Exception {
        // The query starts with "?op=subJoin" and is signed on its own, so the SUBJOIN base URL is
        // put in front only after signing and is not covered by the digest.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("?op=subJoin");
        add(urlBuilder, "&QuestionID=", QuestionID);
        add(urlBuilder, "&content=", content);
        // Parameters with empty values are left out by add; a null token, for example, gives a
        // query with no "&token=" at all, and the signature is taken over that shorter string.
        add(urlBuilder, "&proid=", "181");
        add(urlBuilder, "&appVer=", ContextUtils.getAppVersion());
        add(urlBuilder, "&token=", token);
        String url = SUBJOIN + MD5Sign(urlBuilder.toString());
        return NetworkHelper.doGet(httpTask, url, new AnswerParser());
    }

    public static Map<?, ?> answer(CancelableHttpTask httpTask, String content, String QuestionID, String token) throws Exception {
        StringBuilder url = new StringBuilder();
        // Unlike subJoin, this starts from a full URL that already holds "?op=answer" and is sent
        // without a sign parameter.
        url.append(ANSWER);
        add(url, "&QuestionID=", QuestionID);
        add(url, "&content=", content);
        add(url, "&proid=", "181");
        add(url, "&appVer=", ContextUtils.getAppVersion());
        add(url, "&token=", token);
        return NetworkHelper.doGet(httpTask, url.toString(), new AnswerParser());
    }

    public static ValidateCodeModel getValidateCodeImage(CancelableHttpTask httpTask) throws Exception {
        return NetworkHelper.doGet(httpTask, VCARD, new ValidateCodeParser());
    }

    /**
     * 注册
     * 
     * @param account
     * @param nickname
     * @param password
     */
    public static BbsUserModel register(CancelableHttpTask httpTask, String account, String nickname, String password) throws Exception {
        // REGISTER begins with "?op=reg", so once signed the string can be appended straight onto
        // BASE.
        StringBuilder urlBuilder = new StringBuilder(REGISTER);
        add(urlBuilder, "&uauth=", account);
        add(urlBuilder, "&uname=", nickname);
        add(urlBuilder, "&upass=", password);

        String sign = MD5Sign(urlBuilder.toString());
        String url = BASE + sign;
        return NetworkHelper.doGet(httpTask, url, new RegisterParser());
    }

    public static UserLoginModel login(CancelableHttpTask httpTask, String phone, String password, String validatecodeid, String validatecodedata) throws Exception {
        StringBuilder postDataBuilder = new StringBuilder();
        add(postDataBuilder, "method=", "bit.userlogin");
        // Each credential is RSA-encrypted, Base64-encoded with flag 0 and then URL-encoded by add
        // before going into the POST body.
        add(postDataBuilder, "&username=", RSABase64.encodeToString(RSA.encrypt(phone), 0));
        add(postDataBuilder, "&userpassword=", RSABase64.encodeToString(RSA.encrypt(password), 0));
        // The captcha pair is sent only when both values are non-null, and add still drops either
        // one if it is empty.
        if (null != validatecodeid && null != validatecodedata) {
            add(postDataBuilder, "&validatecodeid=", validatecodeid);
            add(postDataBuilder, "&validatecodedata=", validatecodedata);
        }
        return NetworkHelper.doPost(httpTask, LOGIN, postDataBuilder.toString(), new UserLoginParser());
    }

    public static BbsUserModel getUserInfo(CancelableHttpTask httpTask, String token) throws Exception {
        // The token is joined on without URL-encoding, and no signature is added.
        String url = USER_LINFO + token;
        System.out.println("requestUrl:" + USER_LINFO);
        return NetworkHelper.doGet(httpTask, url, new UserAskInfoParser());
    }

    /**
     * 根据TOKEN获取用户信息
     * 
     * @param token
     */
    public static BbsUser getUserInfo(String token) throws Exception {
        StringBuilder urlBuilder = new StringBuilder(USERINFO);
        // Here the token is encoded and the query is signed before BASE is put in front; this
        // overload uses the NetworkHelper.doGet that takes no cancelable task.
        urlBuilder.append("&token=").append(NetworkHelper.encode(token));
        String sign = MD5SignLogin(urlBuilder.toString());
        String url = BASE + sign;
        return NetworkHelper.doGet(url, new UserInfoParser());
    }

    /**
     * 追加参数
     * 
     * @param urlBuilder
     * @param param
     * @param value
     */
    private static void add(StringBuilder urlBuilder, String param, String value) {
        // A null or empty value skips the parameter name as well, so the query never carries a
        // bare "&name=".
        if (!TextUtils.isEmpty(value)) {
            urlBuilder.append(param).append(NetworkHelper.encode(value));
        }
    }

    /**
     * Appends "&sign=" and the MD5 of the string followed by a fixed suffix. For example,
     * "?op=reg&uauth=a" becomes "?op=reg&uauth=a&sign=" plus the digest of "?op=reg&uauth=a" with
     * the suffix. Because the digest covers the query exactly as sent, every parameter must be
     * added before this call.
     */
    private static String MD5Sign(String str) {
        String date = str;
        String sign = MD5Utils.getMD5(date + "SIGN_SECRET_PLACEHOLDER");
        return date.concat("&sign=").concat(sign);
    }

    /**
     * Same computation as MD5Sign, used for the token lookup in getUserInfo(String).
     */
    private static String MD5SignLogin(String str) {
        String date = str;
        String sign = MD5Utils.getMD5(date + "SIGN_SECRET_PLACEHOLDER");
        return date.concat("&sign=").concat(sign);
    }

}
