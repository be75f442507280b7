/*
 * Base for the app's activities. onCreate sets the layout a subclass names, records the screen
 * size, then calls the subclass's initView. Helper methods wrap starting activities, finishing
 * with a result, and showing toasts.
 */
package cn.j0.pdflibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.j0.pdflibrary.util.UIHelper;

/**
 * @desp 所有activity的基类
 */
public abstract class BaseActivity extends FragmentActivity{
    /**
     * Filled in onCreate before initView runs, so subclasses may read both sizes there.
     */
    protected int screenWidth;
    protected int screenHeight;

    protected abstract int getContentView();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentView runs right before setContentView, so a subclass may request window
        // features inside it, as Android requires those before content is set. initView runs
        // afterwards, once findViewById can see the layout.
        setContentView(getContentView());

        screenWidth = UIHelper.getScreenWidth(this);
        screenHeight = UIHelper.getScreenHeight(this);

        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * activity跳转
     * @param target
     */
    public void gotoActivity(Class<? extends Activity> target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }
    
    public void gotoActivity(Class<? extends Activity> target,Bundle bundle) { 
        Intent intent = new Intent(this, target);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    public void backtoActivity() {
    	finish();
    }
    
    /**
     * Hands the bundle back under resultcode, then finishes. The starting activity receives it in
     * onActivityResult only if it started this one for a result.
     */
    public void backtoActivity(Bundle bundle,int resultcode){
    	Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(resultcode, intent);
		finish();
    }
    
    public void backtoActivity(int resultcode){
    	setResult(resultcode, new Intent());
		finish();
    }

    public void showToastText(String text,int time){
        Toast toast=Toast.makeText(this,text,time);
        toast.show();
    }

    public void showToastText(String text){
        showToastText(text, Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the string resource first, then shows it for Toast.LENGTH_SHORT.
     */
    public void showToastText(int stringId){
        String string=this.getString(stringId);
        showToastText(string);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
