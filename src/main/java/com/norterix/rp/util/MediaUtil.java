/*
 * Copies each MediaItem field by field into a new MusicInfo, keeping the input order, and builds
 * one display string per MusicInfo; the second method takes the first one's output.
 */
package com.norterix.rp.util;

import android.content.Context;

import com.norterix.rp.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the page's audio items into the player's MusicInfo list and the "title,singer" names its
 * play list shows.
 */
public class MediaUtil {

	/**
	 * The context is never read. A null items list throws NullPointerException at the loop.
	 */
	public static List<MusicInfo> getAllMp3Infos(Context context, List<MediaItem> items) {
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		for (MediaItem item : items) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(item.getId());
			musicInfo.setTitle(item.getName());
			musicInfo.setSinger(item.getArtist());
			musicInfo.setBgimage(item.getBgimage());
			musicInfo.setUrl(item.getData());
			musicInfo.setDuration(item.getDuration());
			musicInfos.add(musicInfo);
		}
		return musicInfos;
	}

	public static List<String> getMusicNameList(List<MusicInfo> musicInfos) {
		List<String> names = new ArrayList<String>();
		for (MusicInfo musicInfo : musicInfos) {
			// A null field shows up as the text "null", so title A with no singer gives "A,null".
			names.add(musicInfo.getTitle() + "," + musicInfo.getSinger());
		}
		return names;
	}
}
