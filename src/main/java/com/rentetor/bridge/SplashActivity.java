/*
 * Shows a splash screen while it checks the installed version against a remote update config, then
 * either opens the real game activity or forces an update download and install. onCreate reads
 * package_config.json from assets to pick the splash mode and the update URL, fetches that URL on
 * a worker thread, and posts the reply to mHandler as GETSERVERINFO_OVER. The handler looks for
 * the current version in the list for this package's channel, falling back to the "self" channel;
 * a match, a missing config or any parse error goes through sendMsg(true) to START_ACTIVITY, while
 * no match opens an update dialog. Accepting the update starts a DownloadManager download that a
 * Timer polls every second, and its UPDATE_PROGRESS messages drive the progress bar until 100%
 * starts the installer.
 */
package com.rentetor.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.rentetor.bridge.bean.ChannelVersion;
import com.rentetor.bridge.view.MaterialDialog;
import com.rentetor.bridge.view.OnBtnClickL;
import com.rentetor.multisdklibrary.sdk.utils.RealXml;
import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.Tools;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.util.LoadingDialog;
import com.rentetor.sdk.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * The three message codes handled by mHandler; worker threads and the timer thread post them
     * instead of touching views themselves.
     */
    private static final int START_ACTIVITY = 1;
    private static final int GETSERVERINFO_OVER = 2;
    private static final int UPDATE_PROGRESS = 3;
    private static final String PROGRESS = "progress";
    private static final String SELF = "self";
    /**
     * Set to the current instance each time startMainActivity runs and kept in a static field, so
     * it outlives this activity.
     */
    private static Activity mActivity;
    private Bundle mSavedInstanceState;
    /**
     * Written by sendMsg just before it posts START_ACTIVITY; when false, the handler shows a
     * network error toast and the splash screen stays up.
     */
    private boolean canGoMainActivity = false;
    /**
     * Both flags come from package_config.json, where any value other than "0" counts as true.
     */
    private boolean hasSplash = false;
    private boolean isStatic = false;
    private String assetPath; //资源文件存放URL
    private String packageName; //游戏包名
    private static final int REQUEST_CODE_PERMISSION = 0x99;
    private ImageView img;
    private AlphaAnimation displayAnimation;
    private AlphaAnimation hideAnimation;
    private AnimationSet set;
    private String downloadPath;
    private TextView progress, fileName;
    private ProgressBar pb;
    private LinearLayout ll_context;
    private Timer timer;
    private TimerTask timerTask;
    private ChannelVersion mCv;
    //配置文件中这个渠道的
    private ChannelVersion channelBean;
    //配置文件中self渠道的
    private ChannelVersion selfBean;
    /**
     * Id returned by DownloadManager.enqueue; queryProgress filters its query on it.
     */
    private long downloadReference;
    private DownloadManager dManager;
    private DownloadManager.Query query;
	/**
	 * Created as a field while the activity is built on the main thread, so every message, whether
	 * from the update thread, the timer or sendMsg, is handled on the UI thread.
	 */
	private Handler mHandler = new Handler () {
		@Override
		public void handleMessage (Message msg) {
			if(msg.what == START_ACTIVITY) {
				if(canGoMainActivity) {

                        UniuSDkLoger.e(TAG,"enter MainActivity");
                    LoadingDialog.hideLoading();
                        // 判断SDK是否需要开屏图片，并且判断游戏是否需要开屏动画
					if(hasSplash) {
						img.setVisibility(View.VISIBLE);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// With a static image, a plain thread waits 4000 ms and then calls
						// startMainActivity from that worker thread.
						if(isStatic){
							//静态图片，不用动画
							Runnable delayRunnable=new Runnable() {
								public void run() {
									try {
										Thread.sleep(4000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									startMainActivity();
								}
							};
							new Thread(delayRunnable).start();
						}else {
							// The set finishes about 3500 ms after it starts: a 500 ms set offset
							// plus the hide fade's 1000 ms offset and 2000 ms duration; the
							// listener then opens the main activity.
							setAnimation();
							set.setAnimationListener(new SplashAnimationListener ());
							set.setStartOffset(500);
							img.startAnimation(set);
						}
					} else {
						startMainActivity();
					}
				} else {
					Toast.makeText(SplashActivity.this, "网络异常，请重启游戏", Toast.LENGTH_LONG).show();
				}
			} else if(msg.what == GETSERVERINFO_OVER) {
				String response = (String) msg.obj;
				// The raw reply goes through Tools.convertStandardJSONString before parsing, and
				// any parse failure below is caught and treated as "go ahead".
				response = Tools.convertStandardJSONString(response);
				UniuSDkLoger.e(TAG, response);
				try {
					JSONObject object = new JSONObject(response);
					// When issdkcheckupdate is false, no version check is done and startup
					// continues.
					if(object.getBoolean("issdkcheckupdate")){
						JSONArray array = object.getJSONArray("androidupdate");
						// The first entry whose channel equals packageName fills channelBean and
						// ends the loop; a "self" entry fills selfBean but the loop goes on, so a
						// matching channel entry listed later still wins. selfBean keeps
						// packageName as its name, not "self".
						for(int i = 0; i < array.length(); i ++){
							JSONObject obj = (JSONObject) array.get(i);
                            if (obj.getString("channel").equals(packageName)) {
								channelBean = new ChannelVersion();
								channelBean.setChannelName(packageName);
								channelBean.setUpdataUrl(obj.getString("url"));
								JSONArray versionArray = obj.getJSONArray("version");
								ArrayList<String> versions = new ArrayList<String>();
								for(int j = 0; j < versionArray.length(); j ++){
									versions.add((String) versionArray.get(j));
								}
								channelBean.setChannelVersion(versions);
								break;
							}else if (obj.getString("channel").equals(SELF)){
								selfBean = new ChannelVersion();
								selfBean.setChannelName(packageName);
								selfBean.setUpdataUrl(obj.getString("url"));
								JSONArray versionArray = obj.getJSONArray("version");
								ArrayList<String> versions = new ArrayList<String>();
								for(int j = 0; j < versionArray.length(); j ++){
									versions.add((String) versionArray.get(j));
								}
								selfBean.setChannelVersion(versions);
							}
						}

						// Versions are compared as strings. For example, if nowVersion is "1.2"
						// and the list is ["1.1","1.2"], i=1 matches and startup continues; with
						// ["1.1"] only, i=0 is the last index, so the update dialog opens.
						String nowVersion = Tools.getVersion(SplashActivity.this);
						UniuSDkLoger.e(TAG, "当前版本号为-->" + nowVersion);
						if (channelBean != null){
							UniuSDkLoger.e(TAG, "channelBean-->" + channelBean.toString());
							// An empty version list opens the dialog directly, because the loop
							// below never runs.
							if (channelBean.getChannelVersion().isEmpty()) {
								ShowDialog(channelBean);
							}
							for(int i = 0; i < channelBean.getChannelVersion().size(); i ++){
								if((nowVersion + "").equals(channelBean.getChannelVersion().get(i))){
									//当前版本为可用版本
									sendMsg(true);
									break;
								}else if(i == (channelBean.getChannelVersion().size() - 1)){
									//版本过低，提示更新
                                    ShowDialog(channelBean);

									break;
								}
							}
						}else if(channelBean == null && selfBean != null){
							UniuSDkLoger.e(TAG, "selfBean-->" + selfBean.toString());
							if (selfBean.getChannelVersion().isEmpty()) {
								ShowDialog(selfBean);
							}
							for(int i = 0; i < selfBean.getChannelVersion().size(); i ++){
								if((nowVersion + "").equals(selfBean.getChannelVersion().get(i))){
									//当前版本为可用版本
									sendMsg(true);
									break;
								}else if(i == (selfBean.getChannelVersion().size() - 1)){
									//版本过低，提示更新
									ShowDialog(selfBean);

									break;
								}
							}
						}
						else{
							UniuSDkLoger.e(TAG,"为获取到当前渠道的配置!!!!!" + "    " + packageName);
							sendMsg(true);
						}

					}else{
						sendMsg(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(true);
				}
			} else if (msg.what == UPDATE_PROGRESS) {
				UniuSDkLoger.e(TAG,"UPDATE_PROGRESS");
				// The first progress message swaps the splash image for the progress layout; later
				// ones only update the values.
				if (ll_context.getVisibility() != View.VISIBLE) {
					ll_context.setVisibility(View.VISIBLE);
					img.setVisibility(View.GONE);
				}
				int _progress = msg.getData().getInt(PROGRESS);
				pb.setProgress(_progress);
                fileName.setText("更新中");
				progress.setText(String.valueOf(_progress) + "%");
				// At 100 the polling timer stops and the APK at downloadPath, set by ShowDialog
				// and download, is handed to the installer.
				if (_progress == 100) {
					timer.cancel();
					LoadingDialog.hideLoading();
					install(downloadPath);
				}
			}
		}
	};

    @Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The loading indicator stays up until the handler, ShowDialog or install hides it.
		LoadingDialog.show(this);
		mSavedInstanceState = savedInstanceState;
		// The layout and view ids are looked up by name at runtime through ResourceUtil, not
		// through generated R constants.
		setContentView(ResourceUtil.getLayoutId(this, "activity_splash"));
        ll_context = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
        pb = (ProgressBar) findViewById(ResourceUtil.getId(this, "pb_update"));
        progress = (TextView) findViewById(ResourceUtil.getId(this, "progress"));
        fileName = (TextView) findViewById(ResourceUtil.getId(this, "file_name"));
		img = (ImageView) findViewById(ResourceUtil.getId(this, "uniu_splash_img"));
		try{
			// 读取配置文件的内容，并判断是显示开屏动画，还是静态图
			String PackageConfig = SDKUtils.getAssetConfigs(SplashActivity.this,"package_config.json");

			// With no config, there is no splash image and the main activity is requested at once.
			if("".equals(PackageConfig) || PackageConfig == null){

				hasSplash = false;
				sendMsg(true);
				UniuSDkLoger.e(TAG,"没有获取到PackageConfig文件！！！！！");
			}else{
				UniuSDkLoger.e(TAG,"PackageConfig" + PackageConfig);
				JSONObject object = new JSONObject(PackageConfig);
				//判断是否需要显示SDK开屏图片
				hasSplash = !("0".equals(object.getString("hasSplash")));
				//判断是否使用静态图片
				isStatic = !("0".equals(object.getString("isStatic")));

				String  serverIP = object.getString("ftpServer");
                String  assetURL = object.getString("assetURL");
                String  appName = object.getString("packageName");
                // The update check runs only when both ftpServer and assetURL are non-empty;
                // assetPath is simply the two joined together.
                if(!"".equals(serverIP) && serverIP != null && !"".equals(assetURL) && assetURL != null ){
                    packageName = appName;
                    assetPath = serverIP + assetURL;
                    UniuSDkLoger.e(TAG,"assetPath-->" + assetPath);
                    // The network request runs off the main thread, and its reply goes back
                    // through mHandler so that parsing and dialogs happen on the UI thread.
                    Thread updateCheckThread=new Thread(new Runnable() {
                        @Override
                        public void run()
                        {

                            String response = Tools.doGET(assetPath);
                            if(response  != null && !"".equals(response)){
                                // 获取配置文件返回信息,并判断是否需要更新
                                UniuSDkLoger.e(TAG,response);
                                Message msg = Message.obtain();
                                msg.what = GETSERVERINFO_OVER;
                                msg.obj = response;
                                mHandler.sendMessage(msg);
                            }else{
                                // 获取版本返回结果为空值
                                UniuSDkLoger.e(TAG,"responce is null");
                                // An empty or null reply sends false, which leaves the user on the
                                // splash screen with an error toast.
                                sendMsg(false);
                            }
                        }
                    });
                    updateCheckThread.start();
                }else{

                    UniuSDkLoger.e(TAG,"读取更新文件失败");
                    sendMsg(true);
                }

			}
		}catch (Exception e){
			// Any failure while reading the config lets the game start without an update check.
			sendMsg(true);
		    e.printStackTrace();

		}
	}

    /**
     * The target activity's class name comes from RealXml.init; if that name is empty or cannot be
     * loaded, BridgeActivity is used.
     */
    private void startMainActivity () {
        // 读取真正的SdkActivity
        mActivity = this;
        String realActivity = RealXml.init(this);
        Intent intent;
        if (realActivity != null && !"".equals(realActivity)) {
            Class realC = null;
            try {
                realC = Class.forName(realActivity);
                intent = new Intent(SplashActivity.this, realC);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                intent = new Intent(SplashActivity.this, BridgeActivity.class);
            }
        } else {
            intent = new Intent(SplashActivity.this, BridgeActivity.class);
        }

        // Launch data is the intent's data URI string, or the "data" extra if there is none. It is
        // passed on as an extra and also saved as "pullupInfo" in the "ext_str" preferences.
        String data = getIntent().getDataString();
        if (TextUtils.isEmpty(data)) {
            // 没有data URI时从extra中读取
            data = getIntent().getStringExtra("data");
        }
        UniuSDkLoger.e(TAG, "pullupInfo-->" + data);
        intent.putExtra("data", data);
        SharedPreferences.Editor editor = getSharedPreferences("ext_str", MODE_PRIVATE).edit();
        editor.putString("pullupInfo", data);
        // commit writes the preference synchronously, so the value is stored before the next
        // activity starts.
        editor.commit();
        startActivity(intent);
        // finish removes the splash screen from the back stack once the next activity is launched.
        finish();
    }

	/**
	 * Builds the animation into the fields; the handler uses the set field directly, so the return
	 * value is only a convenience.
	 */
	private AnimationSet setAnimation () {
        set = new AnimationSet(true);
		displayAnimation = new AlphaAnimation(0.0f, 1.0f);
		displayAnimation.setDuration(2000);
		displayAnimation.setFillAfter(true);
		set.addAnimation(displayAnimation);

		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(2000);
		hideAnimation.setStartOffset(1000);
		hideAnimation.setFillAfter(true);
		set.setFillAfter(true);
		set.addAnimation(hideAnimation);
		return set;
	}

	private void download(ChannelVersion cv){
		// Without storage permission, the method asks for it and returns;
		// onRequestPermissionsResult calls download again with mCv if the user grants it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
			return;
		}

		UniuSDkLoger.e(TAG, "前往下载" + cv.toString());

		query = new DownloadManager.Query();
        String apkUrl = cv.getUpdataUrl();
        // If Tools.hasSdcard is false, nothing is queued and no progress is shown.
        if(Tools.hasSdcard()){
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    queryProgress();
                }
            };
            // Any earlier file with the same name is deleted so that DownloadManager writes to
            // exactly the path that install later opens.
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "xinwu.apk";
            File apk = new File(downloadPath);
            if(apk.exists()){
                apk.delete();
            }
            dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "xinwu.apk");
            request.setDescription("心舞新版本下载");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            downloadReference = dManager.enqueue(request);
            // Polling starts at once and repeats every 1000 ms on the Timer's own thread.
            timer.schedule(timerTask, 0, 1000);
        }
	}
    /**
     * 查询下载进度
     */
    private void queryProgress() {
        // dManager is null until download has queued a request.
        if (dManager != null) {
			// 每次调用完cursor.close()，就必须再次调用dm.query方法查询下载状态
	        Cursor cursor = dManager.query(query.setFilterById(downloadReference));
	        if (cursor != null && cursor.moveToFirst()) {
				// 获取文件下载路径
	            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	            // 获取文件已下载字节
	            long bytesDownload = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	            // 下载文件总字节
	            long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
	            // 文件描述
	            String description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
	            // 文件id
	            long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
	            // 文件下载的地址
	            String downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
	            // 计算文件下载进度(到100为下载完成)
	            int progress = (int) (bytesDownload * 100L / bytesTotal);
	            UniuSDkLoger.e(TAG,"bytesDownload="+bytesDownload+";bytesTotal= "+bytesTotal);
				UniuSDkLoger.e(TAG,"progress="+ progress);
				// This runs on the timer thread, so the progress goes to mHandler rather than
				// straight into the views.
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt(PROGRESS, progress);
				msg.setData(data);
				msg.what = UPDATE_PROGRESS;
				mHandler.sendMessage(msg);
				// A failed download stops polling and sends false, which shows the network error
				// toast instead of installing.
				if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
					timer.cancel();
					sendMsg(false);
				}
	        }
			// The cursor is closed on every tick; the next tick runs a fresh query.
			if (cursor != null) {
				cursor.close();
			}
        }
	}

    private void install (String apkPath) {
        UniuSDkLoger.e(TAG,"前往安装");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(apkPath);
        Uri contentUri;
        // Below Android N, the file is made world-readable with chmod 644 and passed as a file
        // URI; from N onward a FileProvider content URI is used, with an authority that must match
        // the provider declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			String[] command = {"chmod", "644", file.getPath()};
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
				builder.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
            contentUri = Uri.fromFile(file);
            UniuSDkLoger.e(TAG,"this phone version is less than android N");
        }else{
            UniuSDkLoger.e(TAG,"this phone version is more than android N");
            contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            grantUriPermission(getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        LoadingDialog.hideLoading();
        // When the installer returns with any result, onActivityResult ends the process.
        startActivityForResult(intent, 0);
	}

    @Override
    protected void onDestroy () {
        super.onDestroy();
        LoadingDialog.hideLoading();
        // Cancelling the timer stops queryProgress from posting to an activity that has been
        // destroyed.
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * Only the end callback does anything: the main activity opens once the splash fade is
     * complete.
     */
    private class  SplashAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            startMainActivity();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {


        }
    }

    /**
     * Can be called from any thread: it records whether startup may continue and posts
     * START_ACTIVITY for the handler to act on.
     */
    private void sendMsg(boolean result){
        this.canGoMainActivity = result;
        Message msg = Message.obtain();
        msg.what = START_ACTIVITY;
        msg.obj = "startActivity";
        mHandler.sendMessage(msg);
    }

    private void ShowDialog(final ChannelVersion cv) {
        LoadingDialog.hideLoading();
        // downloadPath is set here as well, so install has the path even though download sets it
        // again.
        downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "xinwu.apk";

        final MaterialDialog dialog = new MaterialDialog(this);
        dialog
            .content("当前版本过低，点击确定前往更新。")
            .btnText("取消","确定")
            .title("提示")
            .titleTextSize(15)
            .show();
        // The dialog cannot be closed by tapping outside it, so the user must choose between
        // quitting and updating.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(
            new OnBtnClickL() { //左边按钮
                @Override
                public void onBtnClick() {
                    // Cancel kills the whole process, so the game cannot run on an outdated
                    // version.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    dialog.dismiss();
                }
            },
            new OnBtnClickL() { //右边按钮
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // cv is saved in mCv so that a retry after the permission prompt downloads the
                    // same package.
                    mCv = cv;
                    download(cv);
                }
            }
        );
    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, the activity finishes and the process is killed.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void onNewIntent (Intent intent) {

        UniuSDkLoger.e(TAG,"------------onNewIntent--------------");
        super.onNewIntent(intent);
    }
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes also end the activity and the process.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // When permission is granted, the download is retried; when it is denied, a dialog
            // offers to open settings, and its cancel button leaves the splash screen as it is.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                download(mCv);
            } else {
                showTipsDialog();
            }
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        }).show();
    }

    private void startAppSettings() {
        // Opens this app's system details page, built from a "package:" URI, where the user can
        // grant the missing permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
