/*
 * Abstract activity base that binds a presenter type, keeps the instance registered with the
 * default EventBus from onStart until doDestroy, and sets up the status bar before subclass setup.
 * Its init sets the status bar, then calls initView, initData and initListener in that order.
 * Status bar handling branches on API level and, below Android M, on Flyme, MIUI or Meizu devices,
 * where vendor flags are set by reflection and failures are only printed.
 */
package com.example.yougusdk.base

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.selvenor.base.BasePresenter
import com.selvenor.base.IBaseActivity
import com.example.yougusdk.bean.BaseFragmentEvent
import com.example.yougusdk.utils.OsUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class MVPBaseActivity<T : BasePresenter<*>> : IBaseActivity<T>() {

    override fun onStart() {
        super.onStart()
        // onStart runs every time the activity returns to the foreground, and EventBus throws when
        // a subscriber is registered twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun doDestroy() {
        super.doDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()


    /**
     * Order matters: the status bar is set first, with a transparent color and dark icons, so
     * views, data and listeners are set up afterwards.
     */
    override fun init() {
        setStatusBar(true)
        initView()
        initData()
        initListener()
    }


    /**
     * 设置状态栏
     */
    protected open fun setStatusBar(isHighlight: Boolean) {
        // Color 0 is fully transparent, so content laid out under the bar shows through.
        setStatusBar(0, isHighlight)
    }

    protected open fun setStatusBar(color: Int, isHighlight: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            getWindow().decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            getWindow().statusBarColor = color
            // The assignment below replaces the earlier flags: highlight gives fullscreen layout
            // with dark icons, otherwise fullscreen layout with sticky immersive mode.
            if (isHighlight) {
                //修改颜色为浅色，同时图标变黑色
                getWindow().decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                //修改颜色为深色，同时图标变白色
                getWindow().decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Between Lollipop and M only these vendors are handled; on any other device the
            // window is left unchanged.
            if (OsUtil.isFlyme() || OsUtil.isMIUI() || ("Meizu" == Build.MANUFACTURER)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                getWindow().decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                getWindow().statusBarColor = color
                if (OsUtil.isFlyme() || "Meizu" == Build.MANUFACTURER) {  //flymeos单独成一派
                    setStatusBarFlymeUI(isHighlight)
                } else {
                    setStatusBarMiUi(isHighlight)
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below Lollipop the status bar color cannot be set, so only the translucent status
            // flag is added.
            val localLayoutParams = getWindow().attributes
            localLayoutParams.flags = localLayoutParams.flags or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS

        }
    }

    /**
     * 设置MIUI沉浸式状态栏
     *
     * @param isHighlight true:高亮（字体会变黑色），false:不高亮（字体为白色）
     */
    protected open fun setStatusBarMiUi(isHighlight: Boolean) {
        //获取Window对象
        try {
            val window: Window = getWindow()
            val clazz: Class<*> = window.javaClass
            val layoutParams: Class<*> = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field: Field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams) //暗色模式 深色 反之flag传0就是白色模式

            val extraFlagsMethod: Method = clazz.getMethod(
                "setExtraFlags", Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            // setExtraFlags takes a value and a mask; passing the flag as the value sets the
            // dark-icon bit, while passing 0 clears it.
            if (isHighlight) {
                //黑色模式
                extraFlagsMethod.invoke(
                    window, darkModeFlag,
                    darkModeFlag
                )
            } else {//白色模式
                extraFlagsMethod.invoke(window, 0, darkModeFlag)
            }
        } catch (e: Exception) {
            // On devices without these MIUI classes the lookup throws, and the bar is left as it
            // was.
            e.printStackTrace()
        }
    }

    /**
     * 设置魅族状态栏
     *
     * @param isHighlight true:高亮（字体变黑色），false:不高亮（字体为白色）
     */
    protected open fun setStatusBarFlymeUI(isHighlight: Boolean) {
        try {
            val window: Window = getWindow()
            //通过反射获取到flyme的相关字段
            val params = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val bit = darkFlag.getInt(null)
            // Example: if meizuFlags were 4 and bit were 1, highlight yields 5 and the other
            // branch yields 4.
            var value = meizuFlags.getInt(params)
            if (isHighlight) {//黑色模式
                value = value or bit
            } else {//白色模式
                value = value and bit.inv()
            }
            meizuFlags.setInt(params, value)
            // Assigning the attributes back is what makes the window apply the changed flags.
            window.attributes = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseFragmentEvent) {

    }
}
