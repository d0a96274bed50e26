/*
 * A lazily created singleton that forwards game calls to an IFunction component, which
 * ReflectFactory builds from id 1. init must succeed before anything else does work: until the
 * component exists, each method returns at once, with void calls doing nothing, isFunctionSupport
 * returning false and GetBillServer returning "". Most calls are wrapped in a Runnable and handed
 * to MultiSDK.runMainThread instead of calling the component directly. isFunctionSupport and
 * GetBillServer return values, so they call the component on the caller's thread. pay checks its
 * parameters and shows a toast on bad input before anything is handed on.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.util.StringUtil;

public class MultiSdkFunction {
    private static MultiSdkFunction instance;
    /**
     * This stays null until init obtains a component, and every public method checks it before
     * doing anything.
     */
    private IFunction iFunction;

    public static MultiSdkFunction getInstance() {
        if (instance == null) {
            instance = new MultiSdkFunction();
        }
        return instance;
    }

    public void init() {
        // Once a component is held, repeated init calls do nothing. If the factory returned null,
        // a later init call tries again.
        if (iFunction == null) {
            iFunction = (IFunction) ReflectFactory.getInstance().initComponent(1);
            UniuSDkLoger.e("MultiSDK", iFunction + "MultiSDK初始化");
        }
    }

    public void login(Activity activity, final String locale) {
        if (iFunction == null) {
            return;
        }
        // Only locale reaches the component. The activity argument is not passed on, here or in
        // the other methods that take one.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                UniuSDkLoger.e("MultiSDK", iFunction + "MultiSDK登录");
                iFunction.login(locale);
            }
        });
    }

    public void logout(Activity activity) {
        if (iFunction == null) {
            return;
        }
        UniuSDkLoger.e("MultiSDK", "logout1");
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.logout();
                // This line logs after the component's logout returns, so seeing both markers in
                // order shows that the posted task actually ran.
                UniuSDkLoger.e("MultiSDK", "logout2");
            }
        });
    }

    public void submitData(final int event, final RoleInfoBean roleInfoBean, Activity activity) {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.submitData(event, roleInfoBean);
            }
        });
    }

    /**
     * The checks run in order: null params, then empty money, then a value that is not an int,
     * then a value of zero or less. For example, "12.5", " 5" and "2147483648" all make parseInt
     * throw and give the "must be a number" toast, while "0" and "-3" stop at the <=0 check.
     */
    public void pay(final PayParams payParams) {
        if (iFunction == null) {
            return;
        }
        if (payParams == null) {
            UniuSDkLoger.e("MultiSDK", "payParams is empty");
            Toast.makeText(MultiSDK.getInstance().getContext(), "支付参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (StringUtil.isEmpty(payParams.getMoney()))
            {
                UniuSDkLoger.e("MultiSDK", "money is empty");
                Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    // The parsed number is used only for the check. The component receives
                    // payParams unchanged, with money still a string.
                    int money = Integer.parseInt(payParams.getMoney());
                    if (money <= 0)
                    {
                        UniuSDkLoger.e("MultiSDK", "money <=0");
                        Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额必须大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    UniuSDkLoger.e("MultiSDK", "money is not number");
                    Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额必须为数字", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // The task is posted only when every check has passed, so the component never sees an
        // empty, non-numeric or non-positive amount.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                UniuSDkLoger.e("MultiSDK", "begin Pay");
                iFunction.pay(payParams);
            }
        });
    }

    public void share(final short shareType, final String shareUrl) {
        if (iFunction == null) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either value is logged and dropped.
        // shareType is passed through unchecked.
        if (TextUtils.isEmpty(shareUrl)) {
            UniuSDkLoger.e("MultiSDK", "shareUrl is null");
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                UniuSDkLoger.e("MultiSDK", "share begin");
                iFunction.share(shareType, shareUrl);
            }
        });
    }

    public boolean isFunctionSupport(String type) {
        if (iFunction == null) {
            return false;
        }
        // This is a direct, synchronous call, since the caller needs the boolean back.
        return iFunction.isFuncitonSupport(type);
    }

    public void extFunction(final String extStr) {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.extFunction(extStr);
            }
        });
    }


    public void onKeyBack() {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                // The back-key event is forwarded to the component's onClickBackKey.
                iFunction.onClickBackKey();
            }
        });
    }

    /**
     * GetBillServer reads the component directly, while SetBillServer goes through runMainThread,
     * so a read right after a set may see the old value, depending on how runMainThread schedules
     * the task.
     */
    public String GetBillServer() {
        if (iFunction == null) {
            return "";
        }
        UniuSDkLoger.e("MultiSDK", iFunction + "GetBillServer");
        return iFunction.GetBillServer();
    }

    
    //设置回调url
    public void SetBillServer(final String callbackurl)
    {
    	if (iFunction == null) {
            return;
        }
        // The URL goes to the component as given, with no empty check, unlike shareUrl.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
            	UniuSDkLoger.e("MultiSDK", iFunction + "SetBillServer " + callbackurl);
                iFunction.SetBillServer(callbackurl);
            }
        });
    }
    
    //删除游戏账号
    public void DeleteSDKAccount()
    {
    	if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
            	iFunction.DeleteSDKAccount();
            }
        });
    }

    /**
     * This and the voice and room methods below all follow one pattern: they guard on the
     * component, post a task, and forward their ids unchanged, with no check for null or empty
     * values.
     */
    public void EnterRoom(final String roomid,  final String userid)
    {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.EnterRoom(roomid, userid);
            }
        });
    }
    public void OpenVoice(final String userid)
    {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.OpenVoice(userid);
            }
        });
    }

    public void OpenMicrophone(final String userid)
    {

        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.OpenMicrophone(userid);
            }
        });
    }
    public void CloseVoice(final String userid)
    {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.CloseVoice(userid);
            }
        });
    }
    public void CloseMicrophone(final String userid)
    {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.CloseMicrophone(userid);
            }
        });
    }
    public void LogoutRoom(final String roomid)
    {
        if (iFunction == null) {
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the room id is passed when leaving a room, while entering a room takes both
                // a room id and a user id.
                iFunction.LogoutRoom(roomid);
            }
        });
    }
}
