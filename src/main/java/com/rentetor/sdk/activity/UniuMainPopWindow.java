/*
 * Login entry popup. On creation it inflates the uniu_main layout, hides the round view and shows
 * the homepage block, then asks the presenter to auto-login if the SDK holds no user. The Facebook
 * and guest buttons share a two-second click throttle and call the presenter. The register button
 * and login link open UniuMainActivity with a mode extra. The presenter's LoginCallBack and
 * GuestCallBack open the same activity in other modes. Every exit goes through tofinish, which
 * sets isdimiss so the overridden dismiss really closes the window.
 */
package com.rentetor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentetor.bridge.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.QuestionBean;
import com.rentetor.sdk.presenter.UniuMainPopwindowPresenterIml;
import com.rentetor.sdk.presenter.UniuMainView;
import com.rentetor.sdk.util.ResourceUtil;

import java.util.List;
import java.util.Random;

public class UniuMainPopWindow extends PopupWindow implements UniuMainView {

    LinearLayout uniu_lv_facebook;//facebook登录
    LinearLayout uniu_lv_email;//注册游戏账号
    LinearLayout uniu_lv_guest;//游客登录
    LinearLayout uniu_lv_homepage;//首页
    RelativeLayout uniu_rl_round;
    TextView uniu_tx_tologin;//进入登录页
    TextView uniuisdebug;

    private Context mcontext;

    private UniuMainPopwindowPresenterIml mainPresenterIml;
    private Gson gson;
    /**
     * Counts taps on uniuisdebug and is never reset, so debug logging turns on at the ninth tap.
     */
    private int openlog = 0;
    /**
     * Gate for dismiss(): while false, calls to dismiss() leave the window open. Only tofinish and
     * setIsdimiss change it.
     */
    private boolean isdimiss = false;

    // 上次有效点击的时间
    private long currentTime = 0;

    private int[] items = new int[]{1,2};
    private Random rand = new Random();

    public UniuMainPopWindow(Context context) {
        this.mcontext = context;

        LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupWindow_view = inflater.inflate(ResourceUtil.getLayoutId(context,"uniu_main"),null,false);

        setContentView(popupWindow_view);
        //锁定控件
        getID(popupWindow_view);
        isdimiss=false;
        // The cast needs context to be an Activity; any other Context throws ClassCastException
        // here.
        mainPresenterIml=new UniuMainPopwindowPresenterIml((Activity) mcontext,this);

        gson=new Gson();
        uniu_rl_round.setVisibility(View.GONE);
        uniu_lv_homepage.setVisibility(View.VISIBLE);
        // Auto-login is tried only when DDianleSDK has no user info yet; otherwise the popup waits
        // for a button.
        if (DDianleSDK.getInstance().getUserInfo()==null){
            mainPresenterIml.AutoLogin();
        }
    }

    public void setIsdimiss(boolean isdimiss) {
        this.isdimiss = isdimiss;
    }

    private void getID(View v){
        uniu_lv_homepage=(LinearLayout)v.findViewById(ResourceUtil.getId(mcontext,"uniu_lv_homepage"));
        uniu_lv_facebook=(LinearLayout)v.findViewById(ResourceUtil.getId(mcontext,"uniu_lv_facebook"));
        uniu_lv_email=(LinearLayout)v.findViewById(ResourceUtil.getId(mcontext,"uniu_lv_email"));
        uniu_lv_guest=(LinearLayout)v.findViewById(ResourceUtil.getId(mcontext,"uniu_lv_guest"));
        uniu_tx_tologin=(TextView)v.findViewById(ResourceUtil.getId(mcontext,"uniu_tx_tologin"));
        uniuisdebug=(TextView)v.findViewById(ResourceUtil.getId(mcontext,"uniuisdebug"));
        uniu_rl_round=(RelativeLayout)v.findViewById(ResourceUtil.getId(mcontext,"uniu_rl_round"));


        /**
         * Facebook登录
         */
        uniu_lv_facebook.setOnClickListener(v1 -> {
            // The throttle is shared with the guest button, so a guest tap within two seconds of a
            // Facebook tap is dropped too.
            if (getIsClick()){

                mainPresenterIml.OtherLogin();
                MultiSDK.getInstance().onResult(MultiConst.MAIN_FACEBOOK,"");
            }
        });
        uniu_lv_guest.setOnClickListener(v1->{
            if (getIsClick()) {

                mainPresenterIml.GuestLogin();
                MultiSDK.getInstance().onResult(MultiConst.MAIN_GUEST, "");
            }
        });
        uniu_lv_email.setOnClickListener(v1->{

            // Same result code MAIN_REGIST as the login link below; the extra "regist" or "login" is
            // what tells the two apart.
            MultiSDK.getInstance().onResult(MultiConst.MAIN_REGIST,"");
            // Unlike the Facebook and guest buttons, this path is not throttled, and the popup
            // closes right after starting the activity.
            Intent intent=new Intent(mcontext,UniuMainActivity.class);
            intent.putExtra("uniumain","regist");
            mcontext.startActivity(intent);
            tofinish();
        });
        uniu_tx_tologin.setOnClickListener(v1->{

            MultiSDK.getInstance().onResult(MultiConst.MAIN_REGIST,"");
            Intent intent=new Intent(mcontext,UniuMainActivity.class);
            intent.putExtra("uniumain","login");
            mcontext.startActivity(intent);
            tofinish();
        });
        uniuisdebug.setOnClickListener(v1->{

            openlog++;
            // The check is greater than 8, so the ninth tap is the first to enable debug logging.
            if (openlog>8){
                UniuSDkLoger.setDebug(true);
            }
        });
    }


    /**
     * The presenter reports a finished login: open UniuMainActivity in bindQuestion mode and close
     * this popup.
     */
    @Override
    public void LoginCallBack() {
        Intent intent=new Intent(mcontext,UniuMainActivity.class);
        intent.putExtra("uniumain","bindQuestion");
        mcontext.startActivity(intent);
        tofinish();
    }

    @Override
    public void GetAccountQuestion(List<QuestionBean> lqb) {

    }

    @Override
    public void ValidationAnswer(String tosave) {

    }

    /**
     * Same flow as LoginCallBack, but with the bindAccount mode.
     */
    @Override
    public void GuestCallBack() {

        Intent intent=new Intent(mcontext,UniuMainActivity.class);
        intent.putExtra("uniumain","bindAccount");
        mcontext.startActivity(intent);
        tofinish();
    }


    @Override
    public void showToast(String para) {
        Toast.makeText(mcontext, para, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void tofinish() {
        // Set before dismiss() so the override below lets the close through.
        isdimiss=true;
        dismiss();

    }

    //两秒内只响应一次点击
    private boolean getIsClick(){
        long curTime = System.currentTimeMillis();
        // Example: with currentTime at 10000, a tap at 11500 (gap 1500) is rejected and leaves
        // currentTime alone. A tap at 12001 (gap 2001) passes and becomes the new reference. The
        // first tap always passes because currentTime starts at 0.
        if (curTime-currentTime > 2000){
            currentTime = curTime;
            return true;
        }
        return false;
    }
    public int  getRandArrayElement(){

        // nextInt(2) yields 0 or 1, so the result is items[0] or items[1], that is 1 or 2.
        return items[rand.nextInt(items.length)];


    }

    @Override
    public void dismiss() {
        // Unless tofinish or setIsdimiss(true) ran first, calls here are swallowed and the popup
        // stays shown.
        if (isdimiss) {
            super.dismiss();
        }
    }
}
