/*
 * A playback screen for a list of audio items. It reads the item list and session values from the
 * launching intent, then shows the current item's title, reader, cover and a blurred background.
 * Play, pause, next, previous, seek and list choices go to a service as intents carrying the url,
 * index, session extras and a numeric "moving" code. The service reports back by broadcasts that
 * MusicReceiver turns into text, time, seek bar and icon updates. Almost all state sits in static
 * fields shared by the instance methods, the static helpers and the receiver, so init must run
 * before anything that reads views or lists.
 */
package com.norterix.rp.activtiy;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norterix.rp.R;
import com.norterix.rp.bean.MediaItem;
import com.norterix.rp.service.PlayService;
import com.norterix.rp.ui.ShareBoardActivity;
import com.norterix.rp.util.BlurTransformation;
import com.norterix.rp.util.MediaUtil;
import com.norterix.rp.util.MusicInfo;
import com.norterix.rp.util.RoundImageView;
import com.jauker.widget.BadgeView;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.cordova.CordovaActivity;

public class MusicActivty extends CordovaActivity implements View.OnClickListener {
	/************************* 属性和组件的定义区域 *********************************/

	public static ImageButton playbutton, nextbutton, prebutton, listbutton, dianzanbutton,fenxiangbutton, zanbutton,pinglunbutton, modebutton;
	public static ImageButton backButton2, exitButton;
	public static TextView songName, endtime, singer, currenttime;
	public static RoundImageView songPic;
	public static RelativeLayout misicBG;
	/**
	 * index points into musicInfos and is sent to the service; num is musicInfos.size() as set in
	 * init.
	 */
	public static int length, index = 0, num;
	public static List<Map<String, Object>> data, data2;
	public static FrameLayout showImg;
	public static int[] to = {R.id.mySongListName}, to2 = {R.id.songName, R.id.singer};
	public static String[] from = {"mySongListName"}, from2 = {"songName", "singer"};
	public static SeekBar seekbar;
	/**
	 * PlayMode is 1 or 2 for nextButton and preButton, and the receiver cycles it 1, 2, 3; isList
	 * is set to 1 in init, which makes both buttons take the list length from musiclist.
	 */
	public static int PlayMode, isList;
	public static SimpleAdapter SimAdapter;
	// 用于音乐列表的数据
	public static AlertDialog mAlertDialog;
	public static String[] musiclist;
	public static SharedPreferences.Editor editor;
	public static SharedPreferences sp;
	public static final String MUSIC_STATE_ACTION = "chmel.action.REPEAT_ACTION";
	public static final String UPDATE_NOTIFI = "chmel.action.UPDATE_NOTIFI";
	public static final String UPDATE_ACTION = "chmel.action.UPDATE_ACTION";
	public static final String UPDATE_IMAGE = "chmel.action.UPDATE_IMAGE";
	public static final String UPDATE_STATE = "chmel.action.UPDATE_STATE";
	public static final String MUSIC_CURRENT_TIME = "chmel.action.MUSIC_CURRENT";
	public static final String MUSIC_DURATION = "chmel.action.MUSIC_DURATION";
	public static String contentlist, sessionid, userflag;
	public static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss",
			Locale.CHINA);
	/**
	 * Not read anywhere in this class.
	 */
	public static int ifBitmap = 1;

	public static final String NOTIFICATION_ACTION = "chmel.action.NOTIFICATION_ACTION";
	public static MusicReceiver receiver;
	/**
	 * position is the row in musiclist, which can differ from index because changeIndex maps rows
	 * to indexes by title; PlayState picks the action sent by playButton and the icon chosen in
	 * init and onNewIntent.
	 */
	public static int position, PlayState, contentView;
	public static Bitmap newbm;
	public static Matrix matrix = new Matrix();
	/**
	 * Gate read by runnable when it runs, so setting it to 0 stops any animation still queued from
	 * starting.
	 */
	public static int ifMusicIsOpen;
	public static String voice_id;
	public static NotificationManager mNotificationManager;
	public static Notification notification;
	public static Notification.Builder mBuilder;
	public static RemoteViews notificaView;
	public static Handler handler = new Handler();

	public static int pinglun_num;//评论数
	public static int zan_num;//点赞数
	public static BadgeView badgeView,badgeView1;
	public static boolean hasPraise;//是否点赞
	public static Context context;

	public static List<MediaItem> medialist;
	public static String source_id;
	public static String source_name;
	// 是否已提示过已点赞
	public static boolean showflag = false;
	public static String openurl;
	public static List<MusicInfo> musicInfos;
	public static String webattion;
	/**
	 * Set in onStop and not read in this class.
	 */
	public static boolean onstop;
	public static String lists="";
	/**
	 * Counts above 9999 become tenths of ten thousand with a "w" suffix, so 12345 gives 1.2345,
	 * formatted as "1.2w"; 9999 and below print as plain digits.
	 */
	public String gerzannum(int num) {
		String result="";
		if (num>9999){
			result=	String.format("%.1f",num/10000.0)+"w";
		}else{
			result=num+"";
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.play_activity);
			webattion="";
			// A missing extra makes the cast throw; the catch then skips the badges, and the
			// counts keep their earlier static values.
			pinglun_num = (int) getIntent().getExtras().get("pinglun_num");
			zan_num = (int) getIntent().getExtras().get("zan_num");
			if(badgeView==null){
				badgeView = new BadgeView(this);
			}
			if(badgeView1==null){
				badgeView1 = new BadgeView(this);
			}
			badgeView .setTargetView(findViewById(R.id.pinglun_button));
			badgeView .setBadgeCount(pinglun_num);

			badgeView1.setTargetView(findViewById(R.id.zan_button));
			badgeView1 .setBadgeCount(zan_num);
			showflag = false;
		} catch (Exception e) {
			Log.d("ddd", e.getMessage());
		}
		Log.d("0000000----pinglun_num",pinglun_num+"");
		Log.d("0000000----zan_num",zan_num+"");
		// These calls run in order: init fills the static views and lists that startActivity binds
		// listeners to. playButton then uses PlayState, which init set to 1, so opening the screen
		// starts playback at once.
		init(getIntent());
		// This is the class's own no-argument method that binds the listeners, not the framework's
		// activity launcher.
		startActivity();
		playButton();
	}

	@Override
	public void finish() {
		ifMusicIsOpen = 0;
		moveTaskToBack(true);
	}

	@Override
	public void onBackPressed() {
		ifMusicIsOpen = 0;
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		try {
			// Any runnable still queued will now skip its animation, because it checks this flag
			// when it runs.
			ifMusicIsOpen = 0;
			onstop=true;
			super.onStop();
			Intent intent = new Intent();
			intent.putExtra("index", index);
			sendBroadcast(intent);
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {

			int po = (int) intent.getExtras().get("position");
			String voiceid = (String) intent.getExtras().get("voice_id");
			webattion = "";
			// Only a different voice_id rebuilds the screen and restarts playback; the same item
			// just refreshes the praise state and badges below. A missing voice_id extra throws
			// and skips the whole block.
			if (!voiceid.equals(voice_id)) {
				init(intent);
				startActivity();
				playButton();
				updatenew_notifi();
			}

			showflag = false;
			dianzanbutton = this.findViewById(R.id.zan_button);
			hasPraise = (boolean) intent.getExtras().get("hasPraise");
			if (hasPraise) {
				dianzanbutton.setImageResource(R.drawable.dianzan_on);
			} else {
				dianzanbutton.setImageResource(R.drawable.dianzan);
			}
			Log.d("0000000----", hasPraise+"");
			pinglun_num = (int) intent.getExtras().get("pinglun_num");
			zan_num = (int) intent.getExtras().get("zan_num");


			if(badgeView==null){
				badgeView = new BadgeView(this);
			}
			if(badgeView1==null){
				badgeView1 = new BadgeView(this);
			}
			badgeView .setTargetView(findViewById(R.id.pinglun_button));
			badgeView .setBadgeCount(pinglun_num);

			badgeView1.setTargetView(findViewById(R.id.zan_button));
			badgeView1 .setBadgeCount(zan_num);

			Log.d("0000000----pinglun_num",pinglun_num+"");
			Log.d("0000000----zan_num",zan_num+"");




			// The rotation is restored only for state 2; states 1 and 3 leave the cover still.
			if (PlayState == 1) {
				songPic.clearAnimation();
			} else if (PlayState == 2) {
				ifMusicIsOpen = 1;
				handler.post(runnable);
			} else if (PlayState == 3) {
				songPic.clearAnimation();
			}
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}
	}
	public void updatenew_notifi(){
		try {
			Intent intent = new Intent();
			// Carries the current index so whatever listens for UPDATE_NOTIFI can refresh the
			// notification for the newly initialised item.
			intent.putExtra("index", index);
			intent.setAction(UPDATE_NOTIFI);
			sendBroadcast(intent);
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}
	}

	/************************* 初始化代码区域 ****************************/
	public void init(Intent intent) {
		context=this;
		backButton2 = this.findViewById(R.id.backButton2);
		playbutton = this.findViewById(R.id.play_button);
		nextbutton = this.findViewById(R.id.next_button);
		prebutton = this.findViewById(R.id.previous_button);
		listbutton = this.findViewById(R.id.list_button);
		dianzanbutton = this.findViewById(R.id.zan_button);
		fenxiangbutton = this.findViewById(R.id.fenxiang_button);
		zanbutton = this.findViewById(R.id.zan_button);
		pinglunbutton = this.findViewById(R.id.pinglun_button);
		songName = this.findViewById(R.id.songName3);
		songPic = this.findViewById(R.id.songPic);
		singer = this.findViewById(R.id.singer3);
		endtime = this.findViewById(R.id.endTime);
		currenttime = this.findViewById(R.id.formarTime);
		seekbar = this.findViewById(R.id.seekbar);
		showImg = this.findViewById(R.id.show_img);
		misicBG=this.findViewById(R.id.misicBG);
		// The state is reset to 1 on every init, so the switch at the end of this method shows the
		// play icon. The first playButton call then sends the start request.
		PlayState = 1;
		sp = this.getSharedPreferences("com.norterix.rp",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		medialist=new ArrayList<MediaItem>();
		try {
			sessionid = (String) intent.getExtras().get("sessionid");
			userflag = (String) intent.getExtras().get("userId");
			source_name = (String) intent.getExtras().get("source_name");
			source_id = (String) intent.getExtras().get("source_id");
			hasPraise = (boolean) intent.getExtras().get("hasPraise");
			if (hasPraise) {
				dianzanbutton.setImageResource(R.drawable.dianzan_on);
			} else {
				dianzanbutton.setImageResource(R.drawable.dianzan);
			}
			openurl = (String) intent.getExtras().get("openurl");
			medialist = (ArrayList<MediaItem>) intent.getSerializableExtra("mediallist");
			// musicInfos comes from the serialized medialist extra, and musiclist is built from
			// it. The musiclist entries are "name,singer" strings, which intData and changeIndex
			// split on the comma.
			musicInfos = MediaUtil.getAllMp3Infos(context,medialist);
			num = musicInfos.size();
			List<String > musiclists = MediaUtil.getMusicNameList(musicInfos);
			musiclist = musiclists.toArray(new String[num]);

			position = (int) intent.getExtras().get("position");
			PlayMode = 1;
			isList = 1;
			index = position;
			voice_id = musicInfos.get(position).getId();
			String title =musicInfos.get(index).getTitle();
			String shownTitle = "";
			// Titles of 13 or more characters break after the 13th character. A 15-character title
			// "ABCDEFGHIJKLMNO" shows as "ABCDEFGHIJKLM" over "NO", and exactly 13 characters
			// gives a trailing empty line.
			if(title.length()>=13){
				shownTitle = title.substring(0,13)+"\n"+title.substring(13,title.length());
			}else{
				shownTitle = title;
			}
			songName.setText(shownTitle);
			singer.setText("朗读者 ： "+musicInfos.get(index).getSinger());
			getImage(songPic, musicInfos.get(index).getBgimage());
			// The duration is read as milliseconds into an "mm:ss" pattern: 215000 shows as
			// "03:35". Because only minutes and seconds are printed, 3,700,000 shows as "01:40".
			String duration = sdf.format(new Date(musicInfos.get(index).getDuration()));
			endtime.setText(duration);
			seekbar.setMax((int) musicInfos.get(index).getDuration());
			SimAdapter = intData(musiclist);
			// A receiver of an earlier init is replaced, so each broadcast is handled once.
			if (receiver != null) {
				// Registration and removal both use the application context, because that is where
				// this receiver is registered; removing it through a different context would not
				// match.
				this.getApplicationContext().unregisterReceiver(receiver);
			}
			receiver = new MusicReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(UPDATE_ACTION);
			filter.addAction(MUSIC_STATE_ACTION);
			filter.addAction(MUSIC_DURATION);
			filter.addAction(UPDATE_STATE);
			this.getApplicationContext().registerReceiver(receiver, filter); // 注册广播接受者

		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}
		// This runs after the catch, so a failed extras read still leaves the play icon for state
		// 1.
		switch (PlayState) {
			case 1:
				playbutton.setImageResource(R.drawable.play2);
				break;
			case 2:
				Intent intentUpdate = new Intent(MusicActivty.UPDATE_IMAGE);
				ifMusicIsOpen = 1;
				sendBroadcast(intentUpdate);
				playbutton.setImageResource(R.drawable.pause2);
				break;
			case 3:
				playbutton.setImageResource(R.drawable.play2);
				break;
		}

	}

	public void startActivity() {
		// 播放暂停按钮事件绑定
		playbutton.setOnClickListener(this);
		// 下一首按钮事件绑定
		nextbutton.setOnClickListener(this);
		// 上一首按钮事件绑定
		prebutton.setOnClickListener(this);
		listbutton.setOnClickListener(this);

		pinglunbutton.setOnClickListener(this);
		zanbutton.setOnClickListener(this);
		fenxiangbutton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		showImg.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// User drags are forwarded with moving code 6 on every progress change, not only
				// when the touch ends. Updates made by the receiver arrive with fromUser false, so
				// they are not sent back.
				seekbar.setProgress(progress);
				if (fromUser == true) {
					try {
						Intent intent = new Intent();
						intent.setAction("chmel.android.music.Music_Service");
						intent.setPackage("com.norterix.rp");
						intent.putExtra("progress", progress);
						intent.putExtra("url", musicInfos.get(index).getUrl());
						intent.putExtra("moving", 6);
						intent.putExtra("sessionid", sessionid);
						intent.putExtra("userFlag", userflag);
						intent.putExtra("index", index);
						Bundle bundle = new Bundle();
						bundle.putSerializable("musicInfos", (ArrayList<MusicInfo>) musicInfos);
						intent.putExtras(bundle);
						startService(intent);
					} catch (Exception e) {
						Log.d("MusicActivty onStop", e.getMessage());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zan_button:
			zanButton("zan_click");
			break;
		case R.id.pinglun_button:
			zanButton("pinglun_click");
			break;
		case R.id.fenxiang_button:
			fenxiangButton();
			break;
		case R.id.backButton2:
			moveTaskToBack(true);
			break;
		case R.id.play_button: // 点击播放暂停按钮 播放暂停
			playButton();
			break;
		case R.id.next_button: // 点击下一首按钮
			nextButton();
			break;
		case R.id.previous_button: // 点击上一首按钮
			preButton();
			break;
		case R.id.list_button: // 播放列表按钮
			listButton();
			break;
		}
	}
	public void zanButton(String action){
		if (action.equals("pinglun_click")) {
			webattion = action;
			moveTaskToBack(true);
		}else {
			// When userflag equals this fixed string, a toast asks for login instead of recording
			// a praise.
			if (userflag.equals("6be0781773dc444dbebf2173dc74eba7")) {
				Toast toast = Toast.makeText(context, "需要登录,才能对作品点赞！", Toast.LENGTH_SHORT);
				WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Point point = new Point();
				WM.getDefaultDisplay().getSize(point);
				// The toast sits a quarter of the screen height below the top: on a
				// 1920-pixel-tall display it is offset 480 pixels.
				toast.setGravity(Gravity.TOP, 0, point.y / 4);
				toast.show();
			} else if (action.equals("zan_click") && !hasPraise && !userflag.equals("6be0781773dc444dbebf2173dc74eba7")) {
				webattion = action;
				hasPraise = true;
				zan_num++;
				dianzanbutton.setImageResource(R.drawable.dianzan_on);
				if (badgeView1 == null) {
					badgeView1 = new BadgeView(this);
				}
				badgeView1.setTargetView(findViewById(R.id.zan_button));
				badgeView1.setBadgeCount(zan_num);
			} else if (!showflag) {
				showflag = true;
				Toast toast = Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT);
				WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Point point = new Point();
				WM.getDefaultDisplay().getSize(point);
				toast.setGravity(Gravity.TOP, 0, point.y / 4);
				toast.show();
			}
		}
	}
	public void fenxiangButton(){
		// The extras are filled inside the try, so the share screen still opens, with whatever
		// extras were set before an error.
		Intent shareIntent = new Intent(this,ShareBoardActivity.class);
		try {
			shareIntent.putExtra("ImgUrl", musicInfos.get(index).getBgimage());
			shareIntent.putExtra("userId", userflag);
			shareIntent.putExtra("sessionid", sessionid);
			shareIntent.putExtra("title", source_name);
			shareIntent.putExtra("content", musicInfos.get(index).getTitle());
			shareIntent.putExtra("openurl", openurl);
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}
		startActivity(shareIntent);
	}
	public void modeButton() {
		// The broadcast reaches MusicReceiver, which cycles PlayMode without reading the "state"
		// extra.
		Intent intent = new Intent(MUSIC_STATE_ACTION);
		try {
			intent.putExtra("state", PlayMode);
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}
		sendBroadcast(intent);
	}

	public void playButton() {
		Intent intent = new Intent();
		intent.setAction("chmel.android.music.Music_Service");
		intent.setPackage("com.norterix.rp");
		try {
			intent.putExtra("url", musicInfos.get(index).getUrl());
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("userFlag", userflag);
			intent.putExtra("index", index);
			Bundle bundle = new Bundle();
			// The cast needs musicInfos to be an ArrayList, which is what the bundle serializes.
			bundle.putSerializable("musicInfos", (ArrayList<MusicInfo>) musicInfos);
			intent.putExtras(bundle);
			// Each state maps to one moving code: 1 sends 2 and starts the rotation, 2 sends 3 and
			// stops it, 3 sends 7 and starts it. PlayState itself is not changed here. The intent
			// is started even if building the extras threw.
			if (PlayState == 1) {
				ifMusicIsOpen = 1;
				intent.putExtra("moving", 2);
				handler.post(runnable);
			} else if (PlayState == 2) {
				intent.putExtra("moving", 3);
				songPic.clearAnimation();
			} else if (PlayState == 3) {
				ifMusicIsOpen = 1;
				handler.post(runnable);
				intent.putExtra("moving", 7);
			}
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}

		startService(intent);
	}
	public static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The animation comes from R.anim.alpha with a linear interpolator, and it only starts
			// when the flag is 1 at the moment the handler runs this.
			if (ifMusicIsOpen == 1) {
				Animation animation = AnimationUtils.loadAnimation(context,R.anim.alpha);
				LinearInterpolator lin = new LinearInterpolator();
				animation.setInterpolator(lin);
				songPic.startAnimation(animation); // 开始动画
			}
		}
	};
	public void preButton() {
		if (isList == 1) {
			length = musiclist.length;
		} else {
			length = num;
		}
		// In mode 2 the row is random; otherwise the row steps back one and wraps from row 0 to
		// the last. With 5 rows, row 0 goes to row 4.
		if (PlayMode == 2) {
			Random ran = new Random();
			position = ran.nextInt(length);
		} else if (position == 0) {
			position = length - 1;
		} else {
			position = position - 1;
		}
		if (isList == 1) {
			// changeIndex turns the list row into the musicInfos index and voice_id that the
			// intent below uses.
			changeIndex(musiclist, position);
		} else {
			index = MusicActivty.position;
		}
		Intent intent = new Intent();
		intent.setAction("chmel.android.music.Music_Service");
		intent.setPackage("com.norterix.rp");
		try {
			intent.putExtra("url", musicInfos.get(index).getUrl());
			intent.putExtra("moving", 5);
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("userFlag", userflag);
			intent.putExtra("index", index);
			Bundle bundle = new Bundle();
			bundle.putSerializable("musicInfos", (ArrayList<MusicInfo>) musicInfos);
			intent.putExtras(bundle);
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}

		handler.post(runnable);
		startService(intent);
		// The second setImageResource replaces the first, so pause2 is what shows.
		playbutton.setImageResource(R.drawable.pause);
		playbutton.setImageResource(R.drawable.pause2);
	}

	public void nextButton() {
		if (isList == 1) {
			length = musiclist.length;
		} else {
			length = num;
		}
		// Mode 1 steps forward and wraps from the last row to 0: with 5 rows, row 4 goes to 0.
		// Mode 2 picks a random row, and any other mode keeps the same row, so the same item is
		// sent again.
		switch (PlayMode) {
		case 1: // 列表循环
			if (position == length - 1) {
				position = 0;
			} else {
				position = position + 1;
			}
			break;
		case 2: // 随机播放
			Random ran = new Random();
			position = ran.nextInt(length);
			break;
		}
		if (isList == 1) {
			changeIndex(musiclist, position);
		} else {
			index = MusicActivty.position;
		}
		Intent intent = new Intent();
		intent.setAction("chmel.android.music.Music_Service");
		intent.setPackage("com.norterix.rp");
		try {
			intent.putExtra("url", musicInfos.get(index).getUrl());
			intent.putExtra("moving", 4);
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("userFlag", userflag);
			intent.putExtra("index", index);
			Bundle bundle = new Bundle();
			bundle.putSerializable("musicInfos", (ArrayList<MusicInfo>) musicInfos);
			intent.putExtras(bundle);
			handler.post(runnable);
			startService(intent);
		} catch (Exception e) {
			Log.d("MusicActivty onStop", e.getMessage());
		}

		playbutton.setImageResource(R.drawable.pause);
		playbutton.setImageResource(R.drawable.pause2);
	}

	public void listButton() {

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.play_musiclist_view, null);

		ListView lists = dialogView.findViewById(R.id.listview);
		TextView listTitle = dialogView.findViewById(R.id.listTitle);
		listTitle.setText("播放列表 (" + musiclist.length+")");

		lists.setAdapter(SimAdapter);
		mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(dialogView);
		// The dialog is full width, half the wallpaper's desired minimum height tall, and anchored
		// to the bottom.
		mAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getWallpaperDesiredMinimumHeight()/2);
		mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
		lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked row becomes the shared position before changeIndex sets index and
				// voice_id; the service then gets moving code 2 for that index, and the dialog
				// closes.
				MusicActivty.position = position;
				position = MusicActivty.position;
				changeIndex(musiclist, position);
				Intent intent = new Intent();
				intent.setAction("chmel.android.music.Music_Service");
				intent.setPackage("com.norterix.rp");
				try {
					intent.putExtra("url", musicInfos.get(index).getUrl());
					intent.putExtra("moving", 2);
					intent.putExtra("sessionid", sessionid);
					intent.putExtra("userFlag", userflag);
					intent.putExtra("index", index);
					Bundle bundle = new Bundle();
					bundle.putSerializable("musicInfos", (ArrayList<MusicInfo>) musicInfos);
					intent.putExtras(bundle);
				} catch (Exception e) {
					Log.d("MusicActivty onStop", e.getMessage());
				}

				startService(intent);
				mAlertDialog.cancel();
			}
		});
	}

	public void initListNames(String contentlist, ListView lv) {
		// A null or empty string hides the list view; otherwise each comma-separated name becomes
		// one row, replacing the contents of the shared data list.
		if (contentlist == null || contentlist.equals("")) {
			lv.setVisibility(View.INVISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			String[] namelist = contentlist.split(",");
			data.clear();
			for (String string : namelist) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("mySongListName", string);
				data.add(item);
			}
			SimpleAdapter adapter = new SimpleAdapter(context, data,
					R.layout.my_song_list2, from, to);
			lv.setAdapter(adapter);
		}
	}

	/**
	 * Each entry must contain a comma: the text before it becomes songName and the text after it
	 * becomes singer, bound through from2 and to2. An entry with no comma throws on
	 * nameAndSinger[1].
	 */
	public static SimpleAdapter intData(String[] musiclist) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < musiclist.length; i++) {
			String musicinfo = musiclist[i];
			String[] nameAndSinger = musicinfo.split(",");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("songName", nameAndSinger[0]);
			map.put("singer", nameAndSinger[1]);
			data.add(map);
		}

		return new SimpleAdapter(context, data,
				R.layout.play_musiclist_item, from2, to2);
	}

	public static void changeIndex(String[] musiclist, int position) {
		// voice_id comes from medialist at the same row, while index comes from a title match in
		// musicInfos. The last title that matches wins: for titles A, B, A and name A, index
		// becomes 2. With no match, index is unchanged.
		String[] songText = musiclist[position].split(",");
		voice_id =  medialist.get(position).getId();
		String name = songText[0];
		for (int i = 0; i < num; i++) {
			if (name.equals(musicInfos.get(i).getTitle())) {
				index = i;
			}
		}
	}
	public void getImage(final ImageView imageView, String url) {
		// Only URLs containing ".jpg" load anything, so other images leave the previous cover and
		// background in place. "_500x500" is inserted before the last dot, so "cover.jpg" becomes
		// "cover_500x500.jpg".
		if (url.indexOf(".jpg")!=-1) {
			String prefixUrl = url.substring(0,url.lastIndexOf("."));
			String posfix = url.substring(url.lastIndexOf("."), url.length());
			String newUrl = prefixUrl+"_500x500"+posfix;
			GlideUrl glideUrl = new GlideUrl(newUrl,new LazyHeaders.Builder().addHeader("sessionid",sessionid).addHeader("userFlag", userflag).build());
			Glide.with(this).load(glideUrl).into(imageView);
			// The same request is loaded a second time with a radius-40 blur and set as the
			// background of misicBG, not into an ImageView.
			Glide.with(this)
					.load(glideUrl)
					.apply(
							new RequestOptions().transform(new BlurTransformation(this, 40)))
					.into(new CustomTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							misicBG.setBackground(resource);
						}
						@Override
						public void onLoadCleared(Drawable placeholder) {

						}
					});
		}
	}
	class DownImage extends AsyncTask {
		private ImageView imageView;

		public DownImage(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The request carries the same sessionid and userFlag headers as the Glide loads. The
			// decoded bitmap is also kept in the static newbm; on failure null is returned and set
			// on the view.
			String imageUrl = (String) params[0];
			Bitmap image = null;
			try {
				URL url = new URL(imageUrl);
				URLConnection connection = url.openConnection();
				connection.setRequestProperty("sessionid", sessionid);
				connection.setRequestProperty("userFlag", userflag);
				image = BitmapFactory.decodeStream(connection.getInputStream());
				newbm=image;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}
		/* 异步接收返回值图片，进行处理 */
		@Override
		protected void onPostExecute(Object result) {
			imageView.setImageBitmap((Bitmap) result);
		}
	}
	public static String getAlbumArt(int album_id) {
		String mUriAlbums = "content://media/external/audio/albums";
		String[] projection = new String[] { "album_art" };
		// The album id is appended to the albums content URI, and only the album_art column is
		// requested.
		Cursor cur = context.getContentResolver().query(
				Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
				projection, null, null, null);
		String album_art = null;
		// The first row's path is returned, or null when the query finds no row or no column.
		if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
			cur.moveToNext();
			album_art = cur.getString(0);
		}
		cur.close();
		return album_art;
	}
	/**
	 * Saves index to preferences, drops any pending animation post, unregisters the receiver from
	 * the application context it was registered on and stops PlayService.
	 */
	public static void setonDestroy() {
		editor.putInt("index", index);
		editor.commit();
		handler.removeCallbacks(runnable);
		context.getApplicationContext().unregisterReceiver(receiver);
		receiver = null;
		Intent intent = new Intent(context, PlayService.class);
		context.stopService(intent);
	}
	/**
	 * 歌曲播放历史记录
	 */
	public static void addToHistory() {
		// The history string holds "title,singer" entries joined by ";", newest first. If the
		// entry is already at the front, the string is kept as is. If it is elsewhere, it is moved
		// to the front: "B,y;A,x" with current "A,x" becomes "A,x;B,y". If it is absent, it is
		// prepended. An empty history becomes just the current entry.
		String  now_play = musicInfos.get(index).getTitle()+ ","+ musicInfos.get(index).getSinger();
		String near_play = sp.getString("near_play","");
		// 将当前播放去重放入最近播放,并记录最近播放歌手
		if(!near_play.equals("")){
			if(near_play.contains(now_play)){
				if (near_play.startsWith(now_play)){
					now_play = near_play;
				}else{
					now_play = now_play +";"+ near_play.replace(";"+now_play, "");
				}
			}else{
				now_play = now_play + ";"+near_play;
			}
		}
		editor.putString("near_play", now_play);

		editor.commit();
	}
	public class MusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (action.equals(UPDATE_ACTION)) { // 更新画面中的文本信息如当前播放歌曲，当前播放歌曲的时间
					// The service's index replaces the shared one, with 0 when the extra is
					// missing. The title gets the same 13-character break as in init, and the
					// cover and background are reloaded for the new item.
					index = intent.getIntExtra("index", 0);
					String title = musicInfos.get(index).getTitle();
					String shownTitle = "";
					if(title.length()>=13){
						shownTitle = title.substring(0,13)+"\n"+title.substring(13,title.length());
					}else{
						shownTitle = title;
					}
					songName.setText(shownTitle);
					singer.setText(musicInfos.get(index).getSinger());
					voice_id = musicInfos.get(index).getId();
					getImage(songPic, musicInfos.get(index).getBgimage());
					String duration = sdf.format(new Date(musicInfos.get(index).getDuration()));
					endtime.setText(duration);
				} else if (action.equals(MUSIC_STATE_ACTION)) {
					// Each MUSIC_STATE_ACTION broadcast moves the mode one step in a cycle: 1 to
					// 2, 2 to 3, 3 back to 1.
					if (PlayMode == 1) {
						PlayMode = 2;

					} else if (PlayMode == 2) {
						PlayMode = 3;

					} else if (PlayMode == 3) {
						PlayMode = 1;
					}
				} else if (action.equals(MUSIC_DURATION)) {
					// Both times arrive in milliseconds. The seek bar max and progress are set
					// from them directly, and that progress change reaches onProgressChanged with
					// fromUser false.
					int currentTime = intent.getIntExtra("currentTime", 0);
					String current = sdf.format(new Date(currentTime));
					int endTime = intent.getIntExtra("endTime", 0);
					String duration = sdf.format(new Date(endTime));
					currenttime.setText(current);
					endtime.setText(duration);
					seekbar.setMax(endTime);
					seekbar.setProgress(currentTime);
				} else if (action.equals(UPDATE_STATE)) {
					// State 2 shows the pause icon and animates; state 1 (not playing: the item
					// failed to load) and 3 show the play icon and stop the animation. Any other
					// value, including the missing-extra default of -1, changes nothing.
					int state = intent.getIntExtra("state", -1);
					switch (state) {
					case 2:
						playbutton.setImageResource(R.drawable.pause2);
						handler.post(runnable);
						break;
					case 1:
					case 3:
						playbutton.setImageResource(R.drawable.play2);
						songPic.clearAnimation();
						break;
					}
				}
			} catch (Exception e) {
				Log.d("MusicActivty onStop", e.getMessage());
			}
		}
	}
}
