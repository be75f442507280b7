/*
 * Sets up the process-wide OkGo client once, from the constructor. Timeouts, a database-backed
 * cookie jar, TLS and hostname checking go onto an OkHttpClient.Builder, and the built client is
 * installed in OkGo with caching and retries turned off. The isHttps flag chooses between platform
 * trust alone and a client certificate read from a BKS asset with certPassword. Setup errors are
 * printed and swallowed, which leaves OkGo without this configuration.
 */
package com.norterix.rp.business.definenetwork;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpUtil {

    private boolean isHttps;
    private String certName;
    private String certPassword;
    private Application application;

    public OkHttpUtil(Application application, boolean isHttps, String certName, String certPassword) {
        this.application = application;
        this.isHttps = isHttps;
        this.certName = certName;
        this.certPassword = certPassword;
        // This is called last so that every field it reads is already set. Each new instance
        // re-applies the global OkGo settings.
        initOkGo();
    }

    /**
     * OkGo初始化全局参数
     */
    private void initOkGo() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            //log相关（拦截器未加入builder）
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("sxgw");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);

            //全局的读取超时时间
            builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);

            //全局的写入超时时间
            builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);

            //全局的连接超时时间
            builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);

            //使用数据库保持cookie，如果cookie不过期，则一直有效
            builder.cookieJar(new CookieJarImpl(new DBCookieStore(application.getApplicationContext())));

            //https相关设置
            //使用系统默认的证书校验
            X509TrustManager trustManager = platformTrustManager();
            HttpsUtils.SSLParams defaultSslParams = HttpsUtils.getSslSocketFactory(trustManager);
            //读取预埋的bks证书（仅在使用客户端证书时）
            InputStream inputStream = isHttps ? application.getApplicationContext().getAssets().open(certName) : null;
            //使用bks证书和密码管理客户端证书
            HttpsUtils.SSLParams certSslParams = isHttps ? HttpsUtils.getSslSocketFactory(inputStream , certPassword, trustManager) : null;

            // Only the params matching isHttps were built, so the dereference below always uses a
            // non-null value.
            HttpsUtils.SSLParams sslParams = !isHttps ? defaultSslParams : certSslParams;
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
            //配置https的域名匹配规则
            builder.hostnameVerifier(new SafeHostnameVerifier());

            OkGo.getInstance().init(application)
                    .setOkHttpClient(builder.build())
                    .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                    .setCacheTime(-1)     //全局统一缓存时间
                    .setRetryCount(0);        //全局统一超时重连次数，不重连
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null KeyStore makes the factory load the platform's default CA set. The first
     * X509TrustManager found is returned and is used both on the default path and as the server
     * trust on the certificate path.
     */
    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * Delegates to the platform's default verifier, so the hostname must match the certificate the
     * server presents.
     */
    private class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
