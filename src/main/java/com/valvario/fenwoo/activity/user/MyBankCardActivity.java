/*
 * Shows the user's bank cards in a pull-to-refresh list and lets them add, open, delete or unbind
 * a card. Initial loads, reloads and deletions go through UICore.eventTask with a THREAD_* code;
 * execute calls Business and posts the response or AppException to mHandler, which applies it
 * through updateCardList or handleDelResult. A pull-down refresh uses UpdateAsynTask instead and
 * also starts a one-shot funds update on its own HandlerThread. mCardInfoList is the single list
 * shared with the adapter, and the two add flags set by child screens decide whether leaving
 * returns RESULT_OK with "add_state".
 */
package com.valvario.fenwoo.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.BankcardListAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.BankCardListResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.BankcardListInfo;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.fenwoo.widget.CustomPopupView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:银行卡列表
 */
public class MyBankCardActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These codes serve twice: as the task code that execute switches on, and as the what of the
     * message posted to mHandler. THREAD_EXCEPTION messages carry an AppException in obj.
     */
    private static final int THREAD_CARDLIST = 0x02;
    private static final int THREAD_DELETE = 0x03;
    private static final int THREAD_EXCEPTION = 0x01;
    /**
     * Request codes for startActivityForResult, told apart again in onActivityResult.
     */
    private static final int ADD_WITHDRAW_BANKCARD = 1;
    private static final int ADD_PAY_CARD = 2;
    private static final int CARD_RECORD = 3;
    private static final int UNBIND_CARD = 4;

    /**
     * Progress texts handed to UICore.eventTask together with the request object.
     */
    private static final String GETDATA_TIPS = "请稍候...";
    private static final String DELETE_TIPS = "请求中...";

    private Button btn_back;
    private Button btn_retry;
    private SwipeRefreshLayout srl_mybankcard;
    private ListView slv_bankcard_list;
    private LinearLayout layout_add_card;
    private LinearLayout layout_empty;
    private LinearLayout layout_netexcption;
    private View view_bg;
    /**
     * Inflated in initData and kept hidden until a successful list response, so the add row only
     * appears under a loaded list.
     */
    private View footView = null;
    private BankcardListAdapter mAdapter;  //bankcard适配器
    /**
     * The same instance is given to the adapter, so it is only ever changed in place with clear
     * and addAll; click, delete and unbind positions index into it.
     */
    private List<BankcardListInfo> mCardInfoList;//银行卡列表信息
    /**
     * Built once in initData and reused for every list load, by eventTask and by UpdateAsynTask
     * alike.
     */
    private CardListReq mCardListReq;
    private DelCardReq mDelCardReq;
    private CustomPopupView mPopView;
    private LinearLayout layout_add;
    /**
     * Reassigned on every refresh to a Handler on a freshly started HandlerThread; the posted
     * runnable reads it back to remove itself.
     */
    private Handler mUpdateHandler;  //后台更新线程
    private Handler mDelHandler;

    /**
     * Set from child results in onActivityResult; back and btn_back turn them into the activity
     * result.
     */
    private boolean isAddWithdrawCard = false;//判断是否有添加提现银行卡
    private boolean isAddPayCard = false;
    /**
     * Created without a Looper while the activity is being built, so it binds to that thread's
     * looper and its handleMessage can touch the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THREAD_EXCEPTION:
                    AppException exception = (AppException) msg.obj;
                    // Only types 1, 2 and 4 are handled; any other type is dropped without a
                    // message. A failed refresh's indicator is stopped in UpdateAsynTask.onPostExecute.
                    switch (exception.getType()) {
                        case AppException.TYPE_HTTP_ERROR:
                            //网络访问异常
                            slv_bankcard_list.setEmptyView(layout_netexcption);
                            layout_empty.setVisibility(View.GONE);
                            srl_mybankcard.setRefreshing(false,false);
                            srl_mybankcard.setLoading(false,false);
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        // A parse error only shows a toast and leaves the refresh and load
                        // indicators as they are.
                        case AppException.TYPE_PARSE_ERROR:
                            ToastUtil.showTextToast(mContext, "服务器数据返回异常");
                            break;
                        case AppException.TYPE_IO_ERROR:
                            srl_mybankcard.setRefreshing(false,false);
                            srl_mybankcard.setLoading(false,false);
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                    }
                    break;
                // Both result branches hand the response on unchanged; a null response is ignored
                // by the handlers.
                case THREAD_CARDLIST:
                    BankCardListResponse ri = (BankCardListResponse) msg.obj;
                    updateCardList(ri);
                    break;
                case THREAD_DELETE:
                    Response res = (Response) msg.obj;
                    handleDelResult(res);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * initView has to run before initData, which uses slv_bankcard_list and triggers the first
     * load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mybankcard);
        initView();
        initData();
    }

    /**
     * Handles the codes this activity passes to UICore.eventTask; obj is the request object given
     * there. Each branch ends with exactly one message to mHandler, carrying either the response
     * or the AppException.
     */
    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
        switch (mes) {
            case THREAD_CARDLIST:
                CardListReq request = (CardListReq) obj;
                BankCardListResponse ri;
                try {
                    // Business.getBankcardInfos either returns a response or throws AppException;
                    // the thrown case goes to the THREAD_EXCEPTION branch of mHandler.
                    ri = Business.getBankcardInfos(request.getMemberId(), request.getPwd());
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_CARDLIST, ri));
                } catch (AppException e) {
                    //异常
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
                }
                break;
            case THREAD_DELETE:
                DelCardReq requestDel = (DelCardReq) obj;
                Response res;
                try {
                    // The deletion uses the BankID last stored in the shared mDelCardReq by
                    // showDeleteDialog.
                    res = Business.getDeleteCardInfos(requestDel.getMemberId(), requestDel.getPwd(), requestDel.getBankID());
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_DELETE, res));
                } catch (AppException e) {
                    //异常
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
                }
                break;
        }
    }


    /*初始化控件*/
    private void initView() {
        // Looks up the views and routes clicks, pull-down and pull-up to this activity's onClick,
        // onRefresh and onLoad.
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_retry=(Button)findViewById(R.id.btn_retry);
        srl_mybankcard = (SwipeRefreshLayout) findViewById(R.id.srl_mybankcard);
        slv_bankcard_list = (ListView) findViewById(R.id.slv_bankcard_list);
        layout_add_card = (LinearLayout) findViewById(R.id.layout_add_card);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        layout_netexcption=(LinearLayout)findViewById(R.id.layout_netexcption);
        view_bg = findViewById(R.id.view_bg);

        btn_back.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        srl_mybankcard.setOnLoadListener(this);
        srl_mybankcard.setOnRefreshListener(this);
        layout_add_card.setOnClickListener(this);
    }


    /*初始化数据*/
    private void initData() {
        // Builds the adapter and footer, prepares both request objects from the logged-in user,
        // sets up the add popup and starts the first card list load.
        mCardInfoList = new ArrayList<>();
        mAdapter = new BankcardListAdapter(this, mCardInfoList,slv_bankcard_list);
        footView = LayoutInflater.from(mContext).inflate(R.layout.item_bankcard_list_foot, null);
        layout_add = (LinearLayout) footView.findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        slv_bankcard_list.addFooterView(footView);
        slv_bankcard_list.setAdapter(mAdapter);
        footView.setVisibility(View.GONE);

        slv_bankcard_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer sits at position mCardInfoList.size(), so this check lets only card
                // rows through; with 3 cards, positions 0 to 2 open CardRecordActivity and
                // position 3 does nothing here.
                if(i<mCardInfoList.size()){
                    Intent intent=new Intent(mContext,CardRecordActivity.class);
                    intent.putExtra("cardInfo",mCardInfoList.get(i));
                    startActivityForResult(intent,CARD_RECORD);
                }
            }
        });

        mCardListReq = new CardListReq();
        mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());

        mDelCardReq = new DelCardReq();
        mDelCardReq.setMemberId(Provider.getInstance().getUser().getUserId());

        // If reading or escaping the password throws, the stack trace is printed and both pwd
        // fields stay null.
        try {
            mCardListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
            mDelCardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The item order matters: doMethod matches index 0 to adding a withdrawal card and index 1
        // to the quick-pay notice.
        List<String> list = new ArrayList<>();
        list.add("添加提现银行卡");
        list.add("添加快捷支付银行卡(敬请期待)");
        mPopView = new CustomPopupView(mContext, list);
        mPopView.setMpCloseListener(new CustomPopupView.PopCloseListener() {
            @Override
            public void doMethod(int i) {
                if (i == 0) {
                    Intent mIntent = new Intent(mContext, AddBankCardActivity.class);
                    startActivityForResult(mIntent, ADD_WITHDRAW_BANKCARD);
                } else if (1 == i) {
                    CommonDialog.Builder popBuilder = new CommonDialog.Builder(MyBankCardActivity.this);
                    popBuilder.setMessage("暂时不支持快捷支付");
                    popBuilder.setTitle("提示");
                    popBuilder.setCloseButton(false);
                    popBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    CommonDialog popDialog = popBuilder.create();
                    popDialog.show();
                }
            }
            @Override
            public void closePop() {
                closeMethod();
            }
        });
        // First load of the list, shown with GETDATA_TIPS; the result arrives in mHandler as
        // THREAD_CARDLIST.
        UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
    }


    /**
     * Hides the popup and fades out the dimming background; used when the popup closes and again
     * in onDestroy.
     */
    private void closeMethod() {
        mPopView.hidePopupWindow();
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }


    /**
     * Dispatches the back button, both add entries and the retry button by view id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                // A withdrawal-card add takes precedence over a pay-card add; either way the
                // caller gets "add_state" true with RESULT_OK, otherwise RESULT_CANCELED.
                if (isAddWithdrawCard) {
                    Intent intent = new Intent();
                    intent.putExtra("add_state", isAddWithdrawCard);
                    setResult(RESULT_OK, intent);
                } else if (isAddPayCard) {
                    Intent intent = new Intent();
                    intent.putExtra("add_state", isAddPayCard);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.layout_add_card: //没有银行卡时的添加
                // Adding from the empty state requires a non-empty real name; without one the user
                // is offered real-name authentication instead.
                String name=Provider.getInstance().getUser().getRealName();
                if(name!=null&&!"".equals(name)){
                    mPopView.showPopupWindow(1, view);
                    mPopView.setSelectItem(-1);
                    view_bg.setVisibility(View.VISIBLE);
                    view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
                }else{
                    showJumpDialog();
                }
                break;
            case R.id.btn_retry:
                // Retry goes through the pull-down refresh path, whose onPostExecute calls
                // destroyDialog after the fetch.
                loading("");
                onRefresh();
                break;
            // The footer add row opens the same popup as the empty-state entry but does not check
            // the real name.
            case R.id.layout_add:
                mPopView.showPopupWindow(1, view);
                mPopView.setSelectItem(-1);
                view_bg.setVisibility(View.VISIBLE);
                view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
                break;
            default:
                break;
        }
    }


    /*添加银行卡时实名认证跳转框*/
    public void showJumpDialog(){
        // Confirm opens RealnameAuthActivity and leaves this screen open; cancel finishes this
        // activity. The dialog cannot be dismissed with back or an outside touch, so one of the
        // two buttons must be chosen.
        CommonDialog.Builder builder=new CommonDialog.Builder(this);
        builder.setTitle("实名认证");
        builder.setMessage("您还未进行实名认证，是否进行实名认证？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent=new Intent(mContext, RealnameAuthActivity.class);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MyBankCardActivity.this.finish();
            }
        });
        builder.setCloseButton(false);
        CommonDialog dialog=builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on an activity that is already finishing would fail, so it is skipped
        // in that case.
        if (!MyBankCardActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds a new UpdateAsynTask on every pull-down and runs it with the shared mCardListReq.
     */
    @Override
    public void onRefresh() {
        UpdateAsynTask uat = new UpdateAsynTask(mContext);
        uat.execute(mCardListReq);
    }

    @Override
    public void onLoad() {
        srl_mybankcard.setLoading(false, true); // 卡列表不分页，上拉即结束，下拉刷新仍可用
    }



    //listview下拉刷新
    private class UpdateAsynTask extends WeakCommandTask<CardListReq, Void, BankCardListResponse, Context> {
        /**
         * Holds its Context target through WeakCommandTask; fetches the list in doInBackground and
         * applies it in onPostExecute.
         */
        public UpdateAsynTask(Context target) {
            super(target);
        }
        /**
         * Starts the funds update, then fetches the list with the first request parameter. An
         * AppException is forwarded to mHandler for the toast, and null is returned so
         * onPostExecute treats the refresh as failed.
         */
        @Override
        protected BankCardListResponse doInBackground(Context target, CardListReq... params) {
            // Runs once on the HandlerThread: updates funds, then quits that thread's own looper
            // so the thread ends after this one job.
            Runnable userUpdateThread = new Runnable() {
                @Override
                public void run() {
                    FundsHandler.getInstance().updateFunds();
                    mUpdateHandler.removeCallbacks(this);
                    Looper.myLooper().quit();// 更新完即结束这个线程
                }
            };
            // The funds update runs next to the card fetch; nothing waits for it to finish.
            HandlerThread thread = new HandlerThread("updateValue");
            thread.start();
            mUpdateHandler = new Handler(thread.getLooper());
            mUpdateHandler.post(userUpdateThread);
            CardListReq request = params[0];
            BankCardListResponse ri = null;
            try {
                ri = Business.getBankcardInfos(request.getMemberId(), request.getPwd());
            } catch (AppException e) {
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
            }
            return ri;
        }

        @Override
        protected void onPostExecute(Context context, BankCardListResponse result) {
            super.onPostExecute(context, result);
            destroyDialog();
            // A non-null result stops the refresh indicator as a success, a failure of any type as
            // a failure.
            if (null != result) {
                updateCardList(result);
                srl_mybankcard.setRefreshing(false,true);
            } else {
                srl_mybankcard.setRefreshing(false,false);
            }
        }
    }


    /**
     * Each call first makes layout_empty the list's empty view and hides the network-error layout.
     * A successful response replaces the cards and shows the footer. A failed response with
     * recordtotal 0 clears the list and hides the footer, while a failed response with any other
     * total leaves the list unchanged. A null response only resets the views.
     */
    public void updateCardList(BankCardListResponse response) {
        slv_bankcard_list.setEmptyView(layout_empty);
        layout_netexcption.setVisibility(View.GONE);
        if (response != null) {
            if (response.isSuccess()) {
                footView.setVisibility(View.VISIBLE);
                mCardInfoList.clear();
                List<BankcardListInfo> list = response.getList();
                // Filled in place so the adapter, which holds this same list, sees the new cards
                // after notifyDataSetChanged.
                mCardInfoList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                }
                if (response.getRecordtotal() == 0) {
                    mCardInfoList.clear();
                    mAdapter.notifyDataSetChanged();
                    footView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 控制弹框显现（删除银行卡）
     */
    public void showDeleteDialog(final int position) {
        // position must be a valid index into mCardInfoList; the card id is read when Delete is
        // tapped and stored in the shared mDelCardReq before the THREAD_DELETE task starts.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("删除银行卡");
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                mDelCardReq.setBankID((mCardInfoList.get(position).getId()));
                UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_DELETE, DELETE_TIPS, mDelCardReq);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog deleteDialog = builder.create();
        // tv_message is looked up in the dialog that create just built, so it is filled in after
        // create and before show.
        TextView tv_message = (TextView) deleteDialog.findViewById(R.id.tv_message);
        int red = MyBankCardActivity.this.getResources().getColor(R.color.common_main_red);
        // Keeps the last four characters of the card number, e.g. "6222000012345678" gives "5678";
        // a number shorter than four characters would make substring throw.
        String tailNum = (mCardInfoList.get(position).getBankNumber()).substring(mCardInfoList.get(position).getBankNumber().length() - 4);
        // Only the tail number gets the red font; the bank name and the rest of the text stay
        // plain.
        tv_message.setText(Html.fromHtml("<font>是否要删除" + mCardInfoList.get(position).getBankNames() + "尾号为</font>" + "<font color=" + red + ">" + tailNum + "</font>" + "<font>的银行卡</font>"));
        deleteDialog.show();
    }

    /**
     * 处理删除银行卡的结果
     */
    public void handleDelResult(Response response) {
        // On success the list is reloaded and a funds update runs on a one-shot "updateDel"
        // HandlerThread, as in a refresh; either outcome then shows the server message, or a
        // default text when it is empty.
        if (response != null) {
            if (response.isSuccess()) {
                UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                // Same self-ending pattern as the refresh runnable: one funds update, then its
                // looper quits.
                Runnable userUpdateThread = new Runnable() {
                    @Override
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        mDelHandler.removeCallbacks(this);
                        Looper.myLooper().quit();// 更新完即结束这个线程
                    }
                };
                HandlerThread thread = new HandlerThread("updateDel");
                thread.start();
                mDelHandler = new Handler(thread.getLooper());
                mDelHandler.post(userUpdateThread);
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    showMessageDialog(response.getMsg());
                } else {
                    showMessageDialog("删除银行卡成功");
                }

            } else {
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    showMessageDialog(response.getMsg());
                } else {
                    showMessageDialog("删除银行卡失败");
                }
            }
        }
    }

    /**
     * Only the first back event, with repeat count 0, is handled here; it sets the same result as
     * btn_back and finishes. Every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {

        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isAddWithdrawCard) {
                Intent intent = new Intent();
                intent.putExtra("add_state", isAddWithdrawCard);
                setResult(RESULT_OK, intent);
            } else if (isAddPayCard) {
                Intent intent = new Intent();
                intent.putExtra("add_state", isAddPayCard);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            ret = true;
        }else{

            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Each branch reloads the card list only when the child screen reports a change; a null data
     * Intent counts as no change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_WITHDRAW_BANKCARD) {
            if (resultCode == RESULT_OK && data != null) {
                isAddWithdrawCard = data.getBooleanExtra("add_state", false);
                if (isAddWithdrawCard) {
                    UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                }
            }
        } else if(requestCode==CARD_RECORD){
            if (resultCode == RESULT_OK && data != null) {
                boolean isDelete = data.getBooleanExtra("delete_state", false);
                boolean isDefault = data.getBooleanExtra("default_state", false);
                boolean isUnbind=data.getBooleanExtra("unbind",false);
                // Non-short-circuit OR on three plain booleans behaves like ||: any one of delete,
                // default change or unbind triggers a reload.
                if(isDelete|isDefault|isUnbind){
                    UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                }
            }
        }else if(requestCode==ADD_PAY_CARD){
            if (resultCode == RESULT_OK && data != null) {
                isAddPayCard = data.getBooleanExtra("add_state", false);
                if (isAddPayCard) {
                    UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                }
            }
        }else if(requestCode==UNBIND_CARD){
            // Here any RESULT_OK reloads the list, since no extras are read.
            if (resultCode == RESULT_OK) {
                UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
            }
        }
    }


    /**
     * Blocking one-button message dialog; msg + "" turns a null msg into the text "null".
     */
    public void showMessageDialog(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(MyBankCardActivity.this);
        builder.setMessage(msg + "");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCloseButton(false);
        CommonDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!MyBankCardActivity.this.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Passes the bank name, number and id of the card at position; position must be a valid index,
     * and the outcome comes back as UNBIND_CARD in onActivityResult.
     */
    public void unbindCard(int position){
        Intent intent=new Intent(mContext,UnbindQuickPayCardActivity.class);
        intent.putExtra("bank",mCardInfoList.get(position).getBankNames());
        intent.putExtra("cardNum",mCardInfoList.get(position).getBankNumber());
        intent.putExtra("cardId",mCardInfoList.get(position).getId());
        startActivityForResult(intent, UNBIND_CARD);
    }


    @Override
    protected void onResume() {
        // Starts analytics page tracking under this page name; onPause ends it with the same name.
        MobclickAgent.onPageStart("我的银行卡页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的银行卡页面");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the popup and background through closeMethod once the activity is destroyed.
        closeMethod();
    }

    //拉取银行卡列表请求
    private class CardListReq {
        /**
         * Member id and escaped password sent with every card list request.
         */
        private int memberId;
        private String pwd;

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }


    /**
     * Single shared delete request; each deletion overwrites BankID before its task is started.
     */
    private class DelCardReq {
        private int memberId;
        private String pwd;
        private int BankID;

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public int getBankID() {
            return BankID;
        }

        public void setBankID(int bankID) {
            BankID = bankID;
        }
    }


}
