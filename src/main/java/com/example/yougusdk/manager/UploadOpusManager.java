/*
 * Uploads a composed recording file to the server as a multipart POST and stores the returned
 * remote URL in the matching ComposeFileModel row. addPriorityUpload validates the model and file,
 * then uploadToFile builds the request and subscribes it through an RxManager. The isUploading
 * flag allows one upload at a time; it is set before the request and cleared only in onComplete.
 * The single registered listener is told of success or failure only when the uuid given to
 * setOnCurrentProgress equals that of the file being uploaded.
 */
package com.example.yougusdk.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selvenor.base.Result;
import com.selvenor.http.NetWorkCodeException;
import com.selvenor.http.ParamHelper;
import com.selvenor.http.RequestBuilder;
import com.selvenor.http.RequestManager;
import com.selvenor.http.rx.RxManager;
import com.selvenor.http.rx.RxObservableListener;
import com.selvenor.utils.locallog.LocalLog;
import com.example.yougusdk.bean.ComposeFileModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class UploadOpusManager {
    private String TAG = getClass().getSimpleName();
    /**
     * True from request start until the observer's onComplete; while true, new upload requests are
     * dropped silently.
     */
    private boolean isUploading;
    private String opusUUId;
    private static UploadOpusManager instance;
    private RxManager rxManager;
    private ComposeFileModel currentOpusFile;

    private OnProgressListener listener;

    public static UploadOpusManager getInstance() {
        if (instance == null) {
            instance = new UploadOpusManager();
        }
        return instance;
    }

    /**
     * 作品需要添加混音文件进行优先发送
     *
     * @param composeFileModel opus
     */
    public void addPriorityUpload(ComposeFileModel composeFileModel) {
        // A request made during an upload is dropped, not queued.
        if (isUploading||composeFileModel==null){
            return;
        }
        // The model is stored before validation, so a rejected model still stays as
        // currentOpusFile.
        this.currentOpusFile = composeFileModel;
        if (TextUtils.isEmpty(currentOpusFile.getOpusFilePath())) {
            LocalLog.writeError(TAG,"["+currentOpusFile.getOpusFilePath()+"]作品路径为空",false);
            return;
        }
        // A non-positive duration is rejected and logged; the listener is not told.
        if (currentOpusFile.getDuration() <= 0) {
            LocalLog.writeError(TAG,"["+currentOpusFile.getOpusFilePath()+"]录音时长为0",false);
            return;
        }
        File mixFile = null;
        if (!TextUtils.isEmpty(currentOpusFile.getOpusFilePath())) {
            mixFile = new File(currentOpusFile.getOpusFilePath());
        }
        if (mixFile == null || !mixFile.exists()) {
            LocalLog.writeError(TAG,"["+currentOpusFile.getOpusFilePath()+"]录音文件不存在",false);
            return;
        }
        // Reaching here means the path is non-empty and the file exists.
        uploadToFile(mixFile);
    }


    /**
     * 上传语音文件
     */
    private void uploadToFile(File file) {
        // One RxManager is created lazily and reused for every later upload.
        if (rxManager == null) {
            rxManager = new RxManager();
        }
        if (isUploading) {
            return;
        }
        isUploading = true;

        RequestBuilder requestBuilder = new RequestBuilder<>(new RxObservableListener<Result<String>>() {
            @Override
            public void onNext(Result<String> response) {
                // On success the returned data is saved as yunUrl in the row with the same uuid;
                // currentOpusFile is cleared only in this branch.
                if (response.isSuccess()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("yunUrl", response.getData());
                    DataSupport.updateAll(ComposeFileModel.class, contentValues, "uuid=?", currentOpusFile.getUuId());

                    LocalLog.writeInfo(TAG, "post opus info ->onPlayerDataSuccess,msg="+response.getMessage(),false);

                    // The listener hears only about the upload it registered for, matched by uuid.
                    if (listener != null && opusUUId.equals(currentOpusFile.getUuId())) {
                        listener.onCompleted(response.getData());
                    }

                    currentOpusFile=null;
                }else{
                    LocalLog.writeInfo(TAG, "post opus info ->failed,msg="+response.getMessage(),false);
                    if (listener != null && opusUUId.equals(currentOpusFile.getUuId())) {
                        listener.onUploadFail();
                    }
                }

            }

            @Override
            public void onError(NetWorkCodeException.ResponseThrowable throwable) {
                super.onError(throwable);

                if (currentOpusFile == null) {
                    LocalLog.writeError(TAG,"post opus info ->onError,msg=" + throwable.toString() + "currentOpusFile==null",false);
                } else {
                    LocalLog.writeError(TAG,"post opus info ->onError,msg=" + throwable.toString(),false);
                }
                // currentOpusFile is checked for null before comparing uuids.
                if (listener != null && currentOpusFile != null && opusUUId.equals(currentOpusFile.getUuId())) {
                    listener.onUploadFail();
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Clearing the flag here lets the next addPriorityUpload start.
                isUploading = false;
            }
        });

        Map<String, Object> map = new HashMap<>();
        System.out.println(currentOpusFile.getOpenId());
        // The server receives the file's openId as baseUserId, next to the file part.
        map.put("baseUserId", currentOpusFile.getOpenId());
        requestBuilder.setTransformClass(String.class)
                .setAppendUrl("/v1/opus/uploadOpusFile")
                .setRequestParam(map)
                .setPart(ParamHelper.getOkHttpFile(file))
                .setHttpTypeAndReqType(RequestBuilder.HttpType.ONE_MULTIPART_POST, RequestBuilder.ReqType.NO_CACHE_MODEL);

        rxManager.addObserver(RequestManager.getInstance().httpRequest(requestBuilder));
    }


    /**
     * Replaces any earlier listener; only one upload's progress can be watched at a time.
     */
    public void setOnCurrentProgress(String uuId, OnProgressListener listener) {
        this.listener = listener;
        opusUUId = uuId;
    }

    /**
     * 进度接口
     */
    public interface OnProgressListener {
        void onCompleted(String filePath);

        void onUploadFail();
    }
}
