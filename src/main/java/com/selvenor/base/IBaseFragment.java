/*
 * Provides a base AndroidX fragment that inflates getLayoutId(), attaches an optional presenter
 * and calls init once the view exists. Resume, pause and setUserVisibleHint are forwarded to a
 * FragmentUserVisibleController. The controller calls back into onVisibleToUserChanged, which
 * calls requestData and visibleToRefresh when the fragment becomes visible. The presenter is
 * released in onDestroyView and attached again on the next onCreateView. switchFragment and
 * replaceFragment swap child fragments in a container and track the shown one in
 * currentChildFragment.
 */
package com.selvenor.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvenor.manager.FragmentUserVisibleController;

import java.lang.ref.WeakReference;

public abstract class IBaseFragment<T extends BasePresenter> extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {

    public T             mPresenter;
    protected Context       mContext;

    protected String ClazzName = getClass().getSimpleName();
    protected Fragment      currentChildFragment = null;
    protected Handler mUiHandler;
    protected FragmentTransaction mTransaction = null;
    private FragmentUserVisibleController userVisibleController;

    public View mainView;
    /**
     * When true, requestData runs on every change to visible, not only the first one.
     */
    private boolean requestDataEveryTime = true;

    public void setRequestDataEveryTime(boolean requestDataEveryTime) {
        this.requestDataEveryTime = requestDataEveryTime;
    }

    public IBaseFragment() {
        mUiHandler = new UiHandler(this);
        // The controller is given this fragment twice, as the fragment it watches and as the
        // callback it reports to.
        userVisibleController = new FragmentUserVisibleController(this, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = inflater.inflate(getLayoutId(), container, false);
        mPresenter = ClassGetUtil.getClass(this, 0);
        mContext = getContext();
        if (mPresenter != null) {
            mPresenter.setV(this);
            mPresenter.mContext = mContext;
        }
        if (mainView != null) {
            onBindViewBefore(mainView);
        }

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is told the view is ready before init runs.
        userVisibleController.activityCreated();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleController.resume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view, not the fragment, so a fragment kept on the
        // back stack gets a new presenter in its next onCreateView.
        doDestroy();
    }

    protected boolean isAlive() {
        if (getActivity() == null) {
            return false;
        }
        // Returns false when the fragment is detached or its activity is finishing or destroyed.
        return !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    protected void doDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

    }


    public abstract void init();

    public abstract void requestData();

    public abstract int getLayoutId();

    /**
     * 切换子Fragment
     *
     * @param id       资源ID
     * @param fragment fragmnet
     * @param tag      tag
     */
    protected void switchFragment(int id, Fragment fragment, String tag) {
        // The transaction is begun before the null check, so a null fragment leaves mTransaction
        // holding an uncommitted transaction.
        mTransaction = getChildFragmentManager().beginTransaction();
        if (fragment == null) {
            return;
        }
        // Switching to the fragment already shown does nothing. For example, switching to A, then
        // B, then A again adds A, then hides A and adds B, then hides B and shows A again without
        // a new back-stack entry.
        if (currentChildFragment != fragment) {
            // The previous child is hidden and the incoming one shown.
            if (currentChildFragment != null) {
                mTransaction.hide(currentChildFragment);
            }
            currentChildFragment = fragment;
            if (!fragment.isAdded()) {
                mTransaction.add(id, fragment);
                mTransaction.addToBackStack(tag);
                mTransaction.show(fragment);
                mTransaction.commit();
            } else {
                mTransaction.show(fragment).commit();
            }
        }
    }

    //切换可以回退
    protected void replaceFragment(int id, Fragment fragment, String tag) {
        mTransaction = getChildFragmentManager().beginTransaction();
        if (fragment == null) {
            return;
        }
        if (currentChildFragment != fragment) {
            // The container's existing fragment is replaced and the change is put on the back
            // stack under tag, so back restores the previous one; currentChildFragment is not
            // changed back on pop.
            currentChildFragment = fragment;
            mTransaction.replace(id, fragment);
            mTransaction.addToBackStack(tag);
            mTransaction.show(fragment);
            mTransaction.commit();
        }
    }

    protected void popupAllChildStack() {
        // The count is read once, and each pop runs at once; the final popBackStack is queued.
        int count = getChildFragmentManager().getBackStackEntryCount();
        while (count > 0) {
            getChildFragmentManager().popBackStackImmediate();
            count--;
        }
        getChildFragmentManager().popBackStack();
    }

    protected void onBindViewBefore(View view) {

    }

    protected void handleUiMessage(Message msg) {

    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        // Becoming hidden does nothing here, and invokeInResumeOrPause is ignored.
        if (isVisibleToUser) {

            if (requestDataEveryTime) {
                requestData();
            }

            // Runs on every change to visible, even when requestDataEveryTime is false.
            visibleToRefresh();
        }
    }

    protected void visibleToRefresh() {

    }

    private static class UiHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the fragment alive; messages arriving after it
         * is collected are dropped.
         */
        private final WeakReference<IBaseFragment> mFragmentReference;

        public UiHandler(IBaseFragment fragment) {
            this.mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragmentReference.get() != null) {
                mFragmentReference.get().handleUiMessage(msg);
            }
        }
    }
}
