/*
 * Provides a base DialogFragment that builds its own Dialog from a subclass layout, window size,
 * gravity and theme. It also attaches an optional presenter. The framework calls onCreateDialog
 * first: it runs the subclass's initDialog hook, inflates getLayoutId(), wires the presenter and
 * back key, and sizes the window. Then onActivityCreated reads arguments and calls initView,
 * initData and initListener in that order, and each onResume may call requestData. The isShow flag
 * is shared by the show and dismiss methods, so repeated shows or dismisses are ignored until the
 * state flips.
 */
package com.selvenor.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.yougusdk.R;

import java.lang.reflect.Field;

public abstract class BaseFragmentDialog<T extends BasePresenter> extends DialogFragment {

    protected View mView;
    protected Context mContext;
    protected OnViewClickListener listener;
    /**
     * Filled in onCreateDialog from ClassGetUtil.getClass(this, 0), and can be null, in which case
     * no view is attached to it.
     */
    public    T                                 mPresenter;

    protected Bundle mBundle;
    /**
     * Set by show and showAllowingStateLoss and cleared only by the two dismiss overrides here, so
     * it gates double adds and double dismisses.
     */
    protected boolean isShow = false;
    /**
     * Defaults to true, which makes onCreateDialog replace mTheme with the full-screen style; a
     * custom setTheme value only survives when setFullScreen(false) is called first.
     */
    private boolean isFullScreen = true;
    private int mTheme;
    private int mGravity = Gravity.NO_GRAVITY;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * While true, every onResume calls requestData; onCreateDialog sets it back to true, so
     * setRequest(false) only lasts until the dialog is built again.
     */
    private boolean request = true;

    public void setRequest(boolean request) {
        this.request = request;
    }



    public interface OnViewClickListener{
       void onViewClick(View v);

    }


    protected OnDismissListener dismissListener;



    public interface OnDismissListener {
        void onDismissListener();
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    public BaseFragmentDialog() {
        mTheme = R.style.fragment_dialog_default_screen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before any configuration field is read, so a subclass may call setFullScreen,
        // setWidth, setHeight or setGravity here and have it apply to this dialog.
        initDialog();
        request = true;

        if (isFullScreen) {
            //全屏
            mTheme = R.style.fragment_dialog_full_screen;
        }

        // Inflated with a null parent, so the root's layout params come from the MATCH_PARENT
        // params passed to setContentView below.
        mView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The click listener is read at click time, so setListener works even after the dialog is
        // built; with no listener, clicks do nothing.
        mView.setOnClickListener(v -> {
            if (listener!=null){
                listener.onViewClick(v);
            }
        });



        mPresenter = ClassGetUtil.getClass(this, 0);
        if (mPresenter != null) {
            mPresenter.setV(this);
        }
        Dialog dialog = new Dialog(mContext, mTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, layoutParams);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


            // The key check ignores the action, so back fires on both press and release; the
            // second call finds isShow false and does nothing, and returning true stops the
            // default cancel handling.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //如果返回键出发dismiss事件则认为按返回键dialog消失
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        //获取Window
        final Window window = dialog.getWindow();
        // Width and height default to MATCH_PARENT, so without setWidth or setHeight the window
        // fills the screen.
        window.setLayout(mWidth, mHeight);
        window.setGravity(mGravity);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBundle = getArguments();
        // getBundle runs only when arguments were supplied, and always before initView, so views
        // can read values that getBundle stored.
        if (mBundle != null) {
            getBundle();
        }
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (request){
            requestData();
        }

    }

    /**
     * The tag is the simple class name, so two instances of one subclass share a tag in the
     * manager.
     */
    public void show(FragmentManager manager) {
        if (!isShow) {
            super.show(manager, getClass().getSimpleName());
            isShow = true;
        }
    }

    public void showAllowingStateLoss(FragmentManager manager) {
        if (!isShow) {
            newShow(manager);
            isShow = true;
        }
    }

    /**
     * Sets the DialogFragment fields on the direct superclass of the runtime class before
     * committing the add. If either field is not found, the stack trace is printed, the flags stay
     * unchanged and the add is still committed, allowing state loss.
     */
    private void newShow(FragmentManager manager) {
        try {
            //Reflex to hack cannot be new show issue
            Field dismissed = getClass().getSuperclass()
                    .getDeclaredField("mDismissed");
            Field shown = getClass().getSuperclass()
                    .getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Only this path calls dismissListener; dismissAllowingStateLoss resets isShow without
        // notifying it.
        if (isShow) {
            super.dismiss();
            isShow = false;
            if (dismissListener != null) {
                dismissListener.onDismissListener();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShow) {
            super.dismissAllowingStateLoss();
            isShow = false;
        }
    }

    /*

     *view绑定之后,获取bundle

     */
    protected void getBundle() {

    }

    public abstract int getLayoutId();

    protected abstract void initDialog();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void requestData();

    /**
     * Releases the presenter through onDestroy; nothing in this class calls it, so a subclass has
     * to.
     */
    protected void doDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }



    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setTheme(int mTheme) {
        this.mTheme = mTheme;

    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }



    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public void setGravity(int mGravity) {
        this.mGravity = mGravity;

    }
}
