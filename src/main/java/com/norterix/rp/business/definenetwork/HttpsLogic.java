/*
 * Singleton that performs the network actions behind Cordova plugin calls. Each public method
 * reads a request object from args[0], usually a "url" and a "P" parameter object, then runs an
 * asynchronous OkGo request or local work and answers through the CallbackContext. Progress and
 * success results set keepCallback so the JavaScript side can receive several messages. A static
 * isDownloading flag allows one APK download at a time, and the file name is kept in instance
 * fields that the download callback reads later. checkApk and VerifyApk work on files in the same
 * install directory.
 */
package com.norterix.rp.business.definenetwork;

import android.text.TextUtils;

import com.norterix.rp.util.AESUtils;
import com.norterix.rp.util.getNet;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.apache.cordova.util.AppLog;
import org.apache.cordova.util.CheckApk;
import org.apache.cordova.util.CordovaUtil;
import org.apache.cordova.util.InstallUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsLogic {
	/**
	 * The instance is created eagerly when the class loads, and the private constructor keeps it
	 * the sole instance.
	 */
	private static HttpsLogic httpsLogic = new HttpsLogic();
	/**
	 * This is set when a download starts and cleared in onSuccess or onError. While it is true,
	 * downloadApk returns without sending anything to its caller.
	 */
	private static boolean isDownloading = false;

	private HttpsLogic() {
	}

	public static HttpsLogic getInstance() {
		return httpsLogic;
	}

	/**
	 * Sends the "P" object as plain form fields (not multipart) to "url" and returns true at once;
	 * the body arrives later in onSuccess. args[0] must contain a "P" object, because JsonToMap
	 * iterates it directly.
	 */
	public boolean post(String action, JSONArray args,final CallbackContext callbackContext) {
		AppLog.D("NetWorkRequest:" + args.toString());
		JSONObject requestJSONObject = args.optJSONObject(0);
		String url = requestJSONObject.optString("url");
		JSONObject jsonObjectP = requestJSONObject.optJSONObject("P");
		getNet.ping("www.baidu.com");

		OkGo.<String> post(url)
				.tag(this)
				.params(JsonToMap(jsonObjectP))
				.isMultipart(false)
				.execute(new StringCallback() {
							 @Override
							 public void onSuccess(Response<String> response) {
								 String result = response.body();

								 AppLog.D("response.body():" + response.body());
								 // keepCallback stays true even on success, so this result does
								 // not release the JavaScript callback.
								 PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
								 pluginResult.setKeepCallback(true);
								 callbackContext.sendPluginResult(pluginResult);
							 }

							 @Override
							 public void onError(Response<String> response) {
								 super.onError(response);
								 AppLog.D("onError.code:" + response.code());
								 AppLog.D("onError.message:" + response.message());
								 // Only the message text reaches the caller; the HTTP code is
								 // logged and not passed on.
								 callbackContext.error(response.message());
							 }
						 });

		return true;
	}

    public void downloadApk(final String action, final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordovaInterface ) {
        // A second call while a download is running is dropped silently, and its callbackContext
        // receives neither success nor error.
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        JSONObject requestJSONObject = args.optJSONObject(0);
        String url = requestJSONObject.optString("url");
        JSONObject jsonObjectP = requestJSONObject.optJSONObject("P");
        // The name is kept in the shared field so onSuccess can report the same name that
        // FileCallback saved under. A later call overwrites it.
        filename = jsonObjectP.optString("filename");

        CordovaUtil cordovaUtil = new CordovaUtil();
        String destFileDir = cordovaUtil.getInstallDir();
        AppLog.D("downloadApk：" + destFileDir);

        OkGo.<File> get(url)
                .tag(this)
                .execute(new FileCallback(destFileDir, filename)
                {
                    @Override
                    public void onSuccess(Response<File> response) {

                        JSONObject jsonObject = null;
                        try {
                            // The JSON is built by concatenating unquoted values, which the
                            // lenient org.json parser accepts; for example, filename app.apk gives
                            // {progress:1,finish:true,filename:app.apk}. If parsing throws, the
                            // stack trace is printed and the result carries a null object.
                            jsonObject = new JSONObject("{progress:"+1+",finish:"+true + ",filename:"+filename+"}");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);

                        isDownloading = false;
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1, so halfway through the download this sends
                        // {progress:0.5,finish:false}.
                        AppLog.D("downloadProgress:" + progress.fraction);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject("{progress:"+progress.fraction+",finish:"+false+"}");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // The flag is cleared before the error is reported, so the caller can
                        // start a new download from its error handler.
                        isDownloading = false;
                        callbackContext.error(response.message());
                    }
                });



    }

	/**
	 * Encrypts the fixed token with an embedded RSA public key and sends it in headers along with
	 * the user id and name from "P". The result is not the body but the URL of the final network
	 * request, which is the address reached after any redirects.
	 */
	public boolean getfandnegurl(final String action, final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordovaInterface) {
		AppLog.D("getfandnegurl:" + args.toString());
		JSONObject requestJSONObject = args.optJSONObject(0);
		String url = requestJSONObject.optString("url");
		JSONObject jsonObjectP = requestJSONObject.optJSONObject("P");
		String token = "ACCESS_TOKEN";
		try {
			// These are X.509 SubjectPublicKeyInfo bytes, the form that X509EncodedKeySpec
			// expects.
			byte[] buff = Base64.decodeBase64("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZRsW7r00Blb/Ws/XUcbNMbUuuY+95yVLvRihxuQhAQFrAWfUEEQxpksQhY+pVMeFKEBeCNzXPB3w/NNmP9tlgKZssV0f1vD++bLlcsPQrIcwRMPjTHrVgJArPBSFYg/AMeWwYk8WBf0utB9UWzoV21FIeoGt3Op++0xtjMbUXyQIDAQAB".getBytes("UTF-8"));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keyspec = new X509EncodedKeySpec(buff);
			PublicKey publicKey = keyFactory.generatePublic(keyspec);

			// PKCS#1 v1.5 encryption padding is random, so the accessValue header differs on every
			// call even though the token is the same.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] bt = cipher.doFinal(token.getBytes("UTF-8"));

			String base64code = new String(Base64.encodeBase64(bt));
			// The pattern also matches empty runs, so replaceAll removes every whitespace
			// character and keeps the Base64 value on one header line.
			String regEx = "\\s*|\t|\r|\n";
			String replacement = "";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(base64code);
			String handledstr = m.replaceAll(replacement);

			OkGo.<String> get(url)
					.tag(this)
					.headers("accessKey","ACCESS_KEY")
					.headers("accessValue",handledstr)
					.headers("clientUserId",jsonObjectP.optString("userId"))
					.headers("clientUserName",jsonObjectP.optString("userName"))
					.execute(new StringCallback() {
								 @Override
								 public void onSuccess(Response<String> response) {
									 String result = response.body();

									 AppLog.D("response.body():" + response.getRawResponse().networkResponse().request().url().url().toString());
									 PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response.getRawResponse().networkResponse().request().url().url().toString());
									 pluginResult.setKeepCallback(true);
									 callbackContext.sendPluginResult(pluginResult);
								 }

								 @Override
								 public void onError(Response<String> response) {
									 super.onError(response);
									 AppLog.D("onError.code:" + response.code());
									 AppLog.D("onError.message:" + response.message());
									 callbackContext.error(response.message());
								 }
							 });
		} catch (Exception e) {
			// This catch covers key parsing, encryption and request setup. Failures of the request
			// itself arrive through onError instead.
			callbackContext.error(e.getMessage());
		}
		return true;
	}

	/**
	 * 跳转文轩平台接口
	 */
	public boolean getwenxuanurl(final String action, final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordovaInterface) {
		// Builds a query string from the user and key values plus the current time in
		// milliseconds. It encrypts the string with AESUtils using the caller's key and IV and
		// hashes the plain text with md5Decode32. It then returns "params=<URL-encoded
		// ciphertext>&sign=<hash>" without making any request.
		JSONObject params = args.optJSONObject(0);
		String userId = params.optString("userId");
		String userName = params.optString("username");
		String appkey = params.optString("appkey");
		String appsec = params.optString("appsec");
		String CRYPT_KEY = params.optString("CRYPT_KEY");
		String IV = params.optString("IV");

		String url = "appkey=" + appkey + "&appsec=" + appsec + "&timestamp=" + new Date().getTime() + "&userID=" + userId + "&userName=" + userName;
		String q = AESUtils.encrypt(url, CRYPT_KEY, IV);
		String sign = AESUtils.md5Decode32(url);
		String test = AESUtils.decrypt(q, CRYPT_KEY, IV);
		String test1 =AESUtils.md5Decode32(test);
		// An empty ciphertext or hash is reported as an error and is not sent back.
		if(q.equals("") ||sign.equals("") ){
			callbackContext.error("加密失败");
		}else {
			// The ciphertext is URL-encoded so it can be used as a query value; the hash is
			// appended unchanged.
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "params=" + URLEncoder.encode(q) + "&" + "sign=" + sign);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
		}
		return true;
	}


	public boolean getyougu(final String action, final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordovaInterface) {
		return true;
	}

	private String destFileDir;
	private String filename;

	String checkApkFilename;
	String checkApkFileDir;

	/**
	 * 安装已下载的APK
	 */
	public void checkApk(final String action, final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordovaInterface) {
		JSONObject requestJSONObject = args.optJSONObject(0);
		String url = requestJSONObject.optString("url");
		JSONObject jsonObjectP = requestJSONObject.optJSONObject("P");
		checkApkFilename = jsonObjectP.optString("filename");

		CordovaUtil cordovaUtil = new CordovaUtil();
		checkApkFileDir = cordovaUtil.getInstallDir();


		try {
			File apkFile = new File(checkApkFileDir,checkApkFilename);
			new InstallUtil().install(cordovaInterface.getActivity(),apkFile);
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}

	/**
	 * 验签
	 */
	public boolean VerifyApk(String Path, JSONObject serverJson, CordovaInterface cordovaInterface) {
		JSONObject jsonObjectData = null;


		// optInt returns 0 when the key is missing, so an absent rtn_code passes this check.
		if (serverJson.optInt("rtn_code") != 0) {
			System.out.println("msg----------------------------------" + serverJson.optString("msg"));
			return false;
		}
		jsonObjectData = serverJson.optJSONObject("data");

		String md5 = jsonObjectData.optString("md5");
		String sha = jsonObjectData.optString("sha");
		String crc = jsonObjectData.optString("crc");

		// All three digests must be present; if any one is empty, verification fails before the
		// file is read.
		if (TextUtils.isEmpty(md5) ||
				TextUtils.isEmpty(sha) ||
				TextUtils.isEmpty(crc)) {
			return false;
		}
		CheckApk checkApk = new CheckApk();


		// All three checks run even after one fails, and the result is true only when MD5, SHA and
		// CRC all match.
		boolean md5Yes = checkApk.apkVerifyWithMD5(cordovaInterface.getActivity(), md5, Path);
		boolean shaYes = checkApk.apkVerifyWithSHA(cordovaInterface.getActivity(), sha, Path);
		boolean crcYse = checkApk.apkVerifyWithCRC(cordovaInterface.getActivity(), crc, Path);

		boolean allTrue = md5Yes && shaYes && crcYse;

		return allTrue;
	}

	/**
	 * Flattens one level only: nested objects or arrays become their JSON text through optString,
	 * and a JSON null becomes the string "null". The HashMap does not keep the JSON key order.
	 */
	private Map<String, String> JsonToMap(JSONObject jsonObject) {
		Map<String, String> result = new HashMap<>();
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		String value = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			AppLog.D("JsonToMap.key:" + key);
			value = jsonObject.optString(key);
			AppLog.D("JsonToMap.value:" + value);
			result.put(key, value);
		}
		return result;
	}

}
