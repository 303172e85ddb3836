/*
 * Runs the settings screen. Row clicks open the feedback, about and terms pages, confirm and clear
 * caches, start a version check, or confirm a logout. The version check runs CheckUpdateTask off
 * the main thread. The task posts the server response as message 1, or the exception as -1, to a
 * weak-reference handler. That handler forwards to getMessage only while the activity exists and
 * is not finishing. getMessage compares version codes and shows either an upgrade dialog, which
 * can start UpdateService or force the app closed, or an up-to-date dialog. checkUpdate offers a
 * similar flow through the Umeng update agent, which installs an already downloaded file or starts
 * a download. Logout clears stored login keys and flags, finishes all activities, and starts
 * MainActivity again.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.valvario.fenwoo.AppContext;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.addition.ClauseActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.VersionResponse;
import com.valvario.fenwoo.service.UpdateService;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 设置中心
 */
public class UserSettingActivity extends ParentActivity implements View.OnClickListener {
    /**
     * Text for the loading dialog shown by checkUpdate until its callback arrives.
     */
    private static final String CHECK_VERSION_TIPS = "正在检查新版本...";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long ONEDAY = 24 * 60 * 60 * 1000;
    private Handler mHandler = new WeakReferenceHandler(this);
    private RelativeLayout llayout_clearcache, llayout_feedback,
            llayout_aboutus, llayout_update, llayout_service_msg;
    private SwipeRefreshLayout srl_container;
    private Button btn_login_out;
    private ImageView iv_red_dot;

    /**
     * Runs on the main thread through mHandler. what 1 carries a VersionResponse; for -1 the
     * exception in obj is ignored and only a generic network toast is shown.
     */
    public void getMessage(Message msg) {
        switch (msg.what) {

            case 1:
                VersionResponse updateInfo = (VersionResponse) msg.obj;
                updateAppFromOfficialWebsite(updateInfo);
                break;
            case -1:
                ToastUtil.showTextToast(mContext, "网络访问异常");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_new);
        iv_red_dot = (ImageView) findViewById(R.id.iv_red_dot);
        srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
        llayout_aboutus = (RelativeLayout) findViewById(R.id.llayout_aboutus);
        llayout_aboutus.setOnClickListener(this);
        llayout_feedback = (RelativeLayout) findViewById(R.id.llayout_feedback);
        llayout_feedback.setOnClickListener(this);
        llayout_clearcache = (RelativeLayout) findViewById(R.id.llayout_clearcache);
        llayout_clearcache.setOnClickListener(this);
        llayout_update = (RelativeLayout) findViewById(R.id.llayout_update);
        llayout_update.setOnClickListener(this);
        llayout_service_msg = (RelativeLayout) findViewById(R.id.llayout_service_msg);
        llayout_service_msg.setOnClickListener(this);
        btn_login_out = (Button) findViewById(R.id.btn_login_out);
        btn_login_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets ParentActivity handle the click first, then dispatches on the row id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llayout_clearcache:
                clearCacheDialog();
                break;
            case R.id.llayout_feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.llayout_update:
                // The result comes back later through mHandler and getMessage, not from this call.
                new CheckUpdateTask(mContext).execute();
                break;
            case R.id.llayout_aboutus:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.llayout_service_msg:
                Intent intent = new Intent(mContext, ClauseActivity.class);
                intent.putExtra("WEBVIEW_TITLE", "服务条款");
                // The page title and code 0 are passed under the keys ClauseActivity reads.
                intent.putExtra("WEBVIEW_CODE", 0);
                startActivity(intent);
                break;
            case R.id.btn_login_out:
                loginOut();
                break;
            default:
                break;
        }
    }

    /**
     * 注销登录
     */
    public void loginOut() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage("确定注销登录？");
        builder.setTitle("退出");

        // In these dialogs the positive button is the do-nothing choice and the negative button
        // confirms.
        builder.setPositiveButton("下次再说",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.setNegativeButton("确定注销",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /**注销则清除手势密码**/
                        SharedPreferencesUtil.getInstance(mContext).removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);
                        Provider.loginFlag = "";
                        SharedPreferencesUtil.getInstance(mContext).removeSharedKey("NOT_FIRST_LOGIN");
                        SharedPreferencesUtil.getInstance(mContext).removeSharedKey("USERNAME");
                        // The gesture switch lives in a per-user preferences file named after
                        // USERID, for example "42". USERID is read from the default file, which
                        // this logout does not remove.
                        SharedPreferencesUtil.getInstance(mContext, String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID"))).removeSharedKey("GESTURE_PASSWORD_SWITCH");
                        Provider.gestureFlag = "";
                        // Closes every tracked activity, then starts MainActivity in a new task so
                        // the app restarts in a logged-out state.
                        AppContext.getInstance().finishAll();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    public void clearCacheDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("清除缓存");
        builder.setMessage("确定清除应用缓存吗？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the image loader's disk and memory caches and then the WebView cache; the
                // toast only follows these calls.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                Utils.getInstance().clearWebViewCache();
                ToastUtil.showTextToast(mContext, "清理完毕");
            }

        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * 点击更新时执行的后台任务
     */
    private class CheckUpdateTask extends WeakCommandTask<Void, Void, Void, Context> {

        public CheckUpdateTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Void... params) {
            try {
                // Runs off the main thread, so the result is handed to the main thread as message
                // 1 with the response as obj.
                VersionResponse versionResponse = Business.updateVersion();
                mHandler.sendMessage(Message.obtain(mHandler, 1, versionResponse));
            } catch (Exception e) {
                // Any failure, including a network error, becomes message -1 with the exception
                // attached.
                mHandler.sendMessage(Message
                        .obtain(mHandler, -1, e));
            }
            return null;
        }
    }

    private void updateAppFromOfficialWebsite(VersionResponse updateInfo) {
        int localVersionCode = Utils.getInstance().getLocalVersionCode();
        // The server code arrives as a string. For example, local 12 and server "13" show the
        // upgrade dialog; equal or higher local codes show the up-to-date dialog.
        int currentVersionCode = Integer.valueOf(updateInfo.getVersioncode());
        if (localVersionCode < currentVersionCode) { // 版本需要更新

            /** 调用Service去更新 */

            final boolean isForce = Utils.getInstance().isForceUpdate(updateInfo.getVersionname()); // 强制更新
            // 弹出更新提示框
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            // The server's message becomes the dialog body.
            builder.setMessage(updateInfo.getMsg());
            builder.setTitle("版本升级");
            builder.setCloseButton(false);
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On a forced update, cancelling drops the login marker and closes every
                    // activity. Otherwise the cancel time is saved under LAST_UPDATE_TIME.
                    if (isForce) {
                        SharedPreferencesUtil.getInstance(mContext).removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);
                        AppContext.getInstance().finishAll();//强制更新则退出App
                    } else {
                        // 记录本次取消更新的时间
                        SharedPreferencesUtil.getInstance(mContext).setSharedLong("LAST_UPDATE_TIME", System.currentTimeMillis());
                    }
                }
            });
            builder.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (updateInfo != null) {
                        Intent intent = new Intent(UserSettingActivity.this, UpdateService.class);
                        // UpdateService receives the download location under the downloadURL key.
                        intent.putExtra("downloadURL", updateInfo.getUrl());
                        startService(intent);
                    }
                }
            });

            CommonDialog dialog = builder.create();
            // A forced dialog cannot be dismissed by back or an outside touch, so one of the two
            // buttons must be pressed.
            if (isForce) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();

        } else {
            // 已经是最新版本
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage("改版本已经是最新版本，感谢您的使用");
            builder.setTitle("提示");
            builder.setCloseButton(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            CommonDialog dialog = builder.create();
            dialog.show();

            LogUtils.drayge("没有更新");
        }
    }

    /**
     * 通过友盟检查版本更新
     */
    private void checkUpdate() {
        // The loading dialog stays up until the update listener calls destroyDialog.
        loading(CHECK_VERSION_TIPS);

        /** 关闭调试模式 */
        UpdateConfig.setDebug(false);
        /** 设置为false时不会自动弹出更新对话框 */
        UmengUpdateAgent.setUpdateAutoPopup(false);

        /** 设置更新模式是否只有wifi才更新 */
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        /** 回调监听 */
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,
                                         final UpdateResponse updateInfo) {
                // Removes the loading dialog before handling any status, including the ones that
                // are only logged.
                destroyDialog();
                switch (updateStatus) {
                    case 0: // 有更新
                        // The red dot is only set visible here, when an update is reported.
                        iv_red_dot.setVisibility(View.VISIBLE);
                        final boolean isForce = Utils.getInstance()
                                .isForceUpdate(updateInfo.version); // 强制更新
                        // 弹出更新提示框
                        CommonDialog.Builder builder = new CommonDialog.Builder(UserSettingActivity.this);
                        builder.setMessage(updateInfo.updateLog);
                        builder.setTitle("版本升级");
                        builder.setCloseButton(false);
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isForce) {
                                    AppContext.getInstance().finishAll();
                                }

                            }
                        });
                        builder.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (updateInfo != null) {
                                    // A file the agent already downloaded for this response is
                                    // installed directly; otherwise a download is started.
                                    File file = UmengUpdateAgent.downloadedFile(mContext, updateInfo);
                                    if (file != null) {
                                        UmengUpdateAgent.startInstall(mContext, file);
                                    } else {
                                        UmengUpdateAgent.startDownload(mContext, updateInfo);
                                    }
                                }
                            }
                        });

                        CommonDialog dialog = builder.create();
                        // Same forced-update lock as the server-version dialog: cancelling here
                        // closes every activity.
                        if (isForce) {
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        dialog.show();

                        break;
                    case 1: /** 已经是最新版本了 */
                        CommonDialog.Builder builder1 = new CommonDialog.Builder(UserSettingActivity.this);
                        builder1.setMessage("已经是最新版本了，请放心使用");
                        builder1.setTitle("提示");
                        builder1.setCloseButton(false);
                        builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        CommonDialog dialog1 = builder1.create();
                        dialog1.show();
                        LogUtils.drayge("没有更新");
                        break;
                    case 2: /** 没有wifi连接， 只在wifi下更新 */
                        LogUtils.drayge("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: /** 超时 */
                        LogUtils.drayge("超时");
                        break;
                    default:
                        break;
                }
            }
        });
        /**
         * 回调更新
         */
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

            @Override
            public void OnDownloadStart() {

            }

            @Override
            public void OnDownloadUpdate(int progress) {
                // Progress is only logged; nothing on screen shows it.
                LogUtils.drayge("download progress : " + progress + "%");
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                LogUtils.drayge("download file path : " + file);
                // The result is only logged: 0 as failure, 1 as success.
                switch (result) {
                    case 0:
                        LogUtils.drayge("下载失败");
                        break;
                    case 1:
                        LogUtils.drayge("下载成功");
                        break;
                    default:
                        break;
                }
            }
        });

        // Starts the check; the update and download listeners must already be set because the
        // result only arrives through them.
        UmengUpdateAgent.update(this);
    }

    /**
     * 持有Activity弱引用的Handler
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<UserSettingActivity> mActivity;

        public WeakReferenceHandler(UserSettingActivity activity) {
            // The weak reference lets the activity be collected while a check is still pending;
            // messages then find null and are dropped.
            mActivity = new WeakReference<UserSettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserSettingActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {// 离开设置后到的结果不再显示
                activity.getMessage(msg);
            }
        }
    }

}
