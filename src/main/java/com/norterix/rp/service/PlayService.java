/*
 * Runs music playback as a started, unbound service that drives one shared MediaPlayer and keeps a
 * foreground media notification in step with it. Callers, including the notification's own
 * buttons, send start intents whose integer "moving" extra selects an action. onStartCommand reads
 * the song list, stream URL and index from the intent, dispatches to play, pause, resume, seek or
 * track-change methods, then rebuilds the notification. Playback state is shared through static
 * fields of MusicActivty such as PlayState, index, position and PlayMode. Most changes are
 * announced by broadcasts, and UPDATE_NOTIFI comes back to this service's own receiver to redraw
 * the notification once Glide has fetched the cover image.
 */
package com.norterix.rp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norterix.rp.R;
import com.norterix.rp.activtiy.MusicActivty;
import com.norterix.rp.util.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayService extends Service{
	 /**
	  * One player instance for the process: created in onCreate, reused across tracks through
	  * reset() in play(), and released and nulled in onDestroy, which also ends the progress loop.
	  */
	 private static MediaPlayer player;
	 public static NotificationCompat.Builder mBuilder;
	 public  static Notification notification;
	 public static NotificationManager mNotificationManager;
	 public static RemoteViews notificaView;
	 public static Context context;
	 public static MainReceiver receiver;
	 /**
	  * Song catalogue addressed by index; num mirrors its size and bounds the title search in
	  * changeIndex.
	  */
	 private static List<MusicInfo> musicInfos;
	 public static final String NOTIFICATION_ACTION="chmel.action.NOTIFICATION_ACTION";
	 public static final String UPDATE_NOTIFI="chmel.action.UPDATE_NOTIFI";
	 public static String userflag;
		private static String path;
		public static final String UPDATE_STATE = "chmel.action.UPDATE_STATE";
		public static final String UPDATE_IMAGE = "chmel.action.UPDATE_IMAGE";
		public static final String UPDATE_ACTION = "chmel.action.UPDATE_ACTION";
		public static final String MUSIC_DURATION = "chmel.action.MUSIC_DURATION";
		/**
		 * index is the position in musicInfos of the current song. It is written from the start
		 * intent and by autoNext and autoPre, and read when building the notification.
		 */
		private  static int index;// 歌曲编号
		private static int  currentTime;// 当前播放进度
		private static int  num;// 歌曲数量
		 /**
		  * Last command code from the start intent. It defaults to 1, which matches no branch, so
		  * such a command only refreshes the notification.
		  */
		 private int moving;
		public static String sessionid;
		 private SensorManager mSensorManager;
		 private PowerManager.WakeLock mWakeLock = null;
		 private WifiManager.WifiLock wifiLock;
		public static final String MUSIC_STATE_ACTION = "chmel.action.REPEAT_ACTION";
		public static final String MUSIC_CURRENT_TIME = "chmel.action.MUSIC_CURRENT";
	 
	/**
	 * Returning null means clients cannot bind; the service is driven only through start intents.
	 */
	@Override
	  public IBinder onBind(Intent intent) {
	    return null;
	  }
	 
	
	 @Override
	    public void onCreate() {
	        super.onCreate();
	
	        context=this;
	
	        
	       player = new MediaPlayer();
          // Holds a partial wake lock while the player is playing, so the CPU keeps decoding with
          // the screen off.
          player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

//          创建一个WiFi锁
         WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
          // The Wi-Fi lock keeps the radio up for streamed URLs. It is held from creation until
          // onDestroy releases it, whether or not anything is playing.
          wifiLock  = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
//获得WiFi锁
          wifiLock.acquire();
         
          // Only the two notification actions are registered here; the state and progress
          // broadcasts this service sends go to other listeners.
          receiver = new MainReceiver();
         IntentFilter filter=new IntentFilter();
         filter.addAction(NOTIFICATION_ACTION);
         filter.addAction(UPDATE_NOTIFI);
         registerReceiver(receiver,filter);

        
	    }
	 
	 
	 
	    /**
	     * Routes notification broadcasts back into the service. NOTIFICATION_ACTION rebuilds
	     * through showButtonNotify. UPDATE_NOTIFI, which play, pause and rePlay send after each
	     * change, rebuilds through updateNotification.
	     */
	    public class MainReceiver extends BroadcastReceiver {
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		String action=intent.getAction();
	    		if (action.equals(NOTIFICATION_ACTION)){
	    			showButtonNotify();
	    		}else if  (action.equals(UPDATE_NOTIFI)){
	    			updateNotification();

	    		}
	    	}	    	
	    }
	 
	
	 
	 @Override
	    public int onStartCommand(Intent intent,int flags,int startId) {
		 // A null intent would come from a sticky restart, which the result below does not ask
		 // for; then no command would run and only the notification would be rebuilt.
		 if (intent!=null){
			 // An intent with no extras at all makes getExtras() return null, and this line then
			 // throws.
			 musicInfos = (ArrayList<MusicInfo>) intent.getExtras().getSerializable("musicInfos");
			 sessionid = intent.getStringExtra("sessionid");
			 userflag = intent.getStringExtra("userFlag");
			 if (musicInfos!=null){
					num = musicInfos.size();
				}
			 path = intent.getStringExtra("url");
			 // The listener is set again on every command; it makes the end of each track advance
			 // through autoNext, following PlayMode.
			 player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						autoNext();
					}
				});
			 
		 moving = intent.getIntExtra("moving", 1);
			// 初始化
			musicInfos = MusicActivty.musicInfos;
			num = musicInfos.size();
			// index and path both come from the intent, so codes 2, 4 and 5 play exactly the URL
			// the sender chose; only 9 and 11 compute a new index here.
			index = intent.getIntExtra("index", 0);		
			if (moving == 2) {
				// 播放音频
				play();
			} else if (moving == 3) {
				// 暂停音频
				pause();
			} else if (moving == 4) {
				// 下一首播放
				next();
			} else if (moving == 5) {
				// 上一首播放
				pre();
			}else if (moving == 7) {
				// 重新播放
				rePlay();
			}else if (moving == 6) {
			// 拖动条
				currentTime = intent.getIntExtra("progress", -1);	
				// seekTo takes milliseconds, the same unit as currentTime in the MUSIC_DURATION
				// broadcasts, so a progress value taken from those broadcasts can be sent back
				// unchanged.
				player.seekTo(currentTime);
			} else if (moving == 8) {
				// 播放状态，不做处理
			} else if (moving == 9) {// 自动播放
				autoNext();//自动播放下一首
			} else if (moving == 10) {
				// 暂停或开始音乐
				notifiPlay();
			}else if (moving==11){
				autoPre();
			}
				
		 }
		 // Runs after every command, including codes that change nothing, so the notification
		 // reflects the index just read.
		 showButtonNotify();

	    // Not sticky: the song list lives in memory, so after the process is killed there is
	    // nothing to play and no restart with a null intent.
	    return START_NOT_STICKY;
	
	    }
	
		// 初始化播放器
		public  void play() {
			// Cancels any running progress loop first, so repeated play calls never stack several
			// 100 ms loops.
			handler.removeCallbacks(runnable);
			try {
				player.reset();
				player.setDataSource(path);
				// prepare() is synchronous; if it throws, start() and the progress loop are
				// skipped, and the state broadcasts below send 1 (not playing) instead of 2.
				player.prepare();
				player.start();
				handler.post(runnable);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The state is 2 when the player is running after start(), otherwise 1; pause() later
			// sets 3, and pause, rePlay and notifiPlay branch on these values.
			MusicActivty.PlayState = player.isPlaying() ? 2 : 1;
			MusicActivty.addToHistory();
			Intent intent = new Intent(UPDATE_ACTION);
	        intent.putExtra("index", MusicActivty.index);
	        sendBroadcast(intent);

	        // The cover-image refresh is broadcast only while the activity reports itself open,
	        // with ifMusicIsOpen equal to 1.
	        if (MusicActivty.ifMusicIsOpen == 1){
		        Intent imageIntent =new Intent(UPDATE_IMAGE);
		        sendBroadcast(imageIntent);
	        }
	        
	        Intent stateIntent = new Intent();
			stateIntent.setAction(UPDATE_STATE);
			stateIntent.putExtra("state", MusicActivty.PlayState);
			sendBroadcast(stateIntent);
			
			
			// This broadcast reaches MainReceiver, which reloads the cover and posts a fresh
			// notification.
			Intent notifyIntent = new Intent();
			notifyIntent.setAction(UPDATE_NOTIFI);
			notifyIntent.putExtra("index", MusicActivty.index);
			sendBroadcast(notifyIntent);

		}

		// 暂停播放
		public  void pause() {
			// Pausing acts only from state 2. A pause command while stopped or already paused
			// changes nothing, but it still refreshes the notification.
			if (MusicActivty.PlayState == 2) {
				player.pause();
				MusicActivty.PlayState = 3;
				Intent stateIntent = new Intent();
				stateIntent.setAction(UPDATE_STATE);
				stateIntent.putExtra("state", MusicActivty.PlayState);
				sendBroadcast(stateIntent);
			}
			
			Intent notifyIntent = new Intent();
			notifyIntent.setAction(UPDATE_NOTIFI);
			notifyIntent.putExtra("index", MusicActivty.index);
			sendBroadcast(notifyIntent);
			
		}

		// 重新播放
		public  void rePlay() {
			// Resuming calls start() without reset(), so playback continues from the paused
			// position; it acts only from state 3.
			if (MusicActivty.PlayState == 3) {
				player.start();
				MusicActivty.PlayState = 2;
				Intent stateIntent = new Intent();
				stateIntent.setAction(UPDATE_STATE);
				stateIntent.putExtra("state", MusicActivty.PlayState);
				sendBroadcast(stateIntent);
			}
			
			Intent notifyIntent = new Intent();
			notifyIntent.setAction(UPDATE_NOTIFI);
			notifyIntent.putExtra("index", MusicActivty.index);
			sendBroadcast(notifyIntent);
		}

		// 下一曲
		public  void next() {
			// next and pre play the path and index already set from the intent, so the sender
			// picks the track.
			play();
		}

		// 上一曲
		public  void pre() {
			play();
		}

		// 自动播放下一曲，有列表该播放列表，否则播放所有
		public  void autoNext() {//根据类型返回播放的位置
			// length is the size of the active list: the activity's musiclist when isList is 1,
			// otherwise the whole catalogue.
			if (MusicActivty.isList == 1) {
				MusicActivty.length = MusicActivty.musiclist.length;
			} else {
				MusicActivty.length = num;
			}

			switch (MusicActivty.PlayMode) {
			case 1:// 顺序播放
				// Example with length 5: position 4 wraps to 0, and position 2 moves to 3.
				if (MusicActivty.position == MusicActivty.length - 1) {//当播放到最后一个时返回第一个
					MusicActivty.position = 0;
				} else {
					MusicActivty.position = MusicActivty.position + 1;
				}
				break;
			case 2:// 随机播放
				// nextInt(length) yields 0 to length-1 and may repeat the current song; a length
				// of 0 would make it throw.
				MusicActivty.position = new Random().nextInt(MusicActivty.length);//随机得到一个播放的歌曲
				break;
			// Single-song mode leaves position unchanged, so the same track starts again.
			case 3:// 单曲播放
				break;
			}
			// A position in musiclist is mapped back to a catalogue index by title; without a
			// list, position and index are the same number.
			if (MusicActivty.isList == 1) {//获取歌曲的标题
				MusicActivty.index = changeIndex(MusicActivty.musiclist, MusicActivty.position);
				index=MusicActivty.index;
			} else {
				index = MusicActivty.position;//just取出歌曲列表的位置
				MusicActivty.index=index;
			}
		
			// The URL is taken from this service's musicInfos, which onStartCommand set to the
			// activity's list.
			path=musicInfos.get(index).getUrl();
			play();
		}

		// 自动播放上一曲，有列表该播放列表，否则播放所有
		public  void autoPre() {
			if (MusicActivty.isList == 1) {
				MusicActivty.length = MusicActivty.musiclist.length;
			} else {
				MusicActivty.length = num;
			}

			switch (MusicActivty.PlayMode) {
			case 1:// 顺序播放
				// Mirror of autoNext: with length 5, position 0 wraps to 4 and position 3 moves to
				// 2.
				if (MusicActivty.position == 0) {//刚好与自动播放下一首相反就行
					MusicActivty.position = MusicActivty.length - 1;
				} else {
					MusicActivty.position = MusicActivty.position - 1;
				}
				break;
			case 2:// 随机播放
				MusicActivty.position = new Random().nextInt(MusicActivty.length);
				break;
			case 3:// 单曲播放
				break;
			}
			if (MusicActivty.isList == 1) {
				MusicActivty.index = changeIndex(MusicActivty.musiclist, MusicActivty.position);
				index=MusicActivty.index;
			} else {
				index = MusicActivty.position;
				MusicActivty.index=index;
			}
			path=musicInfos.get(index).getUrl();
			play();
		}

		// 通知栏播放按钮：根据播放状态开始播放、暂停或继续播放
		public  void notifiPlay() {
			// Toggle for the notification's play button. State 1 starts the current path from the
			// beginning, 2 pauses, 3 resumes, and any other value does nothing.
			if (MusicActivty.PlayState == 1) {
				play();
			} else if (MusicActivty.PlayState == 2) {
				pause();
			}else if (MusicActivty.PlayState == 3){
				rePlay();
			}

		}

		// 根据列表position得到当前点击的position
	   public static int changeIndex(String[] musiclist, int position) {//列表项以逗号分隔，第一段为歌曲标题
			// Only the text before the first comma of the list entry is compared; for an entry
			// "Song A,Singer" the title is "Song A".
			String title = musiclist[position].split(",")[0];
			int i = 0;
			// The scan does not stop at a match, so with duplicate titles the last one wins; if no
			// title matches, index 0 is returned.
			for (int j = 0; j < num; j++) {
				if (title.equals( musicInfos.get(j).getTitle())) {//找与列表项标题相同的歌曲
					i = j;
				}
			}
			return i;
		}
	
	 
	 @Override
	  public void onDestroy() {
		    // stop and release free the native player. Nulling it also ends the progress loop,
		    // which checks for null before it reschedules.
		    if (player != null) {
		      player.stop();
		      player.release();
		      player =null;
		      handler.removeCallbacks(runnable);
		    }
		    Log.d("aaaaaaa", "关闭了");
		   // The lock and the receiver were both acquired in onCreate, so they are undone here
		   // once per service lifetime.
		   wifiLock.release();
		   unregisterReceiver(receiver);
		   super.onDestroy();
	  }
	 
	    public Handler handler = new Handler();
	    /**
	     * Progress loop on the main thread. play() posts it after start(); it broadcasts position
	     * and duration in milliseconds and reposts itself every 100 ms until player is nulled or
	     * play or onDestroy removes it.
	     */
	    public Runnable runnable = new Runnable() {
	         @Override
	         public void run() {
	              // 更新进度
	              if(player!=null) {
	            	  currentTime = player.getCurrentPosition();
		              int endTime = player.getDuration();
		              Intent durationIntent = new Intent();
		              durationIntent.setAction(MUSIC_DURATION);
		              durationIntent.putExtra("currentTime", currentTime);
		              durationIntent.putExtra("endTime", endTime);
		              sendBroadcast(durationIntent);
		              // 100毫秒后再次更新
		              handler.postDelayed(runnable, 100);

	              }

	         }
	    };
	    
		public void showButtonNotify() {
	        // Uses the index from the current start intent, which must be a valid position in
	        // musicInfos.
	        String image = musicInfos.get(index).getBgimage();

			// If the cover URL has no ".jpg", no image is requested, so this path posts no
			// notification and does not call startForeground.
			if (image.indexOf(".jpg")!=-1){
	        // Inserts a size suffix before the last extension: "cover.jpg" becomes
	        // "cover_500x500.jpg".
	        image=image.substring(0, image.lastIndexOf("."))+"_"+500 + "x" + 500+image.substring(image.lastIndexOf("."), image.length());

			// The session id and user flag from the start intent are sent as HTTP headers on the
			// image request.
			LazyHeaders lazyHeaders = new LazyHeaders.Builder()
					.addHeader("sessionid", sessionid).addHeader("userFlag", userflag)
					.build();


			GlideUrl glideUrl = new GlideUrl(image, lazyHeaders);

			// The notification is built only inside the Glide callback, so it appears after the
			// bitmap has loaded.
			Glide.with(this)
					.asBitmap()
					.load(glideUrl)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								Transition<? super Bitmap> transition) {

								    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									String channelId = "channel_0022";
							        String channelName = "name2";
							        int importance = NotificationManager.IMPORTANCE_LOW;
									// Each rebuild uses the same id, channel_0022, so re-creating
									// the channel still leaves a single channel.
									NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
								    mNotificationManager.createNotificationChannel(mChannel);
	
								     // 构建 notification 对象
									notification = new Notification.Builder(context)
											.setSmallIcon(R.drawable.icon)
											.setContentIntent(BackToMusic()).setTicker("开始播放啦~~")
											.setOngoing(true)
											.setPriority(Notification.PRIORITY_MAX)
										    .setVisibility(Notification.VISIBILITY_PUBLIC)
							    .setChannelId(channelId)
											.build();
									notificaView = new RemoteViews(
											getPackageName(), R.layout.notification_layout);
									String songName = MusicActivty.musicInfos.get(index)
											.getTitle();
									notificaView.setTextViewText(R.id.songName, songName);
									String singer = MusicActivty.musicInfos.get(index).getSinger();
									notificaView.setTextViewText(R.id.singer, singer);
									// The downloaded bitmap is shown only when the activity sets
									// ifBitmap to 1; otherwise a bundled placeholder is used.
									if (MusicActivty.ifBitmap == 1) {
										notificaView.setImageViewBitmap(R.id.songPic1, resource);

									} else {
										notificaView
												.setImageViewResource(R.id.songPic1,
														R.drawable.singer_head_image);
									}
									
									// State 3 sets no icon here, so the layout's default image
									// stays on the button.
									if (MusicActivty.PlayState == 2) {
										notificaView.setImageViewResource(R.id.playButton, R.drawable.btn_now_playing_pause);
									}else if (MusicActivty.PlayState == 1){
										notificaView.setImageViewResource(R.id.playButton, R.drawable.notifaction_play);	
									}
									// The three button intents use separate request codes 1, 2 and
									// 3, so FLAG_UPDATE_CURRENT on one does not overwrite the
									// others.
									notificaView.setOnClickPendingIntent(R.id.playButton,
											OnPendingClick());
									notificaView.setOnClickPendingIntent(R.id.nextButton,
											OnPendingNextClick());
									notificaView.setOnClickPendingIntent(R.id.preButton,
											OnPendingPreClick());

									// Assigning the RemoteViews to contentView after build()
									// replaces the standard layout with the custom one.
									notification.contentView = notificaView;
									notification.flags = Notification.FLAG_NO_CLEAR;



									// 发送通知
										mNotificationManager.notify(1, notification);
										// notify and startForeground use the same id 1, so each
										// rebuild replaces the one ongoing notification and keeps
										// the service in the foreground.
										startForeground(1, notification);
						}
					});
			}
			
		}

		public void updateNotification() {
			// Unlike showButtonNotify, the cover is looked up with MusicActivty.index and the URL
			// is not checked for ".jpg". The suffix is inserted whatever the extension, so "a.png"
			// becomes "a_500x500.png".
			String image = musicInfos.get(MusicActivty.index).getBgimage();

			image=image.substring(0, image.lastIndexOf("."))+"_"+500 + "x" + 500+image.substring(image.lastIndexOf("."), image.length());

				LazyHeaders lazyHeaders = new LazyHeaders.Builder()
						.addHeader("sessionid", sessionid).addHeader("userFlag", userflag)
						.build();

			GlideUrl glideUrl = new GlideUrl(image, lazyHeaders);

			Glide.with(this)
					.asBitmap()
					.load(glideUrl)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								Transition<? super Bitmap> transition) {

								    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									String channelId = "channel_0022";
									
									// Looks up the channel without creating it, so
									// showButtonNotify must have created channel_0022 earlier in
									// the process.
									mNotificationManager.getNotificationChannel("channel_0022");

								     // 构建 notification 对象
									notification = new Notification.Builder(context)
											.setSmallIcon(R.drawable.icon)
											.setContentIntent(BackToMusic()).setTicker("开始播放啦~~")
											.setOngoing(true)
											.setPriority(Notification.PRIORITY_MAX)
										    .setVisibility(Notification.VISIBILITY_PUBLIC)
					        .setChannelId(channelId)
											.build();
					      
					                 //创建自定视图
								      notificaView = new RemoteViews(
										      getPackageName(), R.layout.notification_layout);
								      //进行控件赋值
								      String songName = MusicActivty.musicInfos.get(index)
										      .getTitle();
								      notificaView.setTextViewText(R.id.songName, songName);
								      String singer = MusicActivty.musicInfos.get(index).getSinger();
								      notificaView.setTextViewText(R.id.singer, singer);
								      if (MusicActivty.ifBitmap == 1) {

									      notificaView.setImageViewBitmap(R.id.songPic1, resource);
								      } else {
									      notificaView
											      .setImageViewResource(R.id.songPic1,
													      R.drawable.singer_head_image);
								      }

								      // Here state 3 also maps to the play icon, so the button
								      // shows play whenever music is not running.
								      if (MusicActivty.PlayState == 2) {
									      notificaView.setImageViewResource(R.id.playButton, R.drawable.btn_now_playing_pause);
								      }else if (MusicActivty.PlayState == 1){
									      notificaView.setImageViewResource(R.id.playButton, R.drawable.notifaction_play);
								      }else if (MusicActivty.PlayState == 3){
									      notificaView.setImageViewResource(R.id.playButton, R.drawable.notifaction_play);

								      }
								      //控件设置点击事件
								      notificaView.setOnClickPendingIntent(R.id.playButton,
										      OnPendingClick());
								      notificaView.setOnClickPendingIntent(R.id.nextButton,
										      OnPendingNextClick());
								      notificaView.setOnClickPendingIntent(R.id.preButton,
										      OnPendingPreClick());
	
									notification.contentView = notificaView;
									notification.flags = Notification.FLAG_NO_CLEAR;



									// 发送通知
										mNotificationManager.notify(1, notification);
										startForeground(1, notification);

						}
					});
			
		
		}
		
		// 返回应用
		public static PendingIntent BackToMusic(){//返回最初播放的界面
			// Reopens the player screen with the activity's current list, position and song
			// details, so tapping the notification shows the song that is playing.
			Intent intent =new Intent(context,MusicActivty.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("mediallist", (Serializable)MusicActivty.medialist);
			bundle.putSerializable("musicInfos",  (ArrayList )MusicActivty.musicInfos);
			intent.putExtras(bundle);
			intent.putExtra("position", MusicActivty.index);// 当前播放位置
			intent.putExtra("voice_id", MusicActivty.voice_id);// 声音id
			intent.putExtra("sessionid", MusicActivty.sessionid);
			intent.putExtra("userId", MusicActivty.userflag);
			intent.putExtra("source_name", MusicActivty.source_name);// 声音Name
			intent.putExtra("source_id", MusicActivty.source_id);// 声音id
			intent.putExtra("pinglun_num", MusicActivty.pinglun_num);// 声音评论数量
			intent.putExtra("zan_num", MusicActivty.zan_num);// 声音赞数量
			intent.putExtra("openurl", MusicActivty.openurl);
			intent.putExtra("hasPraise",MusicActivty.hasPraise);
			// Request code 0 keeps this activity intent separate from the three service intents.
			return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//打开activity,0为请求的码,PendingIntent.FLAG_UPDATE_CURRENT完全更新之前的intent的行为
		}
		
		
		// 点击播放
		public static PendingIntent OnPendingClick(){//通过PendingIntent启动播放服务
			// The service intent is addressed by action plus package; the moving value 10 makes
			// onStartCommand call notifiPlay.
			Intent intent=new Intent();
			intent.setAction("chmel.android.music.Music_Service");
			intent.setPackage("com.norterix.rp");
			intent.putExtra("url", MusicActivty.musicInfos.get(MusicActivty.index).getUrl());
			intent.putExtra("moving", 10);// 播放状态
			intent.putExtra("sessionid", MusicActivty.sessionid);
			intent.putExtra("userFlag", MusicActivty.userflag);
			intent.putExtra("index", MusicActivty.index);// 当前播放位置
			Bundle bundle=new Bundle();
			bundle.putSerializable("musicInfos",  (ArrayList )MusicActivty.musicInfos);
			intent.putExtras(bundle);
			// Extras are captured when the notification is built, and FLAG_UPDATE_CURRENT replaces
			// them with the newest index and URL on each rebuild.
			return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	
		
		
		// 点击下一首
		public static PendingIntent OnPendingNextClick() {
			Intent intent = new Intent();
			intent.setAction("chmel.android.music.Music_Service");
			intent.setPackage("com.norterix.rp");
			intent.putExtra("url", MusicActivty.musicInfos.get(MusicActivty.index).getUrl());
			// Code 9 runs autoNext, so the next track follows PlayMode rather than the index
			// carried here.
			intent.putExtra("moving", 9);// 播放状态
			intent.putExtra("sessionid", MusicActivty.sessionid);
			intent.putExtra("userFlag", MusicActivty.userflag);
			intent.putExtra("index", MusicActivty.index);// 当前播放位置
			Bundle bundle=new Bundle();
			bundle.putSerializable("musicInfos",  (ArrayList )MusicActivty.musicInfos);
			intent.putExtras(bundle);
			return PendingIntent.getService(context, 2, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		
		
		
		// 点击上一首
		public static PendingIntent OnPendingPreClick() {
			Intent intent = new Intent();
			intent.setAction("chmel.android.music.Music_Service");
			intent.setPackage("com.norterix.rp");
			intent.putExtra("url", MusicActivty.musicInfos.get(MusicActivty.index).getUrl());
			// Code 11 runs autoPre, the backwards counterpart of the next button.
			intent.putExtra("moving", 11);// 播放状态
			intent.putExtra("sessionid", MusicActivty.sessionid);
			intent.putExtra("userFlag", MusicActivty.userflag);
			intent.putExtra("index", MusicActivty.index);// 当前播放位置
			Bundle bundle=new Bundle();
			bundle.putSerializable("musicInfos",  (ArrayList )MusicActivty.musicInfos);
			intent.putExtras(bundle);
			return PendingIntent.getService(context, 3, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
	
	
	

}
