package cn.j0.reader;

import android.app.Application;
import android.content.Context;

import org.geometerplus.ReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.xutils.x;

/**
 * The reader side's application: keeps the application context for the readers and sets up xUtils,
 * which the readers' downloads and images run on.
 */
public class J0ReaderApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        x.Ext.init(this);
        new ZLibrary(this);
        ReaderApp.nativeAgent = System.getProperty("http.agent");
    }
}
