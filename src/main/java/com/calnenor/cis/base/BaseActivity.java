/*
 * Adds a counted loading dialog to activities: showProgress keeps one dialog on screen while calls
 * are pending and counts each call, and dismissProgress counts down, closing the dialog when the
 * count reaches zero. Each showProgress needs a matching dismissProgress.
 */
package com.calnenor.cis.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnenor.cis.R;

public class BaseActivity extends FragmentActivity {
	
	private Dialog progressDialog;
	/**
	 * Pending showProgress calls not yet matched by dismissProgress.
	 */
	public int showMaskCount = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
	}

	private void initValue(){
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a full-size dialog without showing it. The back key cannot close it, and the image
	 * animation is already running.
	 */
	public Dialog createLoadingDialog(Context context) {  
		
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view  
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局  
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);  
        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(  
                context, R.anim.loading_animation);  
        // 使用ImageView显示动画  
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局  
        return loadingDialog;  
  
	} 
	
	public final void showProgress() {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = createLoadingDialog(this);
				progressDialog.show();
			}
			// Skipped when creating or showing the dialog throws; the exception is swallowed and
			// the count stays as it was.
			showMaskCount++;
		} catch (Exception e) {
		}
	}

	private final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public final void dismissProgress() {
		Log.i("====showMaskCount====", showMaskCount + "");
		// Example: with two pending calls the count goes from 2 to 1, leaving the dialog up, then
		// from 1 to 0, closing it; a call at 0 leaves it at 0.
		if (showMaskCount > 0)
			showMaskCount--;
		else
			showMaskCount = 0;
		if (showMaskCount <= 0) {
			dismissProgressDialog();
		}
	}
}
