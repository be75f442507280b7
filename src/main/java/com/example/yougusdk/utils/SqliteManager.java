package com.example.yougusdk.utils;

import android.text.TextUtils;

import com.example.yougusdk.bean.BackMusicModel;
import com.example.yougusdk.bean.ComposeFileModel;

import org.litepal.crud.DataSupport;

import java.io.File;

/**
 * Queries of the SDK's LitePal rows: recorded works (ComposeFileModel) and background musics
 * (BackMusicModel).
 */
public class SqliteManager {

    /** Whether the work is still in the upload list: its row is there with no cloud URL yet. */
    public static boolean isUploaded(String uuid) {
        ComposeFileModel model = uploadedYunUrl(uuid);
        return model != null && TextUtils.isEmpty(model.getYunUrl());
    }

    /** The work's row (its yunUrl set once the upload is done), or null when there is none. */
    public static ComposeFileModel uploadedYunUrl(String uuid) {
        return DataSupport.where("uuid=?", uuid).findFirst(ComposeFileModel.class);
    }

    /** The stored row of this music, or null. */
    public static BackMusicModel isMusicExist(String musicUrl) {
        return DataSupport.where("musicUrl=?", musicUrl).findFirst(BackMusicModel.class);
    }

    /** The downloaded file of this music when it is still there, else null. */
    public static String getMusicLocal(String musicUrl) {
        BackMusicModel model = isMusicExist(musicUrl);
        if (model == null || TextUtils.isEmpty(model.getLocal()) || !new File(model.getLocal()).exists()) {
            return null;
        }
        return model.getLocal();
    }
}
