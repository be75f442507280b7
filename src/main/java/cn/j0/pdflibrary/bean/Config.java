/*
 * Gathers app-wide constants: activity request and result codes, storage folder paths, a
 * preferences key, book data type codes, device type names, font file names and a handler message
 * code. CutAndShareActivity always finishes with one of the RESULT_CODE_FOR_* values, so its
 * caller can tell confirm, preview, cancel and share exit apart.
 */
package cn.j0.pdflibrary.bean;

public class Config {
    public static final int REQUEST_CODE = 1001;
    public static final int RESULT_CODE = 1002;
    public static final int RESULT_CODE_FOR_SURE = 1004;
    public static final int RESULT_CODE_FOR_REVIEW = 1005;
    /**
     * CutAndShareActivity sends this for both its cancel button and a first Back press, so the
     * caller sees the same code for either.
     */
    public static final int RESULT_CODE_FOR_EXIT_CUT = 1006;
    public static final int RESULT_CODE_FOR_EXIT_SHARE = 1007;
    public static final int RESULT_CODE_FOR_MODIFY_HEAD = 1008;
    public static final String VERSION="1.1";                      //当前版本号
    /**
     * Each path starts and ends with a slash, so it can go straight after a storage root and
     * before a file name. CutAndShareActivity builds its page image folder as the SD card path
     * plus DATA_TMP_PATH plus "png/".
     */
    public static final String DATA_PATH="/J0Reader/";             //本地存储文件夹根目录
    public static final String DATA_TMP_PATH="/J0Reader/Tmp/";     //临时文件夹
    public static final String DATA_CACHE_PATH="/J0Reader/Cache/"; //缓存文件夹
    public static final String DATA_FONT_PATH="/J0Reader/Font/";   //字体文件夹

    /**
     * user info
     */
    public static final String SAVE_DATA="save_data";                      //保存数据
    public static final String USER_NAME_KEY="user_name";                  //当前用户名key

    /**
     * Book data type
     */
    public static final int BOOK_DATA_TYPE_COVER=1;    //封面
    public static final int BOOK_DATA_TYPE_CHAPTER=2;  //内容目录

    /**
     * Device
     */
    public static final String DEVICE_TYPE_PAD="AndroidPad";    //Pad设备类型名
    public static final String DEVICE_TYPE_PHONE="AndroidPhone";//Phone设备类型名

    /**
     * Font
     */
    public static final String FONT_ADOBEMINGSTD_LIGHT="AdobeMingStd-Light.otf";//其他OTF字体
    public static final String FONT_EU_BX="Eu-bx.ttf";          //特殊目录字体
    public static final String FONT_EU_BZ="Eu-bz.ttf";          //特殊目录字体
    public static final String FONT_EU_FX="Eu-fx.ttf";          //页码目录字体
    public static final String FONT_EU_FZ="Eu-fz.ttf";          //页码目录字体
    public static final String FONT_EU_HX="Eu-hx.ttf";          //选中目录字体
    public static final String FONT_EU_HZ="Eu-hz.ttf";          //选中目录字体

    /**
     * Handler Info
     */
    public static final int INFO_BOOK_DOWNLOAD_SUCESS=305;//书本下载成功
}
