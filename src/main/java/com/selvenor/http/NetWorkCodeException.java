/*
 * Turns any Throwable from a request into a ResponseThrowable that carries a numeric code and a
 * Chinese message. getResponseThrowable logs the raw error first. It then checks the error's type
 * in this order: Retrofit HttpException, ServerException, parse errors, connection errors, TLS
 * handshake errors, and a catch-all network error. Two factory methods build fixed
 * ResponseThrowables for local IO failures and for a stopped endpoint.
 */
package com.selvenor.http;

import android.net.ParseException;

import com.selvenor.utils.locallog.LocalLog;
import com.google.gson.JsonParseException;

import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络返回码异常处理
 */

public class NetWorkCodeException {
  /**
   * 请求错误
   */
  private static final int UNAUTHORIZED = 401;
  private static final int FORBIDDEN = 403;
  private static final int NOT_FOUND = 404;
  private static final int REQUEST_TIMEOUT = 408;

  /**
   * 服务器错误
   */
  private static final int INTERNAL_SERVER_ERROR = 500;
  private static final int BAD_GATEWAY = 502;
  private static final int SERVICE_UNAVAILABLE = 503;
  private static final int GATEWAY_TIMEOUT = 504;

  /**
   * 未知(本地错误)
   */
  public static final int UNKNOWN = 1000;
  /**
   * 解析错误
   */
  public static final int PARSE_ERROR = 1001;
  /**
   * 网络错误
   */
  public static final int NETWORD_ERROR = 1002;
  /**
   * http接口协议错误(非服务端错误)
   */
  public static final int HTTP_ERROR = 1003;

  /**
   * 证书验证失败
   */
  public static final int SSL_ERROR = 1005;

  /**
   * For example, an HttpException with status 503 yields code 1003 and the "resources
   * insufficient, try later" message. Status 418 matches no case and gets the default "http
   * unknown error" message.
   */
  public static ResponseThrowable getResponseThrowable(Throwable e) {
    LocalLog.writeInfo("服务器返回的原始错误提示：", e.toString(), true);
    if (e instanceof HttpException) {
      HttpException httpException = (HttpException) e;
      ResponseThrowable ex = new ResponseThrowable();
      switch (httpException.code()) {
        case UNAUTHORIZED:
          ex.throwMessage = "未经许可";
          break;
        case FORBIDDEN:
          ex.throwMessage = "拒绝请求";
          break;
        case NOT_FOUND:
          ex.throwMessage = "找不到";
          break;
        case REQUEST_TIMEOUT:
          ex.throwMessage = "请求超时";
          break;
        case GATEWAY_TIMEOUT:
          ex.throwMessage = "网关超时";
          break;
        case INTERNAL_SERVER_ERROR:
          ex.throwMessage = "内部服务错误";
          break;
        case BAD_GATEWAY:
          ex.throwMessage = "网关错误（bad get way）";
          break;
        case SERVICE_UNAVAILABLE:
          ex.throwMessage = "服务资源不足，请稍后再试";
          break;
        default:
          ex.throwMessage = "http未知错误";
          break;
      }
      // The HTTP status only picks the message, and every status ends with code HTTP_ERROR, so
      // callers cannot tell a 404 from a 500 by code.
      ex.code = HTTP_ERROR;
      return ex;
    } else if (e instanceof ServerException) {
      ServerException resultException = (ServerException) e;
      ResponseThrowable ex = new ResponseThrowable();
      // The server's own code passes through unchanged. Its message is appended after a fixed
      // prefix, and string concatenation turns a null message into the text "null".
      ex.code = resultException.code;
      ex.throwMessage = "服务器内部错误-》" + resultException.message;
      return ex;
    } else if (e instanceof JsonParseException
      || e instanceof JSONException
      || e instanceof ParseException) {
      ResponseThrowable ex = new ResponseThrowable();
      ex.code = PARSE_ERROR;
      ex.throwMessage = "解析错误";
      return ex;
    } else if (e instanceof ConnectException) {
      ResponseThrowable ex = new ResponseThrowable();
      ex.code = NETWORD_ERROR;
      ex.throwMessage = "连接失败";
      return ex;
    } else if (e instanceof SSLHandshakeException) {
      ResponseThrowable ex = new ResponseThrowable();
      ex.code = SSL_ERROR;
      ex.throwMessage = "证书验证失败";
      return ex;
    } else {
      // Any other Throwable, such as a socket timeout, is reported with the same NETWORD_ERROR
      // code as a refused connection.
      ResponseThrowable ex = new ResponseThrowable();
      ex.code = NETWORD_ERROR;
      ex.throwMessage = "网络错误";  //均视为网络错误
      return ex;
    }
  }

  public static ResponseThrowable getLocalThrowable() {
    ResponseThrowable ex = new ResponseThrowable();
    ex.code = UNKNOWN;
    ex.throwMessage = "本地IO错误";
    return ex;
  }


  /**
   * 获得404的错误信息
   */
  public static ResponseThrowable getStopServiceThrowable() {
    ResponseThrowable ex = new ResponseThrowable();
    // This uses the HTTP status 404 as the code, whereas getResponseThrowable reports HTTP
    // failures as 1003.
    ex.code = NOT_FOUND;
    ex.throwMessage = "该接口已停止正常的服务";
    return ex;
  }

  /**
   * 约定异常
   */
  public static class ServerException extends RuntimeException {
    public int code;
    /**
     * This field is separate from RuntimeException's detail message, and getMessage() is not
     * overridden. With the implicit no-arg constructor, getMessage() therefore returns null.
     */
    public String message;
  }

  /**
   * 异常
   */
  public static class ResponseThrowable extends Exception {
    public int code;
    public String throwMessage;

    public int getCode() {
      return code;
    }

    public void setCode(int code) {
      this.code = code;
    }

    @Override
    public String getMessage() {
      return throwMessage;
    }

    public void setThrowMessage(String throwMessage) {
      this.throwMessage = throwMessage;
    }

    @Override
    public String toString() {
      return "ResponseThrowable{" +
        "code=" + code +
        ", throwMessage='" + throwMessage + '\'' +
        '}';
    }
  }


}
