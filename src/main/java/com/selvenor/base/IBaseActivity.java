/*
 * Provides a base activity that binds its layout with ButterKnife, registers itself with
 * ActivityUtil, and attaches an optional presenter before calling init. On the first start it
 * registers with EventBus and calls requestData once. When the activity is stopped while
 * finishing, it releases the presenter, unregisters from EventBus, pops the fragment back stack
 * and deregisters itself. Permission checks go through a lazily created PermissionManager, and the
 * result callback is routed to the listener given to askPermission. A UiHandler delivers messages
 * to handleUiMessage through a weak reference.
 */
package com.selvenor.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.selvenor.manager.ActivityUtil;
import com.selvenor.manager.PermissionManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class IBaseActivity<T extends BasePresenter> extends AppCompatActivity {
    protected boolean isFirst = false;
    public T mPresenter;
    protected OnPermissionRequestListener permissionRequestListener;
    protected PermissionManager permissionManager;
    protected Handler mUiHandler = new UiHandler(this);

    protected String ClazzName = getClass().getSimpleName();
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        ActivityUtil.getInstance().add(this);
        mContext = this;
        mPresenter = ClassGetUtil.getClass(this, 0);
        if (mPresenter != null) {
            mPresenter.setV(this);
            mPresenter.mContext = this;
        }

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first so that init, run again here, reads the new intent through
        // getIntent.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart repeats on every return to the foreground, so the isRegistered check keeps
        // EventBus from seeing a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!isFirst) {
            requestData();
            isFirst = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs at stop only when finishing, so a stop from backgrounding keeps the
        // presenter and EventBus subscription.
        if (isFinishing()) {
            doDestroy();

        }
    }

    public abstract int getLayoutId();

    protected void doDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        popupAllStack();
        ActivityUtil.getInstance().remove(this);

    }

    public abstract void init();

    public abstract void requestData();


    /**
     * 查询是否缺少权限
     *
     * @param necessaryPermissions 需要的权限
     * @return 是否缺少权限
     */
    public boolean queryPermission(String[] necessaryPermissions) {
        // Created on first use and reused, so onRequestPermissionsResult depends on a prior
        // queryPermission or askPermission call having built it.
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }
        permissionManager.setNecessaryPermissions(necessaryPermissions);
        return permissionManager.isLackPermission();
    }

    public void askPermission(String[] permissionsArray, OnPermissionRequestListener permissionRequestListener) {
        this.permissionRequestListener = permissionRequestListener;
        // When nothing is missing, onSuccess is called right away and no system request is made.
        if (queryPermission(permissionsArray)) {
            permissionManager.requestPermissions();
        }else {
            this.permissionRequestListener.onSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome comes from the manager's own state, not from grantResults. Only
        // PermissionManager.REQUEST_CODE is acted on, and any other code is ignored.
        int permissionsCode = permissionManager.getShouldShowRequestPermissionsCode();

        if (requestCode == PermissionManager.REQUEST_CODE) {
            if (permissionsCode == PermissionManager.REFUSED) {
                permissionRequestListener.onFailure(false);
            } else if (permissionsCode == PermissionManager.REFUSED_FOREVER) {
                permissionRequestListener.onFailure(true);
            } else {
                permissionRequestListener.onSuccess();
            }
        }
    }

    protected void popupAllStack() {
        // The count is read once, and each pop runs at once; the final popBackStack is queued.
        // This uses the platform fragment manager, not the AndroidX one.
        int count = getFragmentManager().getBackStackEntryCount();
        while (count > 0) {
            getFragmentManager().popBackStackImmediate();
            count--;
        }
        getFragmentManager().popBackStack();
    }

    protected String getValues(String values, String defaultStr) {
        // Null or empty input falls back, so getValues(null, "-") and getValues("", "-") both
        // return "-".
        return TextUtils.isEmpty(values) ? defaultStr : values;
    }

    protected String getValues(String values) {
        return TextUtils.isEmpty(values) ? "" : values;
    }

    public interface OnPermissionRequestListener {
        void onSuccess();

        void onFailure(boolean isForever);
    }

    protected void handleUiMessage(Message msg) {

    }

    /**
     * The weak reference keeps queued messages from holding the activity; once it is collected,
     * messages are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<IBaseActivity> mActivityReference;

        UiHandler(IBaseActivity activity) {
            mActivityReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityReference.get() != null) {
                mActivityReference.get().handleUiMessage(msg);
            }
        }
    }


    /**
     * mContext is set in onCreate, so calling this earlier fails with a null reference.
     */
    protected Drawable getDrawableRes(int resId) {
        return this.mContext.getResources().getDrawable(resId);
    }



}
