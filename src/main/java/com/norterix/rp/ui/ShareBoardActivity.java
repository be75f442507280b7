package com.norterix.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norterix.rp.R;
import com.umeng.socialize.UMShareAPI;

/**
 * The share board, opened by the page's "fenxiang", the audio player and the reading-record SDK's
 * share: it offers WeChat friends, WeChat Moments, QQ and Weibo, and hands the title, content,
 * image ("ImgUrl") and link ("openurl") it was started with to the share service for the target
 * picked. Cancel, or any pick, closes the board.
 */
public class ShareBoardActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_board);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechat_circle).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String platform = null;
		switch (v.getId()) {
		case R.id.share_wechat:
			platform = "WEIXIN";
			break;
		case R.id.share_wechat_circle:
			platform = "WEIXIN_CIRCLE";
			break;
		case R.id.share_qq:
			platform = "QQ";
			break;
		case R.id.share_weibo:
			platform = "SINA";
			break;
		}
		if (platform != null) {
			Intent intent = getIntent();
			UMShareAPI.get(this).share(this, platform, intent.getStringExtra("title"),
					intent.getStringExtra("content"), intent.getStringExtra("ImgUrl"),
					intent.getStringExtra("openurl"));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
