/*
 * Builds OkHttp request bodies. For JSON, the caller's object goes into a BodyDataWrap together
 * with a session id and is serialised with GsonUtils. The normal path reads the session id from
 * SpUtils under "sessionId", and the deprecated fake path uses a fixed string. File helpers give a
 * raw file body and a multipart part.
 */
package com.selvenor.http;

import com.selvenor.http.gson.GsonUtils;
import com.selvenor.utils.SpUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * okhttp参数包裹类,加上sessionId
 */
public class ParamHelper {

  /**
   * 获取okhttp文件请求体
   */
  public static RequestBody getOkHttpFileBody(File file) {
    return RequestBody.create(MediaType.parse("image/file"), file);
  }

  /**
   * 获取okhtp多文件上传请求体
   *
   * @param file  要二进制上传的file
   */
  public static MultipartBody.Part getOkHttpFile(File file) {
    // The form field name is fixed as "opusFile", and the part's filename is the local file's
    // name.
    return MultipartBody.Part.createFormData("opusFile", file.getName(), getOkHttpFileBody(file));
  }

  /**
   * 获取okhtp的RequestBody，用于post json body的请求
   *
   * @param tObj 封装好的参数对象
   */
  public static <T> RequestBody getOkHttpBody(T tObj) {
    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    // The argument order is create(String, MediaType), unlike the create(MediaType, File) form
    // used for files above.
    return RequestBody.create(getParameter(tObj), mediaType);
  }

  /**
   * 获取json字符传化的参数
   *
   * @param tObj 封装好的参数对象
   */
  public static <T> String getParameter(T tObj) {
    BodyDataWrap<T> dataWrap = new BodyDataWrap<>();
    dataWrap.setSessionId(SpUtils.load("sessionId"));
    dataWrap.setData(tObj);
    return GsonUtils.toJsonString(dataWrap);
  }

  /**
   * 获取okhtp的RequestBody，用于post json body的请求
   *
   * @param tObj 封装好的参数对象
   */
  @Deprecated
  public static <T> RequestBody getFakeOkHttpBody(T tObj) {
    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    return RequestBody.create(getFakeParameter(tObj), mediaType);
  }

  /**
   * 获取使用固定sessionId的参数，用于模拟接口
   *
   * @param tObj 封装好的参数对象
   */
  @Deprecated
  public static <T> String getFakeParameter(T tObj) {
    BodyDataWrap<T> dataWrap = new BodyDataWrap<>();
    dataWrap.setSessionId("zybzybzybzyb");
    dataWrap.setData(tObj);
    return GsonUtils.toJsonString(dataWrap);
  }

}
