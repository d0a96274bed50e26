/*
 * Runs a full-screen login, registration, security-question binding and password-recovery dialog
 * from a single layout, switching panels by changing their visibility. onCreate inflates the
 * layout and calls GetMainID to look up views and attach click handlers. After a 400 ms delay it
 * sizes the window and picks the first panel from the "uniumain" intent extra. Click handlers
 * check input locally and pass the work to UniuMainPresenterIml, which holds this activity as its
 * view. The UniuMainView methods implemented here move between panels. Password recovery is a
 * three-step sequence tracked in is_back_account: enter the account, answer two questions, then
 * set a new password using the token from the answer step.
 */
package com.rentetor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentetor.bridge.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.activity.pop.QuestionListCallBack;
import com.rentetor.sdk.activity.pop.UniuAccountInfo;
import com.rentetor.sdk.activity.pop.UniuListCallBack;
import com.rentetor.sdk.activity.pop.UniuQuestionListWindow;
import com.rentetor.sdk.activity.pop.UniuUseListWindow;
import com.rentetor.sdk.bean.BindQuestionInfoBean;
import com.rentetor.sdk.bean.QuestionBean;
import com.rentetor.sdk.presenter.UniuMainPresenterIml;
import com.rentetor.sdk.presenter.UniuMainView;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;
import com.rentetor.sdk.util.UniuClearEditText;
import com.rentetor.sdk.util.UniuEmptyClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements UniuMainView so the presenter created in onCreate can drive panel changes, toasts and
 * closing through this activity.
 */
public class UniuMainActivity extends Activity implements UniuMainView {
    /**
     * Built in onCreate with this activity passed both as the Context and as the UniuMainView.
     */
    UniuMainPresenterIml mainPresenterIml;
    /**
     * Parses the saved account list JSON for the drop-down and serializes a picked account for
     * logging.
     */
    Gson gson;
    /**
     * JSON text stored under the SharedPreferences key "uniuAccountList". An empty value means no
     * saved accounts, and then the drop-down arrow stays hidden.
     */
    private String uniuAccountList = "";
    private int openlog = 0;
    ImageView uniu_logo, uniu_iv_close;
    LinearLayout uniu_lv_login, uniu_lv_register, uniu_lv_bindword, uniu_account_arrow, uniu_account_list, uniu_bind_word_one, uniu_bind_word_two, uniu_bind_word_three;
    LinearLayout lv_un_question_account, lv_un_question, lv_change_pass;
    UniuEmptyClearEditText uniu_et_account, uniu_et_back_account, uniu_et_password;
    TextView uniu_text_login, uniu_forgot_password, uniu_tx_Register, uniu_text_toregister,
            uniu_text_toanswer, uniu_get_account, uniu_questions_one, uniu_questions_two, uniu_bind_text_one, uniu_bind_text_two, uniu_bind_text_three;
    UniuClearEditText uniu_et_change_passwpord, uniu_et_change_passwpord_two, uniu_et_register_account, uniu_et_register_passwpord, un_answer_one, un_answer_two,
            uniu_et_register_passwpord_two, uniu_answer_text_one, uniu_answer_text_two, uniu_answer_text_three;
    /**
     * Question ids picked for the three binding slots. 0 means "not yet picked", and the submit
     * handler refuses to send while any slot is still 0.
     */
    int questionBean1 = 0, questionBean2 = 0, questionBean3 = 0;
    LinearLayout uniu_lv_homepage, uniu_lv_back_account;
    RelativeLayout uniu_rl_round;

    /**
     * Recovery step for the uniu_get_account button. The forgot-password click sets 1,
     * GetAccountQuestion sets 2 and ValidationAnswer sets 3.
     */
    private int is_back_account = 1;//返回的是上一个界面  1  默认账户界面
    /**
     * Questions returned for the account in recovery. Entry 0 is always shown as the first
     * question.
     */
    private List<QuestionBean> forgetpassword = null;
    /**
     * Token received in ValidationAnswer and later passed to ValidationPassword together with the
     * new password.
     */
    private String QuestionToken = "";
    /**
     * Second recovery question, taken from forgetpassword at index 1 or 2. While it is null, step
     * 2 sends nothing.
     */
    private QuestionBean backQuestionBean = null;
    /**
     * Time in milliseconds of the last click that getIsClick accepted. It starts at 0, so the
     * first click is always accepted.
     */
    private long currentTime = 0;//计算点击时间差

    // 定义一些随机数组
    private int[] items = {1, 2};//确定问题
    private Random rand = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout and view ids are looked up by name through ResourceUtil, so the layout must be
        // named "uniu_main" and contain every id that GetMainID asks for.
        View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "uniu_main"), null);
        this.setContentView(view);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The cutout mode exists only from API 28. Short-edges mode lets the window extend into
        // the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Lets the content lay out behind the system bars while the fullscreen flag above hides
        // them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Must run before anything below, because the visibility calls that follow use the view
        // fields it fills in.
        GetMainID();
        mainPresenterIml = new UniuMainPresenterIml(this, this);
        gson = new Gson();

        uniu_lv_homepage.setVisibility(View.GONE);
        //读取本地记录账号
        uniuAccountList = SharedPreferencesUtil.getValue(this, "uniuAccountList", "");
        // The arrow is shown only when at least one account has been saved. The arrow's click
        // handler reads the preference again later.
        if (uniuAccountList.isEmpty()) {
            uniu_account_arrow.setVisibility(View.GONE);
        } else {
            uniu_account_arrow.setVisibility(View.VISIBLE);
        }
        // The launching intent must carry a "uniumain" string extra, because the delayed task
        // calls equals on it.
        Bundle bundle = getIntent().getExtras();
        final String uniumainkey = bundle.getString("uniumain");
        // After 400 ms, resizes the root view to the text_dp330 by text_dp280 dimensions and shows
        // the rounded container. It then chooses the panel: "regist" and "bindAccount" open
        // registration, "login" opens login, and "bindQuestion" opens question binding through
        // LoginCallBack. Any other value leaves the layout's default visibility.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //页面宽高
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) getResources().getDimension(ResourceUtil.getDimen(UniuMainActivity.this, "text_dp330"));
                params.height = (int) getResources().getDimension(ResourceUtil.getDimen(UniuMainActivity.this, "text_dp280"));
                view.setLayoutParams(params);
                uniu_rl_round.setVisibility(View.VISIBLE);
                if (uniumainkey.equals("regist")) {
                    uniu_lv_login.setVisibility(View.GONE);
                    uniu_logo.setVisibility(View.GONE);
                    uniu_lv_bindword.setVisibility(View.GONE);
                    uniu_lv_register.setVisibility(View.VISIBLE);
                    uniu_lv_back_account.setVisibility(View.GONE);
                }
                if (uniumainkey.equals("login")) {
                    uniu_lv_login.setVisibility(View.VISIBLE);
                    uniu_logo.setVisibility(View.VISIBLE);
                    uniu_lv_register.setVisibility(View.GONE);
                    uniu_lv_bindword.setVisibility(View.GONE);
                    uniu_lv_back_account.setVisibility(View.GONE);
                }
                if (uniumainkey.equals("bindQuestion")) {
                    LoginCallBack();
                }
                if (uniumainkey.equals("bindAccount")) {
                    uniu_lv_login.setVisibility(View.GONE);
                    uniu_logo.setVisibility(View.GONE);
                    uniu_lv_register.setVisibility(View.VISIBLE);
                    uniu_lv_bindword.setVisibility(View.GONE);
                    uniu_lv_back_account.setVisibility(View.GONE);
                    // "bindAccount" uses the registration panel but relabels its button, the same
                    // as GuestCallBack.
                    uniu_text_toregister.setText(getResources().getString(ResourceUtil.getStringId(UniuMainActivity.this, "un_BindAccound")));
                }
            }
        }, 400);
    }

    /**
     * Resolves every view field by resource name, then attaches all click listeners. Each listener
     * reads the shared fields (question ids, recovery step, token), so their meaning depends on
     * the order of earlier callbacks.
     */
    private void GetMainID() {
        uniu_lv_homepage = this.findViewById(ResourceUtil.getId(this, "uniu_lv_homepage"));
        uniu_rl_round = this.findViewById(ResourceUtil.getId(this, "uniu_rl_round"));
        uniu_iv_close = this.findViewById(ResourceUtil.getId(this, "uniu_iv_close"));
        uniu_logo = this.findViewById(ResourceUtil.getId(this, "uniu_logo"));
        uniu_lv_login = this.findViewById(ResourceUtil.getId(this, "uniu_lv_login"));
        uniu_account_list = this.findViewById(ResourceUtil.getId(this, "uniu_account_list"));
        uniu_et_account = this.findViewById(ResourceUtil.getId(this, "uniu_et_account"));
        uniu_account_arrow = this.findViewById(ResourceUtil.getId(this, "uniu_account_arrow"));
        uniu_et_password = this.findViewById(ResourceUtil.getId(this, "uniu_et_password"));
        uniu_text_login = this.findViewById(ResourceUtil.getId(this, "uniu_text_login"));
        uniu_forgot_password = this.findViewById(ResourceUtil.getId(this, "uniu_forgot_password"));
        uniu_tx_Register = this.findViewById(ResourceUtil.getId(this, "uniu_tx_Register"));
        uniu_lv_register = this.findViewById(ResourceUtil.getId(this, "uniu_lv_register"));
        uniu_et_register_account = this.findViewById(ResourceUtil.getId(this, "uniu_et_register_account"));
        uniu_et_register_passwpord = this.findViewById(ResourceUtil.getId(this, "uniu_et_register_passwpord"));
        uniu_et_register_passwpord_two = this.findViewById(ResourceUtil.getId(this, "uniu_et_register_passwpord_two"));
        uniu_text_toregister = this.findViewById(ResourceUtil.getId(this, "uniu_text_toregister"));
        uniu_lv_bindword = this.findViewById(ResourceUtil.getId(this, "uniu_lv_bindword"));
        uniu_bind_word_one = this.findViewById(ResourceUtil.getId(this, "uniu_bind_word_one"));
        uniu_bind_text_one = this.findViewById(ResourceUtil.getId(this, "uniu_bind_text_one"));
        uniu_answer_text_one = this.findViewById(ResourceUtil.getId(this, "uniu_answer_text_one"));
        uniu_bind_word_two = this.findViewById(ResourceUtil.getId(this, "uniu_bind_word_two"));
        uniu_bind_text_two = this.findViewById(ResourceUtil.getId(this, "uniu_bind_text_two"));
        uniu_answer_text_two = this.findViewById(ResourceUtil.getId(this, "uniu_answer_text_two"));
        uniu_bind_word_three = this.findViewById(ResourceUtil.getId(this, "uniu_bind_word_three"));
        uniu_bind_text_three = this.findViewById(ResourceUtil.getId(this, "uniu_bind_text_three"));
        uniu_answer_text_three = this.findViewById(ResourceUtil.getId(this, "uniu_answer_text_three"));
        uniu_text_toanswer = this.findViewById(ResourceUtil.getId(this, "uniu_text_toanswer"));
        uniu_lv_back_account = this.findViewById(ResourceUtil.getId(this, "uniu_lv_back_account"));
        uniu_et_back_account = this.findViewById(ResourceUtil.getId(this, "uniu_et_back_account"));
        uniu_get_account = this.findViewById(ResourceUtil.getId(this, "uniu_get_account"));
        lv_un_question_account = this.findViewById(ResourceUtil.getId(this, "lv_un_question_account"));
        lv_un_question = this.findViewById(ResourceUtil.getId(this, "lv_un_question"));
        uniu_questions_one = this.findViewById(ResourceUtil.getId(this, "uniu_questions_one"));
        un_answer_one = this.findViewById(ResourceUtil.getId(this, "un_answer_one"));
        uniu_questions_two = this.findViewById(ResourceUtil.getId(this, "uniu_questions_two"));
        un_answer_two = this.findViewById(ResourceUtil.getId(this, "un_answer_two"));
        lv_change_pass = this.findViewById(ResourceUtil.getId(this, "lv_change_pass"));
        uniu_et_change_passwpord = this.findViewById(ResourceUtil.getId(this, "uniu_et_change_passwpord"));
        uniu_et_change_passwpord_two = this.findViewById(ResourceUtil.getId(this, "uniu_et_change_passwpord_two"));

        // With no user logged in, close goes back one step: from registration or recovery to the
        // login panel. From any other panel it finishes and asks the SDK to show login 300 ms
        // later. With a logged-in user it clears the SDK's isbind flag, finishes, and shows the
        // welcome view in the SDK's stored context.
        uniu_iv_close.setOnClickListener((View v) -> {
            int registerint = uniu_lv_register.getVisibility();
            int backis = uniu_lv_back_account.getVisibility();
            if (DDianleSDK.getInstance().getUserInfo() == null) {
                if (registerint == View.VISIBLE) {
                    uniu_lv_login.setVisibility(View.VISIBLE);
                    uniu_logo.setVisibility(View.VISIBLE);
                    uniu_lv_register.setVisibility(View.GONE);
                } else if (backis == View.VISIBLE) {
                    uniu_logo.setVisibility(View.VISIBLE);
                    uniu_lv_login.setVisibility(View.VISIBLE);
                    uniu_lv_back_account.setVisibility(View.GONE);
                } else {
                    finish();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DDianleSDK.getInstance().showLogin();
                        }
                    }, 300);
                }
            } else {
                DDianleSDK.getInstance().isbind = false;
                finish();
                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
            }
        });
        // Opens recovery at step 1 and resets is_back_account, so a half-finished earlier recovery
        // starts again. The questions panel is set INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        uniu_forgot_password.setOnClickListener(view -> {
            uniu_lv_login.setVisibility(View.GONE);
            uniu_logo.setVisibility(View.GONE);
            uniu_lv_register.setVisibility(View.GONE);
            uniu_lv_bindword.setVisibility(View.GONE);
            uniu_lv_back_account.setVisibility(View.VISIBLE);
            lv_un_question_account.setVisibility(View.VISIBLE);
            lv_un_question.setVisibility(View.INVISIBLE);
            lv_change_pass.setVisibility(View.GONE);
            is_back_account = 1;
        });
        uniu_tx_Register.setOnClickListener(view -> {
            uniu_lv_login.setVisibility(View.GONE);
            uniu_logo.setVisibility(View.GONE);
            uniu_lv_bindword.setVisibility(View.GONE);
            uniu_lv_register.setVisibility(View.VISIBLE);
            uniu_lv_back_account.setVisibility(View.GONE);
        });

        //登录
        uniu_text_login.setOnClickListener(view -> {
            // Throttled by getIsClick. Account and password are trimmed here, unlike in
            // registration.
            if (getIsClick()) {
                mainPresenterIml.Login(uniu_et_account.getText().toString().trim(), uniu_et_password.getText().toString().trim());
                // The MAIN_UNIU_LOGIN result is sent right after the Login call returns, whatever
                // the outcome of the login.
                MultiSDK.getInstance().onResult(MultiConst.MAIN_UNIU_LOGIN, "");
            }
        });

        //注册
        uniu_text_toregister.setOnClickListener(view -> {
            // The last argument is false only when a user is already logged in and the SDK's
            // isbind flag is true, so registering binds that user. Otherwise it is true. The three
            // fields are passed untrimmed.
            if (getIsClick()) {
                if (DDianleSDK.getInstance().getUserInfo() != null && DDianleSDK.getInstance().isbind == true) {
                    mainPresenterIml.Register(uniu_et_register_account.getText().toString(), uniu_et_register_passwpord.getText().toString(), uniu_et_register_passwpord_two.getText().toString(), false);
                } else {
                    mainPresenterIml.Register(uniu_et_register_account.getText().toString(), uniu_et_register_passwpord.getText().toString(), uniu_et_register_passwpord_two.getText().toString(), true);
                }
            }
        });

        //账号下拉框
        uniu_account_arrow.setOnClickListener(view -> {
            //读取本地记录账号
            uniuAccountList = SharedPreferencesUtil.getValue(this, "uniuAccountList", "");
            // The list is read again on every click, so accounts saved after onCreate appear. An
            // empty value does nothing.
            if (uniuAccountList.isEmpty()) {
            } else {
                List<UniuAccountInfo> list = gson.fromJson(uniuAccountList, new TypeToken<List<UniuAccountInfo>>() {
                }.getType());
                UniuUseListWindow.getInstance().ShowUseListWindow(this, uniu_account_list, list, new UniuListCallBack() {
                    @Override
                    public void ItemIsEmpty() {
                        // When the popup reports its list is empty, the arrow becomes INVISIBLE,
                        // so the drop-down cannot be opened again until the activity is recreated.
                        uniu_account_arrow.setVisibility(View.INVISIBLE);
                        UniuUseListWindow.getInstance().ListPopWindowDissMiss();
                    }

                    @Override
                    public void ItemClick(UniuAccountInfo info) {
                        UniuUseListWindow.getInstance().ListPopWindowDissMiss();
                        UniuSDkLoger.e("UniuMain", gson.toJson(info));
                        // A picked saved account is handed straight to the presenter to log in,
                        // without using the text fields.
                        mainPresenterIml.SelectLogin(info);
                    }

                    @Override
                    public void ItemDissMiss() {
                    }
                });
            }
        });

        // The three pickers work the same way except for the slot they fill. Each shows the SDK's
        // question list under its own row and stores the chosen name and id. The same question can
        // be picked in several slots; submit rejects that.
        uniu_bind_word_one.setOnClickListener(view -> {
            UniuQuestionListWindow.getInstance().ShowUseListWindow(this, uniu_bind_word_one, DDianleSDK.getInstance().getMretList(), new QuestionListCallBack() {
                @Override
                public void ItemIsEmpty() {
                    UniuQuestionListWindow.getInstance().ListPopWindowDissMiss();
                }

                @Override
                public void ItemClick(QuestionBean questionBean) {
                    UniuQuestionListWindow.getInstance().ListPopWindowDissMiss();
                    uniu_bind_text_one.setText(questionBean.getQuestionName());
                    questionBean1 = questionBean.getQuestionId();
                }

                @Override
                public void ItemDissMiss() {
                }
            });
        });
        uniu_bind_word_two.setOnClickListener(view -> {
            UniuQuestionListWindow.getInstance().ShowUseListWindow(this, uniu_bind_word_two, DDianleSDK.getInstance().getMretList(), new QuestionListCallBack() {
                @Override
                public void ItemIsEmpty() {
                    UniuQuestionListWindow.getInstance().ListPopWindowDissMiss();
                }

                @Override
                public void ItemClick(QuestionBean questionBean) {
                    UniuQuestionListWindow.getInstance().ListPopWindowDissMiss();
                    uniu_bind_text_two.setText(questionBean.getQuestionName());
                    questionBean2 = questionBean.getQuestionId();
                }

                @Override
                public void ItemDissMiss() {
                }
            });
        });
        uniu_bind_word_three.setOnClickListener(view -> {
            UniuQuestionListWindow.getInstance().ShowUseListWindow(this, uniu_bind_word_three, DDianleSDK.getInstance().getMretList(), new QuestionListCallBack() {
                @Override
                public void ItemIsEmpty() {
                    UniuQuestionListWindow.getInstance().ListPopWindowDissMiss();
                }

                @Override
                public void ItemClick(QuestionBean questionBean) {
                    UniuQuestionListWindow.getInstance().ListPopWindowDissMiss();
                    uniu_bind_text_three.setText(questionBean.getQuestionName());
                    questionBean3 = questionBean.getQuestionId();
                }

                @Override
                public void ItemDissMiss() {
                }
            });
        });

        //绑定账号提交问题回答
        uniu_text_toanswer.setOnClickListener((View v) -> {
            // Checks run in a fixed order and stop at the first failure with a toast: all slots
            // picked, all answers non-empty, distinct question ids, distinct answers. Example: ids
            // 3, 3 and 5 fail with QuestionDifferent.
            if (questionBean1 == 0 || questionBean2 == 0 || questionBean3 == 0) {
                showToast(getResources().getString(ResourceUtil.getStringId(this, "QuestionSelect")));
                return;
            }
            String one = uniu_answer_text_one.getText().toString();
            String two = uniu_answer_text_two.getText().toString();
            String three = uniu_answer_text_three.getText().toString();
            if (one.toString().isEmpty() || two.isEmpty() || three.isEmpty()) {
                showToast(getResources().getString(ResourceUtil.getStringId(this, "EnterAnswer")));
                return;
            }
            if (questionBean1 == questionBean2 || questionBean1 == questionBean3 || questionBean2 == questionBean3) {
                showToast(getResources().getString(ResourceUtil.getStringId(this, "QuestionDifferent")));
                return;
            }
            // Answers are compared exactly and untrimmed. "cat", "dog", "cat" fails with
            // AnswersDifferent, but "cat" and "cat " count as different.
            if (!one.equals(two) && !one.equals(three) && !two.equals(three)) {
            } else {
                showToast(getResources().getString(ResourceUtil.getStringId(this, "AnswersDifferent")));
                return;
            }
            // Each answer is replaced by StringUtil.getMD5 of its text and paired with its slot's
            // question id, in slot order. Any exception is printed and swallowed.
            try {
                List<BindQuestionInfoBean> BindQuestion = new ArrayList<>();
                BindQuestionInfoBean questionInfoBean = new BindQuestionInfoBean();
                questionInfoBean.setQuestionId(questionBean1);
                questionInfoBean.setAnswer(StringUtil.getMD5(uniu_answer_text_one.getText().toString()));
                BindQuestion.add(questionInfoBean);
                BindQuestionInfoBean questionInfo2 = new BindQuestionInfoBean();
                questionInfo2.setQuestionId(questionBean2);
                questionInfo2.setAnswer(StringUtil.getMD5(uniu_answer_text_two.getText().toString()));
                BindQuestion.add(questionInfo2);
                BindQuestionInfoBean questionInfo3 = new BindQuestionInfoBean();
                questionInfo3.setQuestionId(questionBean3);
                questionInfo3.setAnswer(StringUtil.getMD5(uniu_answer_text_three.getText().toString()));
                BindQuestion.add(questionInfo3);
                mainPresenterIml.QuestionSubmit(BindQuestion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //处理点击事件
        uniu_get_account.setOnClickListener((View v) -> {
            // Same button for all three recovery steps. What it does depends on is_back_account,
            // and the presenter's callbacks advance that step.
            switch (is_back_account) {
                case 1://默认界面情况获取问题
                    //验证是否为空
                    if (uniu_et_back_account.getText().toString().isEmpty()) {
                        showToast(getResources().getString(ResourceUtil.getStringId(this, "LoginTipaccount")));
                        return;
                    }
                    //验证账号是否存在
                    mainPresenterIml.ValidationAccount(uniu_et_back_account.getText().toString());
                    break;
                case 2://输入问题答案验证
                    // Both answers must be non-empty. If GetAccountQuestion has not yet set
                    // backQuestionBean, the click does nothing.
                    if (un_answer_one.getText().toString().isEmpty() || un_answer_two.getText().toString().isEmpty()) {
                        showToast(getResources().getString(ResourceUtil.getStringId(this, "AnswersIsEmpty")));
                        return;
                    }
                    //验证问题答案
                    if (backQuestionBean != null) {
                        try {
                            List<BindQuestionInfoBean> BindQuestion = new ArrayList<>();
                            BindQuestionInfoBean questionInfoBean = new BindQuestionInfoBean();
                            // Answer one goes with question 0 of the list and answer two with the
                            // random second question, each hashed with getMD5 as when binding.
                            questionInfoBean.setQuestionId(forgetpassword.get(0).getQuestionId());
                            questionInfoBean.setAnswer(StringUtil.getMD5(un_answer_one.getText().toString()));
                            BindQuestion.add(questionInfoBean);
                            BindQuestionInfoBean questionInfo2 = new BindQuestionInfoBean();
                            questionInfo2.setQuestionId(backQuestionBean.getQuestionId());
                            questionInfo2.setAnswer(StringUtil.getMD5(un_answer_two.getText().toString()));
                            BindQuestion.add(questionInfo2);
                            mainPresenterIml.ValidationQuestion(BindQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3://修改密码
                    if (uniu_et_change_passwpord.getText().toString().isEmpty() || uniu_et_change_passwpord_two.getText().toString().isEmpty()) {
                        showToast(getResources().getString(ResourceUtil.getStringId(this, "LoginTippassword")));
                        return;
                    }
                    // Only the first field is length-checked: 6 to 12 characters, inclusive.
                    // Example: "abc12" (5 characters) fails with LoginTippasswordLength. The
                    // second field then only has to match it.
                    if (uniu_et_change_passwpord.getText().toString().length() > 12 || uniu_et_change_passwpord.getText().toString().length() < 6) {
                        showToast(getResources().getString(ResourceUtil.getStringId(this, "LoginTippasswordLength")));
                        return;
                    }
                    if (!uniu_et_change_passwpord.getText().toString().equals(uniu_et_change_passwpord_two.getText().toString())) {
                        showToast(getResources().getString(ResourceUtil.getStringId(this, "LoginTipTwopassword")));
                        return;
                    }
                    // Sends the token stored by ValidationAnswer. If this step is reached without
                    // it, the empty initial value is sent.
                    mainPresenterIml.ValidationPassword(QuestionToken, uniu_et_change_passwpord.getText().toString());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to FacebookSDK, so a Facebook login started from this
        // activity gets its result back.
        FacebookSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows only the question-binding panel. onCreate also calls it directly for the
     * "bindQuestion" start.
     */
    @Override
    public void LoginCallBack() {
        uniu_lv_login.setVisibility(View.GONE);
        uniu_logo.setVisibility(View.GONE);
        uniu_lv_register.setVisibility(View.GONE);
        uniu_lv_back_account.setVisibility(View.GONE);
        uniu_lv_bindword.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the registration panel with its button relabeled as account binding. This is the same
     * state as the "bindAccount" start in onCreate.
     */
    @Override
    public void GuestCallBack() {
        uniu_lv_login.setVisibility(View.GONE);
        uniu_logo.setVisibility(View.GONE);
        uniu_lv_bindword.setVisibility(View.GONE);
        uniu_lv_back_account.setVisibility(View.GONE);
        uniu_lv_register.setVisibility(View.VISIBLE);
        uniu_text_toregister.setText(getResources().getString(ResourceUtil.getStringId(UniuMainActivity.this, "un_BindAccound")));
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns DDianleSDK.BRIDGE as the result code before closing, so whoever started this
     * activity can tell this exit apart from the close button, which sets no result.
     */
    @Override
    public void tofinish() {
        setResult(DDianleSDK.BRIDGE);
        finish();
    }

    /**
     * Moves recovery to step 2. The list must have at least three entries, because the second
     * question can be taken from index 2. Example: if getRandArrayElement returns 2, list.get(2)
     * becomes backQuestionBean, and list.get(0) is always the first question.
     */
    @Override
    public void GetAccountQuestion(List<QuestionBean> list) {
        is_back_account = 2;
        lv_un_question_account.setVisibility(View.GONE);
        lv_un_question.setVisibility(View.VISIBLE);
        lv_change_pass.setVisibility(View.GONE);
        forgetpassword = list;
        uniu_questions_one.setText(list.get(0).getQuestionName());
        backQuestionBean = list.get(getRandArrayElement());
        uniu_questions_two.setText(backQuestionBean.getQuestionName());
    }

    @Override
    public void ValidationAnswer(String token) {
        // Moves recovery to step 3 and keeps the token for the new-password request.
        is_back_account = 3;
        QuestionToken = token;
        lv_un_question_account.setVisibility(View.GONE);
        lv_un_question.setVisibility(View.GONE);
        lv_change_pass.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back-key press. Only auto-repeated back events reach the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //禁止频繁点击
    private boolean getIsClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - currentTime) > 2000) {
            flag = true;
            currentTime = curClickTime;
        }
        return flag;
    }

    //随机数
    public int getRandArrayElement() {
        return items[rand.nextInt(items.length)];
    }
}
