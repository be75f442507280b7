/*
 * Static helpers for Android screens and requests, sharing no state besides three public
 * constants. The toast methods all inflate one custom layout, and the Activity overloads post to
 * the UI thread. Press-effect methods come in apply/cancel pairs that tint or restore icons, text
 * colors and backgrounds. Three request builders sort parameter names and join non-blank values as
 * key=value&key=value; getSign appends the app key and hashes that string. The remaining methods
 * measure bars, decode sampled bitmaps, compress, serialize XML, lay out overlapping covers,
 * format sizes, and query device, network and version info.
 */
package cn.j0.pdflibrary.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.j0.pdflibrary.R;
import cn.j0.pdflibrary.bean.DeviceInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class AndroidUtil {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_VERSION = "1.0";

    /**
     * Shows msg for LENGTH_LONG in the my_toast layout, writing it into the TextViewInfo view.
     * Passing an Activity selects the overload below instead, since that is the more specific
     * type.
     */
    public static void showToast(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastRoot = inflater.inflate(R.layout.my_toast, null);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
        tv.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    // Activity中显示Toast
    public static void showToast(final Activity activity, final String msg) {
        // Posting to the UI thread lets callers on worker threads show the toast, because
        // inflation and show() both run inside the Runnable.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View toastRoot = inflater.inflate(R.layout.my_toast, null);
                Toast toast = new Toast(activity);
                toast.setView(toastRoot);
                TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
                tv.setText(msg);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();

            }
        });
    }

    // 居中显示
    public static void showToastInCenter(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View toastRoot = inflater.inflate(R.layout.my_toast, null);
                TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
                Toast toast = new Toast(activity);
                toast.setView(toastRoot);
                tv.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Centered with a downward y offset of UIHelper.dip2px(activity, 100) and a short
                // duration, unlike the two other toasts.
                toast.setGravity(Gravity.CENTER, 0, UIHelper.dip2px(activity, 100.0F));
                toast.show();
            }
        });
    }

    /* 设置显示按钮颜色 */
    public static void applyPressEffect4ImageView(int color, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // SRC_ATOP paints the color only over the drawable's opaque pixels, tinting the icon
            // while its transparent area stays clear; the cancel method removes the filter.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            imageView.invalidate();
        }
    }

    /* 移除点击时颜色改变效果的代码块 */
    public static void cancelPressEffect4ImageView(ImageView imageView) {
        // cancelPressEffect
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.clearColorFilter();
            imageView.invalidate();
        }
    }

    /**
     * Applies the same tint as applyPressEffect4ImageView and also swaps the box background to the
     * pressed variant; cancelPressEffect4ImageViewOfChangeTxtSize restores window_btn_bg.
     */
    public static void applyPressEffect4ImageViewOfChangeTxtSize(int color, ImageView imageView, RelativeLayout box) {
        // applyPressEffect
        box.setBackgroundResource(R.drawable.window_btn_bg_default_two);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            imageView.invalidate();
        }
    }

    public static void cancelPressEffect4ImageViewOfChangeTxtSize(ImageView imageView, RelativeLayout box) {
        // cancelPressEffect
        box.setBackgroundResource(R.drawable.window_btn_bg);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.clearColorFilter();
            imageView.invalidate();
        }
    }

    /**
     * id is a drawable resource placed above the button text. The pressed state uses gray text,
     * and cancelPressEffect4Button restores white.
     */
    public static void applyPressEffect4Button(Activity activity, Button button, int id) {
        // applyPressEffect
        Drawable drawableTop = activity.getResources().getDrawable(id);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        button.setTextColor(Color.parseColor("#6C6C6C"));
    }

    public static void cancelPressEffect4Button(Activity activity, Button button, int id) {

        Drawable drawableTop = activity.getResources().getDrawable(id);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        button.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Takes the top of the window's visible frame as the status bar height. If that is 0, it reads
     * status_bar_height from the platform's internal R$dimen class by reflection; any reflection
     * failure is printed and 0 is returned.
     */
    public static int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusHeight = visibleFrame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                // The field holds a resource id, which is then resolved to a pixel size.
                int statusBarId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(statusBarId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * Looks up the public android dimen resource by name; getIdentifier returns 0 when it is
     * absent, which gives a height of 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static void showSoftInput(Context context, final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The view is made focusable and focused before showSoftInput, which targets that view.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes at the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = AndroidUtil.calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /* 计算图片inSampleSize */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 2000x1000 image with 500x500 requested gives a height ratio of 2 and a width
        // ratio of 4. The smaller value, 2, is taken, so the image decodes at 1000x500. Images
        // already within both bounds keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /* 获取系统亮度 */
    public static int getScreenBrightness(Context context) {
        // Returns 0 if the setting cannot be read, after printing the exception.
        int screenBrightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /* 获取下载请求数据，按参数名排序拼接为key=value&key=value... */
    public static String getDownloadRequestData(HashMap<String, String> paramsMap, String appKey) {
        // Sorting the keys ascending makes the output independent of HashMap order. Values that
        // are blank after trimming are dropped; for example, {b=2, a=1, c=" "} gives a=1&b=2.
        List<String> keys = new ArrayList<>(paramsMap.keySet());
        Collections.sort(keys); // 将参数名进行排序
        boolean isFirstParam = true;
        String dataStr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = String.valueOf(paramsMap.get(key));

            if (!StrUtils.IsNullOrEmpty(value.trim()))
                if (isFirstParam) {
                    dataStr += key + "=" + value;
                    isFirstParam = false;
                } else
                    dataStr += "&" + key + "=" + value;
        }
        return dataStr;
    }

    /*获取签名sign的方法*/
    public static String getSign(Map<String, String> paramsMap, String appKey) {
        // Builds the same sorted string as getDownloadRequestData but also skips null values, then
        // appends appKey with no separator and hashes the result with StrUtils.md5. For example,
        // {b=2, a=1} with key K hashes a=1&b=2K. Any change to the order or the separators changes
        // the signature.
        List<String> keys = new ArrayList<>(paramsMap.keySet());
        Collections.sort(keys); // 将参数名进行排序
        boolean isFirstParam = true;
        String dataStr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (paramsMap.get(key) != null) { // 值null的参数名不参与运算
                String value = String.valueOf(paramsMap.get(key));

                if (!StrUtils.IsNullOrEmpty(value.trim()))
                    if (isFirstParam) {
                        dataStr += key + "=" + value;
                        isFirstParam = false;
                    } else
                        dataStr += "&" + key + "=" + value;
            }
        }
        // 最后拼接appkey
        dataStr += appKey;
        return StrUtils.md5(dataStr);
    }

    /* 根据颜色值获取对应的drawable资源id */
    public static int getDrawable(String hexColor) {
        // Keys must match exactly, in upper-case hex with the leading #, and only these six colors
        // are mapped.
        Map<String, Integer> map = new HashMap<>();
        map.put("#FFFFFF", R.drawable.btn_color1_circle);
        map.put("#DCD2BE", R.drawable.btn_color2_circle);
        map.put("#6A7E7F", R.drawable.btn_color3_circle);
        map.put("#D1A4FF", R.drawable.btn_color4_circle);
        map.put("#BAD5DC", R.drawable.btn_color5_circle);
        map.put("#55AAFF", R.drawable.btn_color6_circle);
        return map.get(hexColor);
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        String deviceId = UIHelper.getDeviceId(context);
        int versionCode = UIHelper.getVersionCode(context);
        String versionName = UIHelper.getVersionName(context);
        String osType = UIHelper.getOsType(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The resolution is width x height in pixels, for example 1080x1920.
        String resolution = dm.widthPixels + "x" + dm.heightPixels;
        String deviceType = UIHelper.getDeviceType(context);
        String deviceName = UIHelper.getDeviceName(context);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setVersionCode(versionCode);
        deviceInfo.setVersionName(versionName);
        deviceInfo.setOsType(osType);
        deviceInfo.setResolution(resolution);
        deviceInfo.setDeviceType(deviceType);
        deviceInfo.setDeviceName(deviceName);
        return deviceInfo;
    }

    public static String xml2string(Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance()
                .newTransformer();
        // The declared encoding is UTF-8, but toString() decodes the bytes with the platform
        // default charset.
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        DOMSource domSource = new DOMSource(doc);
        StreamResult result = new StreamResult(outputStream);

        transformer.transform(domSource, result);

        return outputStream.toString();
    }

    /* 以最高压缩级别压缩数据 */
    public static byte[] deflaterData(byte[] inputData) throws IOException {
        ByteArrayOutputStream bops = null;
        Deflater deflater = null;
        DeflaterOutputStream defops = null;
        BufferedOutputStream bufops = null;

        try {
            bops = new ByteArrayOutputStream();
            // BEST_COMPRESSION with nowrap false produces zlib-wrapped output, with header and
            // checksum, not raw deflate.
            deflater = new Deflater(Deflater.BEST_COMPRESSION, false);
            defops = new DeflaterOutputStream(bops, deflater);
            bufops = new BufferedOutputStream(defops);
            bufops.write(inputData, 0, inputData.length);
            // Closing the buffered stream flushes it into the deflater stream and closes that
            // stream, which finishes compression. toByteArray then returns the complete data,
            // since a ByteArrayOutputStream stays readable after close.
            bufops.close();
            defops.finish();

            return bops.toByteArray();
        } catch (IOException e) {
            // Rethrown as a new IOException that carries only the message.
            throw new IOException(e.getMessage());
        } finally {
            if (bops != null) {
                bops.close();
            }
            if (defops != null) {
                defops.close();
            }
            if (bufops != null) {
                bufops.close();
            }
            if (deflater != null) {
                // end() frees the Deflater's native memory; the stream does not do this for a
                // Deflater passed to it.
                deflater.end();
            }
        }
    }

    /* 计算最近阅读书籍列表的布局 */
    public static void calcRecentlyBooksLayout(List<ImageView> itemImgList, Context context, int listItemWidth) {
        // Lays the covers out as an overlapping row centered on the screen, with the first item
        // rightmost. Each item's params must be RelativeLayout.LayoutParams. margin is a tenth of
        // the item's measured width, so it is 0 before layout, and the items then sit edge to
        // edge.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        for (int i = 0; i < itemImgList.size(); i++) {
            ImageView item = itemImgList.get(i);
            int margin = item.getWidth() / 10;
            if (i == 0) {
                // The first item starts centered: a 1000 px screen and an item width of 200 give a
                // left margin of 400.
                int leftMargin = w_screen / 2 - listItemWidth / 2;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
                params.setMargins(leftMargin, 0, 0, 0);
                item.setLayoutParams(params);
            } else {
                // Each new item pushes all earlier items right by listItemWidth minus margin and
                // takes the previous item's old spot. With width 200 and margin 20, three items
                // end at 760, 580 and 400.
                for (int j = i - 1; j >= 0; j--) {
                    ImageView temp = itemImgList.get(j);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp.getLayoutParams();
                    int leftMargin = params.leftMargin + listItemWidth - margin;
                    params.setMargins(leftMargin, 0, 0, 0);
                    temp.setLayoutParams(params);
                }

                ImageView lastItem = itemImgList.get(i - 1);
                int leftMargin = ((RelativeLayout.LayoutParams) lastItem.getLayoutParams()).leftMargin;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
                leftMargin = leftMargin - listItemWidth + margin;
                params.setMargins(leftMargin, 0, 0, 0);
                item.setLayoutParams(params);
            }
        }

        // Shifts the whole row left so the gaps on both sides match. The right gap is
        // 1000-(760+200)=40 and the shift is (400-40)/2=180, giving 580, 400 and 220, with 220 px
        // free on each side.
        if (itemImgList.size() > 1) {
            ImageView lastItem = itemImgList.get(itemImgList.size() - 1);
            ImageView firstItem = itemImgList.get(0);
            RelativeLayout.LayoutParams paramsLast = (RelativeLayout.LayoutParams) lastItem.getLayoutParams();
            int width = w_screen - (((RelativeLayout.LayoutParams) firstItem.getLayoutParams()).leftMargin + listItemWidth);
            int leftMargin = (paramsLast.leftMargin - width) / 2;
            for (int i = 0; i < itemImgList.size(); i++) {
                ImageView temp = itemImgList.get(i);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp.getLayoutParams();
                int margin = params.leftMargin - leftMargin;
                params.setMargins(margin, 0, 0, 0);
                temp.setLayoutParams(params);
            }
        }
    }

    /* 获取字节数组 */
    public static byte[] getReqDataBytes(HashMap<String, String> paramsMap) {
        List<String> keys = new ArrayList<>(paramsMap.keySet());
        Collections.sort(keys); // 将参数名进行排序
        boolean isFirstParam = true;
        String dataStr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = String.valueOf(paramsMap.get(key));

            if (!StrUtils.IsNullOrEmpty(value.trim()))
                if (isFirstParam) {
                    dataStr += key + "=" + value;
                    isFirstParam = false;
                } else
                    dataStr += "&" + key + "=" + value;
        }
        // Builds the same string as getDownloadRequestData, encoded with the platform default
        // charset by getBytes().
        return dataStr.getBytes();
    }

    /* 获取带单位的大小。格式为xxx+单位 */
    public static String getDataSize(long bytes) {
        // Formats with two decimals and no forced leading zero: 1536 bytes gives 1.50K and 3 MiB
        // gives 3.00M. Sizes of 1 TiB or more give size:error.
        DecimalFormat df = new DecimalFormat("###.00");
        if (bytes < 1024)
            return bytes + "bytes";
        else if (bytes < 1024 * 1024)
            return df.format(bytes / 1024f) + "K";
        else if (bytes < 1024 * 1024 * 1024)
            return df.format(bytes / 1024f / 1024f) + "M";
        else if (bytes < 1024L * 1024 * 1024 * 1024)
            return df.format(bytes / 1024f / 1024f / 1024f) + "GB";
        else
            return "size:error";
    }

    /* 判断Android设备平板还是手机 */
    public static boolean isPad(Context context) {
        // True for the large and xlarge screen size classes, that is, size buckets LARGE and
        // above.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /* 判断是否联网 */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // False when the system service or an active network is missing, or when the network
            // is not in the CONNECTED state.
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    /**
     * 获取app版本号
     *
     */
    public static int getAppVersionCode(Context context) {
        // Returns 0 when the package is not found.
        int appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            appVersionCode = 0;
        }
        return appVersionCode;
    }
}
