/*
 * Fragment base that wires ButterKnife view binding, argument reading and event-bus registration
 * around subclass hooks. onBindViewBefore binds views and reads arguments, init then runs
 * initDataBefore, initView, initData and initListener in that order, onStart registers with
 * EventManager and doDestroy unbinds and unregisters. Helpers replace the fragment in a container
 * on the back stack and pop the back stack.
 */
package com.example.yougusdk.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selvenor.base.BasePresenter;
import com.selvenor.base.IBaseFragment;
import com.example.yougusdk.bean.BaseFragmentEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MVPBaseFragment<T extends BasePresenter> extends IBaseFragment {
	protected OnStartFragmentListener onStartFragmentListener;

	public interface OnStartFragmentListener{
		void onStart();
	}

	public void setOnStartFragmentListener(OnStartFragmentListener onStartFragmentListener){
		this.onStartFragmentListener=onStartFragmentListener;
	}

	protected Unbinder unbinder;
	protected Bundle mBundle;

	public MVPBaseFragment() {
	}

	/**
	 * 事件传入
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BaseFragmentEvent event) {
	}


	protected void startFragment(int containerId, Fragment fragment) {
		if (!fragment.isAdded()) {
			// The transaction goes on the back stack so back restores the previous fragment;
			// already added fragments are skipped, and the listener hears only of started
			// transactions.
			getFragmentManager().beginTransaction().addToBackStack(null).replace(containerId, fragment).commit();
			//监听Fragment跳转
			if (onStartFragmentListener!=null)onStartFragmentListener.onStart();
		}
	}
	/**
	 * 初始化View之前的
	 * 数据加载，此时View还未进行绑定
	 */
	public void initDataBefore() {
	}

	@Override
	protected void onBindViewBefore(View view) {
		super.onBindViewBefore(view);
		// The unbinder is kept so doDestroy can release these bindings.
		unbinder = ButterKnife.bind(this, mainView);
		mBundle = getArguments();
		if (mBundle != null) {
			// getBundle is an empty hook for subclasses to read mBundle, called only when
			// arguments exist.
			getBundle();
		}
	}

	protected void getBundle() {
	}

	@Override
	public void init() {
		initDataBefore();
		initView();
		initData();
		initListener();
	}

	/**
	 * 控制器点击事件
	 */
	public abstract void initListener();

	/**
	 * 初始化控制器
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart means onEventMainThread receives events only once the fragment
		// has started.
		EventManager.register(this);
	}

	@Override
	protected void doDestroy() {
		super.doDestroy();
		unbinder.unbind();
		EventManager.unregister(this);
	}

	/**
	 * 跳回Fragment源头
	 */
	protected void pupopAllStack() {
		//先全部出栈，再重新加回主页
		for (int i = getFragmentManager().getBackStackEntryCount(); i > 0; i--) {
			// Each pass pops one entry at once, as many times as entries were counted before the
			// loop, and then one more pop is queued.
			getFragmentManager().popBackStackImmediate();
		}
		getFragmentManager().popBackStack();
	}

	protected void pupopAllChildStack() {
		//先全部出栈，再重新加回主页
		for (int i = getChildFragmentManager().getBackStackEntryCount(); i > 0; i--) {
			getChildFragmentManager().popBackStackImmediate();
		}
		getChildFragmentManager().popBackStack();
	}
}
