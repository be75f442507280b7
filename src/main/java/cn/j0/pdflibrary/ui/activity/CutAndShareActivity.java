/*
 * Shows one rendered page image full screen in one of two modes, chosen by
 * ReadBookActivity.isShare. Crop mode lets the user set a crop box and returns its corners to the
 * caller; share mode gets a cropped image path and hands it to ShareUtils. The page bitmap comes
 * from a temp folder file named by the page number passed in the intent. Crop mode seeds the
 * overlay from the static ReadBookActivity.bookStatus into the static CropOverlayView.list, and
 * every button except share ends by setting a Config result code and finishing.
 */
package cn.j0.pdflibrary.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.pdflibrary.R;
import cn.j0.pdflibrary.bean.Config;
import cn.j0.pdflibrary.ui.view.CropImageView;
import cn.j0.pdflibrary.ui.view.CropOverlayView;
import cn.j0.pdflibrary.util.SDCard;
import cn.j0.pdflibrary.util.ShareUtils;
import cn.j0.pdflibrary.util.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CutAndShareActivity extends BaseActivity implements View.OnClickListener {

	private CropImageView cropImageView;			//裁剪自定义图片view
	private RelativeLayout layout_share_img;		//分享图层
	/**
	 * Static, so it outlives this activity and is visible to other classes. initCutView sets it
	 * from the page's parity.
	 */
	public static boolean isDouble = false;			//是奇页还是偶页
	/**
	 * Set to true whenever getCropRect loads a saved crop; nothing in this class sets it back to
	 * false.
	 */
	public static boolean isCrop = false;			//是否已裁剪
	/**
	 * Starts true and is toggled by the two page-scope labels. It goes back to the caller as the
	 * isallpage extra.
	 */
	private boolean isAllPage = true;				//是否是全部页
	private Button btnSure;							//确认按钮
	private Button btnCancel;						//取消按钮
	private Button btnReview;						//预览裁剪按钮
	private Button btnShare;						//分享按钮
	private Button btnExitShare;					//退出分享按钮
	private TextView txtSelectPage;					//当前当前页显示控件
	private TextView txtAllPage;					//所有页触发控件
	private TextView txtSomePage;					//某一页触发控件
	private Bitmap bitmap;							//当前图片
	private int currentPage;						//当前页
	private String imgPath;							//图片存储路径
	String pngCacheDir;

	@Override
	protected int getContentView() {
		// Runs from BaseActivity.onCreate before setContentView, which is why the title and
		// fullscreen requests can go here. pngCacheDir is also set here because initViews reads it
		// next.
		pngCacheDir	= SDCard.getInstance(CutAndShareActivity.this).path()
				+ Config.DATA_TMP_PATH + "png/";	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	// 全屏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_cutandshare;
	}

	@Override
	protected void initView() {
		initViews();
	}

	private void initViews() {
		// Defaults to -1 when the extra is missing. The page file has no extension, so page 12 is
		// read from .../png/12. decodeFile gives null if that file can't be decoded.
		currentPage = getIntent().getIntExtra("currentPage", -1);		//获得当前页
		bitmap = BitmapFactory.decodeFile(pngCacheDir + currentPage);	//获得当前页图片
		if (ReadBookActivity.isShare == false) {
			initCutView();		//初始化裁剪页面
		} else {
			initShareView();	//初始化分享页面
		}
		// Both init paths assign cropImageView, so the bitmap is set after the branch. In crop
		// mode, getCropRect has already filled CropOverlayView.list by this point.
		cropImageView.setImageBitmap(bitmap);
	}
	
	
	/** 
	 * 初始化裁剪页面
	 * <p>Description: cut page init</p> 
	 */
	private void initCutView() {
		txtSelectPage = (TextView) findViewById(R.id.txt_select_page);
		txtAllPage = (TextView) findViewById(R.id.txt_all_page);
		txtSomePage = (TextView) findViewById(R.id.txt_some_page);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnReview = (Button) findViewById(R.id.btn_review);
		//判断是否是单页裁剪如果是则不能预览裁剪
		if (ReadBookActivity.bookStatus.getBook_crop_type() == ReadBookActivity.BOOK_CROP_NO) {
			btnReview.setVisibility(View.GONE);
		}else{
			btnReview.setVisibility(View.VISIBLE);
		}
		txtSelectPage.setText(currentPage + "");
		//显示是奇页还是偶页
		if(currentPage%2 == 1){
			txtSomePage.setText("奇数页");
			isDouble = false;
		}else if(currentPage%2 == 0){
			txtSomePage.setText("偶数页");
			isDouble = true;
		}
		getCropRect();					//初始化裁剪座标
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnReview.setOnClickListener(this);
		txtAllPage.setOnClickListener(this);
		txtSomePage.setOnClickListener(this);
		
	}
	
	
	/** 
	 * 初始化分享页面
	 * <p>Description: share page init</p> 
	 */
	private void initShareView() {
		btnShare = (Button) findViewById(R.id.btn_share);
		btnExitShare = (Button) findViewById(R.id.btn_exit_share);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		layout_share_img = (RelativeLayout) findViewById(R.id.layout_share_img);
		layout_share_img.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(this);
		btnExitShare.setOnClickListener(this);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_all_page) {			//所有页
			isAllPage = true;
			txtAllPage.setBackgroundColor(getResources().getColor(R.color.content_selected_color));
			txtSomePage.setBackgroundColor(getResources().getColor(R.color.charater_color));
		} else if (id == R.id.txt_some_page) {		//奇页或偶页
			isAllPage = false;
			txtAllPage.setBackgroundColor(getResources().getColor(R.color.charater_color));
			txtSomePage.setBackgroundColor(getResources().getColor(R.color.content_selected_color));
		} else if (id == R.id.btn_sure) {				//确定
			// The view returns the crop corners under these four keys. They go back to the caller
			// together with the page-scope flag under RESULT_CODE_FOR_SURE.
			Map<String, Float> rect = cropImageView.getCroppedImageRect();
            float actualCropY2 = rect.get("actualCropY2");
            float actualCropX2 = rect.get("actualCropX2");
            float actualCropY1 = rect.get("actualCropY1");
            float actualCropX1 = rect.get("actualCropX1");
            Intent intent = new Intent();
			intent.putExtra("actualCropX1", actualCropX1);
			intent.putExtra("actualCropY1", actualCropY1);
			intent.putExtra("actualCropX2", actualCropX2);
			intent.putExtra("actualCropY2", actualCropY2);
			intent.putExtra("isallpage", isAllPage);
			setResult(Config.RESULT_CODE_FOR_SURE, intent);
			finish();
		} else if (id == R.id.btn_cancel) {			//取消
			exitCut();
		} else if (id == R.id.btn_review) {			//预览裁剪
			setResult(Config.RESULT_CODE_FOR_REVIEW, new Intent());
			finish();
		} else if (id == R.id.btn_share) {			//分享
			// getCroppedImagePath returns a file path for this page's crop, which showShare wraps
			// in a file Uri for ShareUtils.
			imgPath = cropImageView.getCroppedImagePath(this, currentPage);
			showShare();
		} else if (id == R.id.btn_exit_share) {		//退出分享
			setResult(Config.RESULT_CODE_FOR_EXIT_SHARE, new Intent());
			finish();
		}
	}
	

	/**
	 * A first Back press (repeat count 0) leaves the same way as the cancel button, with
	 * RESULT_CODE_FOR_EXIT_CUT, and consumes the key. Repeats and every other key return false
	 * without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitCut();
			return true;
		}
		return false;
	}

	private void exitCut() {
		setResult(Config.RESULT_CODE_FOR_EXIT_CUT, new Intent());
		finish();
	}
	
	private void showShare() {
		ShareUtils.shareImage(this, Uri.fromFile(new File(imgPath)), "分享");
	}


	/** 
	 * Get crop coordinates
	 * <p>Description:获取裁剪座标</p> 
	 * @return
	 */
	private List<Double> getCropRect() {
		// Picks the saved crop string: book_crop_all for whole-book cropping, otherwise the string
		// for this page's parity with the other parity as fallback, so an even page tries
		// book_crop_double and then book_crop_single. Entries of the parsed list from index 4
		// onward replace CropOverlayView.list as floats, so a list of 8 numbers yields 4 and the
		// first four are skipped. When neither per-page string is set, it returns null and leaves
		// the list and isCrop as they were.
		List<Double> rects = null;
		List<Double> rectList = null;
		
		if(ReadBookActivity.bookStatus.getBook_crop_type() == ReadBookActivity.BOOK_CROP_ALL){//是整本裁剪
			rects = StrUtils.getRectIndexList(ReadBookActivity.bookStatus.getBook_crop_all());
			CropOverlayView.list = new ArrayList<>();	
			for (int i = 4; i < rects.size(); i++) {
				// Each Double goes through its string form into Float.valueOf, narrowing it to a
				// float.
				CropOverlayView.list.add(Float.valueOf(rects.get(i).toString()));
			}
			isCrop = true;
			return rects;
		}else{//是单页裁剪
			if (isDouble) {
				if(!StrUtils.isStringEmpty(ReadBookActivity.bookStatus.getBook_crop_double())){
					rectList = StrUtils.getRectIndexList(ReadBookActivity.bookStatus.getBook_crop_double());
					CropOverlayView.list = new ArrayList<>();	
					for (int i = 4; i < rectList.size(); i++) {
						CropOverlayView.list.add(Float.valueOf(rectList.get(i).toString()));
					}
					isCrop = true;
					return rectList;
				}
				if(!StrUtils.isStringEmpty(ReadBookActivity.bookStatus.getBook_crop_single())){
					rectList = StrUtils.getRectIndexList(ReadBookActivity.bookStatus.getBook_crop_single());
					CropOverlayView.list = new ArrayList<>();	
					for (int i = 4; i < rectList.size(); i++) {
						CropOverlayView.list.add(Float.valueOf(rectList.get(i).toString()));
					}
					isCrop = true;
					return rectList;
				}
			}else{
				if(!StrUtils.isStringEmpty(ReadBookActivity.bookStatus.getBook_crop_single())){
					rectList = StrUtils.getRectIndexList(ReadBookActivity.bookStatus.getBook_crop_single());
					CropOverlayView.list = new ArrayList<>();	
					for (int i = 4; i < rectList.size(); i++) {
						CropOverlayView.list.add(Float.valueOf(rectList.get(i).toString()));
					}
					isCrop = true;
					return rectList;
				}
				if(!StrUtils.isStringEmpty(ReadBookActivity.bookStatus.getBook_crop_double())){
					rectList = StrUtils.getRectIndexList(ReadBookActivity.bookStatus.getBook_crop_double());
					CropOverlayView.list = new ArrayList<>();	
					for (int i = 4; i < rectList.size(); i++) {
						CropOverlayView.list.add(Float.valueOf(rectList.get(i).toString()));
					}
					isCrop = true;
					return rectList;
				}
			}
			
		}
		
		return rectList;
	}

}
