/*
 * Drives the SuperPlatform SDK from one screen: it reads an app id, sign key, packet id and debug
 * mode from the launching Intent or from saved state, initializes the SDK, and then lets buttons
 * start login, account switch, payment, data reports, reward checks and exit. Control starts in
 * onCreate, which loads these values before calling SuperPlatform.onCreate and init. The init
 * callback reveals the login button, and the login callbacks store a text summary in mInfo before
 * switching views. Each view change goes through runOnUiThread, so SDK callbacks can call it from
 * any thread.
 */
package cn.mibetia.supersdk.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.supersdk.demo.utils.BaseActivity;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperRewardListener;

import com.ehearts.shendu.ewan.R;

import java.util.HashMap;
import java.util.Map;

public class OwnActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Acme_Demo_OwnActivity";

    /**
     * These keys name both the Intent extras read on first creation and the entries written in
     * onSaveInstanceState, so both sources must use the same strings.
     */
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_SIGN_KEY = "SIGN_KEY";
    public static final String KEY_PACKET_ID = "PACKET_ID";
    public static final String KEY_DEBUG_MODE = "DEBUG_MODE";

    private String mAppId;
    private String mSignKey;
    private String mPacketId;
    /**
     * Defaults to 1 when neither the Intent nor the saved state has a value; it is passed
     * unchanged to InitInfo and shown as Mode in the info text.
     */
    private int mDebugMode;

    private Button loginBtn;
    private TextView titleTv;
    private TextView infoTv;
    private View loadingView;
    private View containerView;
    private EditText priceEt;

    private String mInfo; // 显示到页面上的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, whose findViewById calls look up views in this layout.
        setContentView(R.layout.activity_before_game);

        // initData must run before initEvents because doSDKInit copies the four fields into
        // InitInfo, and initViews must also come first so the init callback finds loginBtn and the
        // other views assigned.
        initData(savedInstanceState);
        initViews();
        initEvents();
    }

    private void initData(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the saved values take
        // precedence over the Intent; on first launch the Intent supplies them, and a missing
        // string extra leaves the field null.
        if (savedInstanceState != null) {
            mAppId = savedInstanceState.getString(KEY_APP_ID);
            mSignKey = savedInstanceState.getString(KEY_SIGN_KEY);
            mPacketId = savedInstanceState.getString(KEY_PACKET_ID);
            mDebugMode = savedInstanceState.getInt(KEY_DEBUG_MODE, 1);
        }else {
            mAppId = getIntent().getStringExtra(KEY_APP_ID);
            mSignKey = getIntent().getStringExtra(KEY_SIGN_KEY);
            mPacketId = getIntent().getStringExtra(KEY_PACKET_ID);
            mDebugMode = getIntent().getIntExtra(KEY_DEBUG_MODE, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_APP_ID, mAppId);
        outState.putString(KEY_SIGN_KEY, mSignKey);
        outState.putString(KEY_PACKET_ID, mPacketId);
        outState.putInt(KEY_DEBUG_MODE, mDebugMode);
        // Writes the same four keys that initData reads back, so a recreated activity runs init
        // again with identical settings.
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        containerView = findViewById(R.id.cw_activity_recharge_done_icon_layout);
        loadingView = findViewById(R.id.ewan_supersdk_activity_login_areaid_tv);
        titleTv = findViewById(R.id.fill);
        infoTv = findViewById(com.ew.rpt.R.id.end_padder);
        // The movement method lets the text scroll inside the view when it is longer than the
        // view.
        infoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoTv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving, the parent is asked not to intercept, so a
                // scrolling container around the text does not take over the drag.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 当手指离开的时候，就不让父层拦截它的事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the TextView still receives it
                // and its movement method performs the scroll.
                return false;
            }
        });

        priceEt = findViewById(R.id.ewan_supersdk_activity_login_username_et);
        loginBtn = findViewById(R.id.ewan_supersdk_activity_login_btn_layout);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.fill_horizontal).setOnClickListener(this);
        findViewById(R.id.ewan_supersdk_activity_switch_accout_btn).setOnClickListener(this);
        findViewById(R.id.ewan_supersdk_activity_login_tip_layout).setOnClickListener(this);
        findViewById(R.id.chains).setOnClickListener(this);
        findViewById(com.ew.rpt.R.id.chronometer).setOnClickListener(this);
        findViewById(R.id.clip_vertical).setOnClickListener(this);
        findViewById(R.id.clip_horizontal).setOnClickListener(this);
        findViewById(R.id.center_vertical).setOnClickListener(this);
        findViewById(com.ew.rpt.R.id.forever).setOnClickListener(this);
        findViewById(com.ew.rpt.R.id.end).setOnClickListener(this);
        findViewById(R.id.fill_vertical).setOnClickListener(this);
        findViewById(R.id.ewan_supersdk_activity_login_center_btn).setOnClickListener(this);
    }

    private void initEvents() {
        // Passes the creation event to the SDK before init is requested.
        SuperPlatform.getInstance().onCreate(OwnActivity.this);
        doSDKInit();
    }

    private void doSDKInit() {
        InitInfo initInfo = new InitInfo();
        initInfo.setAppId(mAppId);
        initInfo.setSignKey(mSignKey);
        initInfo.setPacketId(mPacketId);
        initInfo.setDebugMode(mDebugMode);
        SuperPlatform.getInstance().init(OwnActivity.this, initInfo, new SuperInitListener() {

            @Override
            public void onSuccess() {
                // Only a successful init reveals the login views; a failure just shows the message
                // and leaves the screen as it is.
                showToast("Demo:初始化成功！" + "AppId: " + SuperPlatform.getInstance().getAppId(OwnActivity.this));
                showLoginViews();
            }

            @Override
            public void onFail(String msg) {
                showToast("Demo:初始化失败: " + msg);
            }

        });
    }

    protected void doSDKLogin() {
        SuperPlatform.getInstance().login(OwnActivity.this, new SuperLoginListener() {

            @Override
            public void onLoginSuccess(SuperLogin user) {
                // mInfo is stored before showUserView because the delayed showInfoView reads it
                // one second later.
                mInfo = getInfoContent(user);
                showToast("Demo:登入成功" + "\n" + "加载数据角色！");
                showUserView(false);
            }

            @Override
            public void onLoginFail(String msg) {
                showToast("Demo:登入失败 msg = " + msg);
            }

            @Override
            public void onLoginCancel() {
                showToast("Demo:取消登入");
            }

            @Override
            public void onNoticeGameToSwitchAccount() {
                // Clearing mInfo and returning to the login views drops the previous account's
                // summary until a new login succeeds.
                mInfo = null;
                showToast("Demo:游戏弹出登入页面");
                showLoginViews();
            }

            @Override
            public void onSwitchAccountSuccess(SuperLogin user) {
                mInfo = getInfoContent(user);
                showToast("切换帐号成功" + "\n" + "先释放旧角色，再重新加载游戏角色！");
                // true selects the reloading title in showUserView, whereas a fresh login passes
                // false.
                showUserView(true);
            }

        });
    }

    private void doSDKPay() {
        // Starts at 0 so that empty, non-numeric or out-of-int-range input, which makes parseInt
        // throw, falls through to the price check; e.g. "abc" stays 0 and is rejected, while "6"
        // becomes 6.
        int price = 0;
        try {
            price = Integer.parseInt(priceEt.getText().toString());
        } catch (Exception e) {
        }
        // Rejects zero and negative amounts before any PayInfo is built, so the SDK is only called
        // with a positive price.
        if (price <= 0) {
            showToast("支付金额");
            return;
        }
        PayInfo payInfo = getPayInfo(price);
        SuperPlatform.getInstance().pay(OwnActivity.this, payInfo, new SuperPayListener() {

            @Override
            public void onComplete() {
                showToast("Demo:支付完成！");
            }

            @Override
            public void onCancel() {
                showToast("Demo:取消支付！");
            }

            @Override
            public void onFail(String msg) {
                showToast("Demo:支付失败！");
            }

        });
    }

    private PayInfo getPayInfo(int price) {
        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(price);
        payInfo.setServerId("1");
        payInfo.setProductName("元宝");
        // The product count is ten times the price, e.g. a price of 6 gives 60; the server id,
        // product name and custom info are fixed sample values.
        payInfo.setProductNumber(price * 10);
        payInfo.setCutsomInfo("20130412191122-001-001");

        return payInfo;
    }


    private CollectInfo getCollectInfo(int type) {
        CollectInfo collectInfo;
        // The map starts empty and only the type 3 branch adds an entry, so every other report
        // sends an empty map.
        Map<String,String> map = new HashMap<String,String>();
        // 2: 创建角色, 3: 角色升级, 4: 退出, 其他: 进入游戏
        switch (type) {
            case 2:
                collectInfo = new CollectInfo(2, "1" , "Acme测试服" , "12000" , "superSdkDemo测试" , 0, "role create", map);
                break;

            case 3:
                // Stores the current time in milliseconds, as a decimal string, under lvuptime.
                map.put("lvuptime", String.valueOf(System.currentTimeMillis()));
                collectInfo = new CollectInfo(3, "1" , "Acme测试服" , "12000" , "superSdkDemo测试" , 120, "role level up", map);
                break;

            case 4:
                collectInfo = new CollectInfo(4, "1" , "Acme测试服" , "12000" , "superSdkDemo测试" , 120, "role exit", map);
                break;

            default:
                // Any type other than 2, 3 or 4 becomes a type 1 report; onClick only ever passes
                // 1, 2, 3 or 4.
                collectInfo = new CollectInfo(1, "1" , "Acme测试服" , "12000" , "superSdkDemo测试" , 119, "role login", map);
                break;
        }
        return collectInfo;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each of the thirteen ids registered in initViews
        // has its own case, and an unmatched id does nothing.
        switch (v.getId()) {
            case R.id.ewan_supersdk_activity_login_btn_layout:
                doSDKLogin();
                break;
            case R.id.ewan_supersdk_activity_switch_accout_btn:
                SuperPlatform.getInstance().switchAccount(OwnActivity.this);
                break;
            case R.id.ewan_supersdk_activity_login_tip_layout:
                doSDKPay();
                break;
            case R.id.chains:
                // Each report button builds a fresh CollectInfo, so the type 3 report gets a new
                // timestamp on every click.
                SuperPlatform.getInstance().collectData(OwnActivity.this, getCollectInfo(2));
                break;
            case com.ew.rpt.R.id.chronometer:
                SuperPlatform.getInstance().collectData(OwnActivity.this, getCollectInfo(1));
                break;
            case R.id.fill_horizontal:
                SuperPlatform.getInstance().enterPlatform(this);
                break;
            case R.id.clip_horizontal:
                SuperPlatform.getInstance().collectData(OwnActivity.this, getCollectInfo(4));
                break;
            case R.id.clip_vertical:
                SuperPlatform.getInstance().collectData(OwnActivity.this, getCollectInfo(3));
                break;
            case R.id.center_vertical:
                doSDKBindReward();
                break;
            case com.ew.rpt.R.id.forever:
                doSDKVerifyReward();
                break;
            case com.ew.rpt.R.id.end:
                showExitDialog();
                break;
            case R.id.fill_vertical:
                // Both dialogs read the value at click time and have a single button that only
                // dismisses them.
                showOneBtnDialog("UUID", SuperPlatform.getInstance().getSdkUUID(), "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ewan_supersdk_activity_login_center_btn:
                showOneBtnDialog("OAID", SuperPlatform.getInstance().getOAID(this), "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }



    }

    private void doSDKBindReward() {
        // The role and server ids are fixed sample strings passed straight to the SDK.
        String roleId = "角色Id";
        String serverId = "服务器Id";
        SuperPlatform.getInstance().checkBindReward(this, roleId, serverId, new SuperRewardListener() {
            @Override
            public void onCompleted(String msg, String result) {
                // The msg and result arguments are not shown; the toast tells the user to rely on
                // the server notification for the actual outcome.
                showToast("绑定完成: 具体结果请以服务端通知为准");
            }

            @Override
            public void onFail(String message) {
                showToast("绑定失败: " + message);
            }
        });
    }

    private void doSDKVerifyReward() {
        String roleId = "角色Id";
        String serverId = "服务器Id";
        SuperPlatform.getInstance().checkAuthReward(this, roleId, serverId, new SuperRewardListener() {
            @Override
            public void onCompleted(String msg, String result) {
                // Handled the same way as the bind check: the completion values are ignored and
                // only a failure message is displayed.
                showToast("认证完成: 具体结果请以服务端通知为准");
            }

            @Override
            public void onFail(String message) {
                showToast("认证失败: " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This override and the ones that follow call super first and then forward to the matching
        // SuperPlatform method.
        SuperPlatform.getInstance().onStart(OwnActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuperPlatform.getInstance().onRestart(OwnActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperPlatform.getInstance().onResume(OwnActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperPlatform.getInstance().onPause(OwnActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SuperPlatform.getInstance().onStop(OwnActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SuperPlatform.getInstance().onDestroy(OwnActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuperPlatform.getInstance().onNewIntent(OwnActivity.this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike most of the forwards, this one passes no activity, only the request code, result
        // code and result Intent.
        SuperPlatform.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SuperPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the focus flag is forwarded.
        SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does not finish the activity directly; it
        // goes through the SDK logout flow in showExitDialog.
        showExitDialog();
    }

    public void showExitDialog() {
        // SuperPlatform.logout decides which branch runs: onGamePopExitDialog has the game show
        // its own confirmation, while onGameExit lets the game exit at once.
        SuperPlatform.getInstance().logout(OwnActivity.this, new SuperLogoutListener() {

            // 当游戏中有弹出退出框时，调用该接口
            @Override
            public void onGamePopExitDialog() {
                // Not cancelable, so Back or a tap outside cannot dismiss it; only the two buttons
                // close it.
                AlertDialog dialog = new AlertDialog.Builder(OwnActivity.this)
                        .setTitle("游戏自带退出框")
                        .setCancelable(false)
                        .setMessage("您确定要退出游戏吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // SuperPlatform.exit is called before exitGame in both branches.
                                SuperPlatform.getInstance().exit(OwnActivity.this);
                                exitGame();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }

            @Override
            public void onGameExit() {
                // Same exit sequence as the dialog's confirm button, but without asking the user.
                SuperPlatform.getInstance().exit(OwnActivity.this);
                exitGame();
            }

        });
    }

    private void showLoginViews() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Shows only the login button and hides the loading view, the container and the
                // info text.
                loginBtn.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                containerView.setVisibility(View.GONE);
                // This already runs on the UI thread, so the runOnUiThread inside hideInfoView
                // runs its action immediately.
                hideInfoView();
            }
        });
    }


    private void showUserView(final boolean isSwitchAccount) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loginBtn.setVisibility(View.GONE);
                // The loading view appears first, with a title chosen by isSwitchAccount; after a
                // 1000 ms delay it is replaced by the container and the info text, imitating role
                // loading.
                loadingView.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.GONE);
                if (isSwitchAccount) {
                    titleTv.setText("模拟重新加载数据角色中，请稍候...");
                }else {
                    titleTv.setText("模拟加载数据角色中，请稍候...");
                }
                // Posted to the main looper, so the delayed view changes also run on the UI
                // thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loginBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        containerView.setVisibility(View.VISIBLE);
                        showInfoView();
                    }
                }, 1000);
            }
        });
    }


    private String getInfoContent(SuperLogin user) {
        // A null user yields an empty string, which showInfoView then displays as blank text.
        if(user == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Builds nine labeled lines, each with its value after the label and a space, and adds no
        // newline after the last one (Birthday).
        sb.append("OAID:" + " " +SuperPlatform.getInstance().getOAID(this) + "\n");
        sb.append("UUID:" + " " +SuperPlatform.getInstance().getSdkUUID() + "\n");
        sb.append("AppId:" + " " + SuperPlatform.getInstance().getAppId(this) + "\n");
        sb.append("TpUid:" + " " + SuperPlatform.getInstance().getTpUid() + "\n");
        sb.append("Mode:" + " " + mDebugMode + "\n");
        sb.append("OpenId:" + " " + user.getOpenId() + "\n");
        sb.append("AreaId:" + " " + user.getAreaId() + "\n");
        sb.append("isAuth:" + " " + user.isAuthenticated() + "\n");
        sb.append("Birthday:" + " " + user.getBirthday());

        return sb.toString();
    }

    private void showInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads mInfo when the runnable runs, not when showInfoView is called.
                infoTv.setText(mInfo);
                infoTv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empties and hides the info view; only showInfoView fills it again, from mInfo.
                infoTv.setText("");
                infoTv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
