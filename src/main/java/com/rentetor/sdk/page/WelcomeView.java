/*
 * Shows a welcome banner across the top of the host activity, then reports the finished login to
 * the game. The constructor attaches two views to the activity's content: a full-screen
 * transparent cover whose empty click handler absorbs taps, and a banner one eighth of the screen
 * tall holding the welcome text, an icon and a switch-account button. starAnimation slides the
 * banner in. 2.5 s after that ends, the views are hidden at once if clickSwitch is set. Otherwise
 * the banner slides out, and when that animation ends it calls loginSuccess and sets isLogined.
 */
package com.rentetor.sdk.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.util.ResourceUtil;

public class WelcomeView{
	private Activity context;
	private TextView textName; //姓名
	private ImageView imageText;
	private Button switchAccountBtn;
	private Animation animation;
	private Animation endAnimation;
	private RelativeLayout layout;
	private RelativeLayout.LayoutParams layparams;
	private TextView mCoverTextView; //通过textview覆盖，屏蔽点击事件
	private int height;

	public WelcomeView(Context context) {
		// The context must be an Activity; the cast fails for any other kind.
		this.context = (Activity)context;
		// setInitView must run first, because it creates the layout and layout params that
		// setLayout fills and attaches.
		setInitView();
		setLayout();
	}

	public void setPlayerName(String pName){
		textName.setText(LanguageBean.getLanguage("usersys_welcome_back") + pName);
	}
	public void starAnimation(){
		setAnimation();
	}

	private void setInitView(){
        setCoverView();
		layout = new RelativeLayout(context);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1920-pixel-high screen gives a 240-pixel banner.
		height = dm.heightPixels / 8;
		layparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,height);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setLayoutParams(layparams);
		// An alpha of 180 of 255 makes the white background partly see-through.
		layout.getBackground().setAlpha(180);
	}

	private void setLayout(){
		//欢迎文字
		textName = new TextView(context);
		// This id is the anchor for the icon's LEFT_OF rule below, so the two must stay equal.
		textName.setId(1);
		textName.setTextColor(Color.parseColor("#000000"));
		textName.setTextSize(18.0f);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textName.setLayoutParams(textParams);
		layout.addView(textName);

		//欢迎文字图片
		imageText = new ImageView(context);
		imageText.setImageResource(ResourceUtil.getMipmapId(context ,"ddl_float_window_foreign"));
		RelativeLayout.LayoutParams textImageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		textImageParams.addRule(RelativeLayout.LEFT_OF,1);
		imageText.setLayoutParams(textImageParams);
		layout.addView(imageText);

		//切换账号按钮
		switchAccountBtn = new Button(context);
		switchAccountBtn.setText(LanguageBean.getLanguage("usersys_switch_account"));
		switchAccountBtn.setTextColor(Color.parseColor("#337AB7"));
		switchAccountBtn.setBackgroundDrawable(null);
		// Kept hidden until the slide-in animation starts.
		switchAccountBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		switchParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		switchAccountBtn.setLayoutParams(switchParams);
		layout.addView(switchAccountBtn);

		// Attached hidden with the same params; setAnimation makes it visible.
		layout.setVisibility(View.GONE);
		context.addContentView(layout, layparams);
	}

	public void setOnClickListener(View.OnClickListener l){
		if (switchAccountBtn!=null){
		switchAccountBtn.setOnClickListener(l);
	}
	}

	private void endAnimation(){
		// Moves the banner 300 pixels up over 500 ms, and fillAfter keeps it at that offset.
		endAnimation = new TranslateAnimation(0, 0, 0, -300);
		endAnimation.setDuration(500);
		endAnimation.setFillAfter(true);
		layout.startAnimation(endAnimation);
        layout.setVisibility(View.GONE);
        endAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.GONE);
				switchAccountBtn.setVisibility(View.GONE);
                mCoverTextView.setVisibility(View.GONE);
				UserInfoModel userInfoModel = DDianleSDK.getInstance().getUserInfo();
                // Success is reported only when the SDK holds a user record; otherwise the views
                // are just hidden.
                if (userInfoModel != null) {
                    UniuSDkLoger.e("WelcomeView", "onAnimationEnd loginSuccess()");
                    DDianleSDK.getInstance().mLoginCallback.loginSuccess(userInfoModel);//动画结束，通知游戏
                    DDianleSDK.getInstance().isLogined = true;
                }
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

    //设置覆盖view
    private void setCoverView() {
        // The cover fills the screen, and its empty click listener consumes taps so they don't
        // reach the game underneath while the banner shows.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mCoverTextView = new TextView(context);
        mCoverTextView.setTextSize(20);
        mCoverTextView.setBackgroundColor(Color.TRANSPARENT);
        mCoverTextView.setGravity(Gravity.CENTER);
        mCoverTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        context.addContentView(mCoverTextView, layoutParams);
        mCoverTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
	private void setAnimation(){
		layout.setVisibility(View.VISIBLE);
        mCoverTextView.setVisibility(View.VISIBLE);
		// Slides the banner down from 220 pixels above its place over 500 ms.
		animation = new TranslateAnimation(0, 0, -220, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				switchAccountBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The Handler uses the looper of the thread running the animation callback and
				// holds the banner for 2500 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// With clickSwitch set, the views are hidden with no exit animation, so
						// this path never calls loginSuccess.
						if (DDianleSDK.getInstance().clickSwitch){
							layout.setVisibility(View.GONE);
							switchAccountBtn.setVisibility(View.GONE);
                            mCoverTextView.setVisibility(View.GONE);
						}else {
							endAnimation();
						}
					}
				},2500);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		layout.startAnimation(animation);
	}
}
