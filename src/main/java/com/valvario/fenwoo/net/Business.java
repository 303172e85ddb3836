/*
 * Wraps the server's mobile API as static calls that wait for their result. Each method fills a
 * parameter map through the putMap overloads, which drop empty or negative values. It then posts
 * the map with NetHandler to one of the URL constants and turns the returned JSON text into a
 * typed response through getResponse. The only shared state is the set of URL constants, fixed
 * when the class initializes from the fenwoo.server system property. Many methods read the current
 * user id and stored password from the Provider singleton, so those calls need a user to be
 * present. An empty body or unparsable JSON reaches callers as an AppException rather than a null
 * result.
 */
package com.valvario.fenwoo.net;

import com.google.gson.Gson;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.entity.AutobidReq;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.model.RegInfoModel;
import com.valvario.fenwoo.net.response.ActionCenterResponse;
import com.valvario.fenwoo.net.response.ActivityCenterResponse;
import com.valvario.fenwoo.net.response.AgreementResponse;
import com.valvario.fenwoo.net.response.AutoInvestInfoResponse;
import com.valvario.fenwoo.net.response.BankCardListResponse;
import com.valvario.fenwoo.net.response.BidLoanResponse;
import com.valvario.fenwoo.net.response.CardRecordResponse;
import com.valvario.fenwoo.net.response.ChargeFeeResponse;
import com.valvario.fenwoo.net.response.ConfigResponse;
import com.valvario.fenwoo.net.response.ContractCardCodeResponse;
import com.valvario.fenwoo.net.response.ContractCardListResponse;
import com.valvario.fenwoo.net.response.GuardBaoResponse;
import com.valvario.fenwoo.net.response.HeadResponse;
import com.valvario.fenwoo.net.response.HelpCenterResponse;
import com.valvario.fenwoo.net.response.HistoryRecordResponse;
import com.valvario.fenwoo.net.response.HomeIndexBannerResponse;
import com.valvario.fenwoo.net.response.InvestLogResponse;
import com.valvario.fenwoo.net.response.InvestMax5Response;
import com.valvario.fenwoo.net.response.InvestTop5Response;
import com.valvario.fenwoo.net.response.InvestmentExpressResponse;
import com.valvario.fenwoo.net.response.LoanInfoResponse;
import com.valvario.fenwoo.net.response.LoanIntroResponse;
import com.valvario.fenwoo.net.response.LoginResponse;
import com.valvario.fenwoo.net.response.MemberIndexResponse;
import com.valvario.fenwoo.net.response.MenberReferrerResponse;
import com.valvario.fenwoo.net.response.MessageDetailResponse;
import com.valvario.fenwoo.net.response.MessageListResponse;
import com.valvario.fenwoo.net.response.MyCapitalHistoryResponse;
import com.valvario.fenwoo.net.response.MyInvestResponse;
import com.valvario.fenwoo.net.response.NewRepaymentDayResponse;
import com.valvario.fenwoo.net.response.OrderLoanResponse;
import com.valvario.fenwoo.net.response.RepaymentDateFlagResponse;
import com.valvario.fenwoo.net.response.RepaymentDayResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.SignPayCallCodeResponse;
import com.valvario.fenwoo.net.response.TradingRecordResponse;
import com.valvario.fenwoo.net.response.TurnIntoResponse;
import com.valvario.fenwoo.net.response.VCodeResponse;
import com.valvario.fenwoo.net.response.VersionResponse;
import com.valvario.fenwoo.net.response.VisitorIndexResponse;
import com.valvario.fenwoo.net.response.WithdrawResponse;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares only static fields and methods, so callers use it without creating an instance, and
 * each call builds its own parameter map with nothing carried between calls.
 */
public class Business {

    /**
     * Read once, when the class initializes, so changing the fenwoo.server property afterwards
     * leaves every URL unchanged. It must stay declared above the URL constants: static finals
     * initialize in textual order, and a forward reference by simple name does not compile. For
     * example, starting with -Dfenwoo.server=X makes APP_CONFIG equal to X + "/Config".
     */
    private static final String SERVER = System.getProperty("fenwoo.server", "https://app.lending.example/Api/Mobile/");

    /**
     * Every URL below is plain string concatenation onto SERVER, with no slash handling, so a path
     * joins exactly as it is written in its constant.
     */
    public static final String APP_CONFIG = SERVER + "/Config";// 获取应用配置信息

    /**
     * Posted to by both changePaymentPwd and modifyPayPwd, which send the same keys but prepare
     * the password values differently.
     */
    private static final String URL_MODIFY_PAY_PWD = SERVER + "editPayPwd";
    /**
     * Target of resetPayPwd, which authorises the change with an SMS code under msgCode instead of
     * the old payment password.
     */
    private static final String URL_RESET_PAY_PWD = SERVER + "/FindPayPwd";
    private static final String URL_ADD_PAY_PWD = SERVER + "addPayPwd";
    /**
     * Target of getFeedbackInfos.
     */
    public static final String URL_ADDFEEDBACK = SERVER + "/AddFeedBack";
    public static final String URL_AUTOINVESTSET = SERVER + "/AutoInvestSet";
    /**
     * Target of checkIfRegistered, which sends the mobile number together with the device serial.
     */
    private static final String URL_CHECK_IF_REGISTERED = SERVER + "/IsRegister";
    /**
     * SetUserIcon posts a picture URL string here, whereas setUserHead uploads an actual file to
     * SET_USER_HEAD.
     */
    public static final String URL_SETUSERICON = SERVER + "/SetUserIcon";
    public static final String URL_AUTOINVESTINFO = SERVER + "/AutoInvestInfo";
    /**
     * getChargeFees posts here with the same withdrawMoeny key that getWithdrawInfos sends to
     * URL_WITHDRAW.
     */
    public static final String URL_CHARGEFEES = SERVER + "/ChargeFees";
    public static final String URL_WITHDRAW = SERVER + "/Withdraw";
    /**
     * Resolves to the same URL as VALIDATE_BANK_CARD below, since both append the same path.
     */
    public static final String URL_VALIDATE_BANKCARD = SERVER + "/ValidateBankCard";
    public static final String URL_DELETE_BANKCARD = SERVER + "/DeleteBankCard";
    public static final String URL_MESSAGE = SERVER + "/Message";
    public static final String URL_MESSAGE_DETAIL = SERVER + "/MessageDetail";
    /**
     * Resolves to the same URL as BANK_CARD_LIST below.
     */
    public static final String URL_BANKCARD_LIST = SERVER + "/BankCardList";
    public static final String URL_SET_DEFAULT_CARD = SERVER + "/SetDefaultCard";
    public static final String URL_ADD_BANKCARD = SERVER + "/AddBankCard";
    /**
     * Second step of unbinding a signed card: getUnbindCodeInfo posts to URL_UNBIND_CODE for an
     * SMS code, and getRemoveContractCardInfos then posts that code here with the same bankId.
     */
    public static final String URL_CANCEL_CONTRACT_CARD = SERVER + "/deleteSignBankLastStepApp";
    private static final String URL_UNBIND_CODE = SERVER + "/deleteSignBankGetPhoneApp";

    /**
     * Target of getInvestmentExpress.
     */
    public static final String MONEY_EXPRESS_URL = SERVER + "/MoneyExpressInfo";
    /**
     * getRollOut posts here and getTurnInto posts to TURNINTO with the same four keys; only the
     * TurnInto reply is parsed into a dedicated response type.
     */
    public static final String ROLLOUT = SERVER + "/RollOut";
    public static final String TURNINTO = SERVER + "/TurnInto";
    public static final String GUARD_BAO_INFO = SERVER + "/GuardBaoInfo";
    public static final String MY_GUARDBAO_LOG = SERVER + "/MyGuardBaoLog";
    public static final String BORROW_MONEY = SERVER + "/BorrowMoney";
    public static final String BANK_CARD_LIST = SERVER + "/BankCardList";
    public static final String VALIDATE_BANK_CARD = SERVER + "/ValidateBankCard";
    public static final String ADD_BANK_CARD = SERVER + "/AddBankCard";
    public static final String DEL_BANK_CARD = SERVER + "/DeleteBankCard";
    public static final String MY_FINANCE_LOG = SERVER + "/MyFinanceLog";
    /**
     * Used by the three-argument getRepaymentDayList, while the no-argument overload posts to
     * NEW_REPAYMENT_DAY_LIST and parses a different response type.
     */
    public static final String INVEST_PLAN_LIST = SERVER + "/RepaymentDayList";
    public static final String URL_RECHARGE = SERVER + "/Recharge";
    /**
     * getSignPayCallCodeInfo posts to URL_SIGN_PAY_CALL_CODE, and getSignPayInfo posts here with
     * the same memberId, bankId and money plus the SMS code and order fields.
     */
    public static final String URL_SIGN_PAY = SERVER + "/SignedPay";
    public static final String URL_SIGN_PAY_CALL_CODE = SERVER + "/SignPayCallCode";
    public static final String ORDER_LOAN_URL = SERVER + "/OrderLoan";
    public static final String REVOKE_INVEST_URL = SERVER + "/RevokeInvest";
    public static final String INVEST_LOG_URL = SERVER + "/InvestLog";
    public static final String LOAN_INFO_URL = SERVER + "/LoanInfo";
    public static final String LOAN_DATUM_LIST_URL = SERVER + "/LoanDatumList";
    public static final String LOAN_LIST_URL = SERVER + "/LoanList";
    public static final String INVEST_MAX_FIVE = SERVER + "/InvestMax5";
    public static final String INVEST_TOP_FIVE = SERVER + "/InvestTop5";
    public static final String CHECK_VERSION_URL = SERVER + "/CheckVersion";
    public static final String INDEX_VISITOR_URL = SERVER + "/Index";
    public static final String NEW_REPAYMENT_DAY_LIST = SERVER + "/NewRepaymentDayList";
    public static final String REPAYMENT_DATE_LIST = SERVER + "/RepaymentDateList";
    public static final String MEMBER_LOGIN_URL = SERVER + "/MemberLogin";
    public static final String REAL_NAME_URL = SERVER + "/RealName";
    public static final String CALL_MOBILE_CODE = SERVER + "/CallMobileCode";
    public static final String CHANGE_PWD_URL = SERVER + "/ChangePwd";
    public static final String CHANGE_MOBILE_URL = SERVER + "/ChangeMobile";
    /**
     * The list of the user's investments comes from the MyInvestNew path through getMyInvestList.
     */
    public static final String MYINVEST = SERVER + "/MyInvestNew";
    public static final String MYINVEST_TRANS = SERVER + "/TransferInvest";
    public static final String CHECK_MOBILE_URL = SERVER + "/CheckMobile";
    public static final String CHECK_USERNAME_URL = SERVER + "/CheckUName";
    public static final String MEMBER_REG_URL = SERVER + "/MemberReg";
    public static final String MYINVEST_STATISTIC = SERVER + "/MemberIndex";
    public static final String FIND_PWD_URL = SERVER + "/FindPwd";
    /**
     * Target of verifyIDNPhone; resetPwd sends the same IDNumber and mobile keys to FIND_PWD_URL
     * together with a code and the new password.
     */
    public static final String EXIT_USER_IDNUMBER_MOBILE_URL = SERVER + "/IsExitUserIDNumberAndMobile";
    public static final String UPDATE_BAIDUYUN_INFO = SERVER + "/UpdateBaiduYunInfo";
    private static final String INDEX_BANNER = SERVER + "/IndexBanner";
    public static final String LOAN_BID_URL = SERVER + "/BidLoan";
    public static final String URL_SET_MSG_READ = SERVER+ "/SetMessageRead";
    /**
     * Card signing is split across URL_SIGNED_BANKCARD_CALLCODE (getContractCodeInfos),
     * URL_SIGNED_BANKCARD (getContractCardInfos) and URL_CONTRACT_CARD_LIST
     * (getContractCardListInfos).
     */
    public static final String URL_CONTRACT_CARD = SERVER + "/SignedBankCard";
    public static final String URL_CONTRACT_CARD_LIST = SERVER + "/ListSignedBankCard";
    public static final String URL_SIGNED_BANKCARD = SERVER + "/SignBankCard";
    public static final String URL_SIGNED_BANKCARD_CALLCODE = SERVER + "/SignedBankCardCallCode";
    /**
     * Target of verifyOldPhone, which sends only a code and a mobile number and no login fields.
     */
    private static final String URL_VERIFY_OLD_PHONE= SERVER + "/VerifyCode";

    /**
     * Target of getCardRecord, which builds its map without putMap filtering.
     */
    private static final String URL_WITHDRAW_RECORD = SERVER + "/WithdrawalRecord";
    private static final String URL_VERIFY_OLD_PAYMENT_PWD = SERVER + "/verifyPayPwd";
    /**
     * Target of CancelWithdraw, keyed by withdrawlogId.
     */
    private static final String CANCEL_WITHDRAW_URL = SERVER + "/Delwithdrawlog";// 取消提现记录
    /**
     * Target of IsCertification, which sends only the mobile number.
     */
    private static final String IS_CERTIFICATION = SERVER + "/IsCertification";
    private static final String ACTION_CENTER = SERVER + "/ActionCenter";// 活动中心
    private static final String ACTIVITY_CENTER = SERVER + "/Activity";// 活动中心
    private static final String MY_CAPITAL_HISTORY = SERVER + "/MyCapitalHistory";// 我的资金账户
    private static final String MODIFY_NICK = SERVER + "/ModifyNick";//修改昵称
    private static final String SET_USER_HEAD = SERVER + "/SetUserHead";//设置用户头像
    private static final String MENBER_REFERRER = SERVER + "/menberReferrer";//获取推荐人信息
    private static final String AGREEMENT = SERVER + "/Deal";//获取用户协议
    private static final String HELPCENTER = SERVER + "/HelpCenter";//获取帮助中心信息


    /**
     * Passes a null map, so the request carries no parameters. The raw body is logged before
     * parsing, so a body that fails to parse is still in the log.
     */
    public static HomeIndexBannerResponse IndexBanner() throws AppException {
        String response = NetHandler.getInstance().doPost(INDEX_BANNER, null);
        LogUtils.zouyb("IndexBanner:" + response);
        return getResponse(response, HomeIndexBannerResponse.class);
    }

    /**
     * memberId comes from Provider's current user, not from an argument, so a user must be set
     * before calling. pwd is forwarded as passed, without escapePwd. Any of pwd, userid or cid
     * that is null, empty or the text "null" is left out of the request rather than sent. DevType
     * is fixed to "android".
     */
    public static Response updateBAIDUYUNInfo(String pwd, String userid, String cid) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("pwd", pwd, params);
        putMap("userid", userid, params);
        putMap("ChannelID", cid, params);
        putMap("DevType", "android", params);
        String response = NetHandler.getInstance().doPost(UPDATE_BAIDUYUN_INFO, params);
        return getResponse(response, Response.class);
    }

    /**
     * Posts with no parameters and no login fields, so it can run before any user is known.
     */
    public static ConfigResponse getConfig() throws AppException {
        String response = NetHandler.getInstance().doPost(APP_CONFIG, null);
        return getResponse(response, ConfigResponse.class);
    }

    /**
     * Needs no user: the null map means no memberId or pwd is sent.
     */
    public static VisitorIndexResponse getVisitorIndexInfo() throws AppException {
        String response = NetHandler.getInstance().doPost(INDEX_VISITOR_URL, null);
        return getResponse(response, VisitorIndexResponse.class);
    }

    /**
     * Sends the local version code and a fixed os value of "Android"; the server's reply is parsed
     * into VersionResponse for the caller to compare.
     */
    public static VersionResponse updateVersion() throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("version", Utils.getInstance().getLocalVersionCode(), params);
        putMap("os", "Android", params);
        String response = NetHandler.getInstance().doPost(CHECK_VERSION_URL, params);
        return getResponse(response, VersionResponse.class);
    }

    /**
     * 拿到借款列表
     *
     * @param type
     * @param loanTitle
     * @param repaymentWay
     * @param loanPurpose
     * @param sort
     * @param status
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws AppException
     */
    public static LoanIntroResponse getLoanList(int type, String loanTitle, int repaymentWay, int loanPurpose,
                                                String sort, int status, int pageIndex, int pageSize) throws AppException {
        // Every filter passes through putMap, so a negative int or a null, empty or "null" string
        // leaves that key out entirely instead of sending it. For example, status = -1 and sort =
        // null produce a request without status or sort keys. Zero is not filtered, so pageIndex =
        // 0 is sent as a real value.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("type", type, params); // 借款期限
        putMap("loantitle", loanTitle, params); // 借款标题
        putMap("RepaymentWay", repaymentWay, params); // 还款方式
        putMap("LoanPurpose", loanPurpose, params); // 借款用途
        putMap("sort", sort, params); // 排序方式
        putMap("status", status, params); // 筛选状态
        putMap("pageIndex", pageIndex, params); // 当前页索引
        putMap("pageSize", pageSize, params); // 每页显示多少条
        String response = NetHandler.getInstance().doPost(LOAN_LIST_URL, params);
        // Logs the raw body before parsing, so malformed replies can still be inspected after
        // getResponse throws.
        LogUtils.leidd("res:" + response);
        return getResponse(response, LoanIntroResponse.class);
    }

    /**
     * 拿到借款详情
     *
     * @param loanid
     * @return
     * @throws AppException
     */
    public static LoanInfoResponse getLoanInfo(int loanid) throws AppException {
        // A negative loanid is dropped by putMap, so the request then goes out with no loanId key
        // at all.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("loanId", loanid, params);
        String response = NetHandler.getInstance().doPost(LOAN_INFO_URL, params);
        LogUtils.leidd("response:" + response);
        return getResponse(response, LoanInfoResponse.class);
    }

    /**
     * 获取投资前五位信息
     *
     * @param loanId
     * @return
     * @throws AppException
     */
    public static InvestTop5Response getInvestTop5(int loanId) throws AppException {
        // Sends the same single loanId key as getInvestMax5 but to a different endpoint and
        // response type; the two differ only in URL and parsing.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("loanId", loanId, params);
        String response = NetHandler.getInstance().doPost(INVEST_TOP_FIVE, params);
        return getResponse(response, InvestTop5Response.class);
    }

    /**
     * 获取投资金额最大的前五位
     *
     * @param loanId
     * @return
     * @throws AppException
     */
    public static InvestMax5Response getInvestMax5(int loanId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("loanId", loanId, params);
        String response = NetHandler.getInstance().doPost(INVEST_MAX_FIVE, params);
        LogUtils.leidd("response:" + response);
        return getResponse(response, InvestMax5Response.class);
    }

    /**
     * 拿到投资list
     *
     * @param memberId
     * @param pwd
     * @param type
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws AppException
     */
    public static MyInvestResponse getMyInvestList(String memberId, String pwd, int type, int pageIndex, int pageSize)
            throws AppException {
        // memberId is a String here, so it goes through the string overload: null, "" or "null"
        // drops it. The password is passed through escapePwd before being added.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("type", type, params);
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(MYINVEST, params);
        LogUtils.leidd("response:" + response);
        return getResponse(response, MyInvestResponse.class);
    }

    /**
     * 转让投资
     *
     * @throws AppException
     */
    public static Response transferMyInvest(int memberId, String pwd, String code, int investId, int days)
            throws AppException {
        // The keys Code, Id and Days are capitalised, unlike the lower-case keys in most other
        // calls. A negative investId or days is dropped rather than sent.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("Code", code, params);
        putMap("Id", investId, params);
        putMap("Days", days, params);
        String response = NetHandler.getInstance().doPost(MYINVEST_TRANS, params);
        return getResponse(response, Response.class);
    }

    /**
     * 投标
     *
     * @param memberId
     * @param pwd
     * @param loanid
     * @param amount
     * @return
     * @throws AppException
     */
    public static BidLoanResponse bidLoan(int memberId, String pwd, int loanid, double amount) throws AppException {
        // amount uses the double overload: 0.0 is sent, while a negative amount leaves the key
        // out. op is fixed to "android" for every bid.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("loanId", loanid, params);
        putMap("amount", amount, params);
        putMap("op", "android", params);
        String response = NetHandler.getInstance().doPost(LOAN_BID_URL, params);
        LogUtils.leidd(response);
        return getResponse(response, BidLoanResponse.class);
    }

    /**
     * 拿到投资计划日
     *
     * @param memberId
     * @param pwd
     * @param start_time
     * @param end_time
     * @return
     * @throws AppException
     */
    public static RepaymentDateFlagResponse getRepaymentDateList(int memberId, String pwd, String start_time,
                                                                 String end_time) throws AppException {
        // The two date strings are passed through unchanged under StartDate and EndDate, so their
        // format is decided entirely by the caller.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("StartDate", start_time, params);
        putMap("EndDate", end_time, params);
        String response = NetHandler.getInstance().doPost(REPAYMENT_DATE_LIST, params);
        LogUtils.leidd(response);
        return getResponse(response, RepaymentDateFlagResponse.class);
    }

    /**
     * 拿到投资计划列表
     *
     * @param memberId
     * @param pwd
     * @param start_time
     * @return
     * @throws AppException
     */
    public static RepaymentDayResponse getRepaymentDayList(int memberId, String pwd, String start_time) throws AppException {
        // Takes the identity from its arguments, unlike the no-argument overload below, and sends
        // a single date under NowDate.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("NowDate", start_time, params);
        String response = NetHandler.getInstance().doPost(INVEST_PLAN_LIST, params);
        LogUtils.leidd(response);
        return getResponse(response, RepaymentDayResponse.class);
    }

    /**
     * Overload with no arguments that reads both the user id and the password from Provider and
     * posts to a different endpoint from the three-argument version.
     */
    public static NewRepaymentDayResponse getRepaymentDayList() throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Not inside the try, so a missing current user fails before any request is built.
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        // If reading or escaping the stored password throws, the exception is printed and
        // swallowed. The post then still goes out with memberId alone and no pwd key.
        try {
            putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String response = NetHandler.getInstance().doPost(NEW_REPAYMENT_DAY_LIST, params);
        LogUtils.leidd(response);
        return getResponse(response, NewRepaymentDayResponse.class);
    }

    /**
     * 获取会员投资统计信息
     *
     * @param memberId
     * @param pwd
     * @return
     * @throws AppException
     */
    public static MemberIndexResponse getMyInvestIndex(String memberId, String pwd) throws AppException {
        // memberId is a String, so an empty or "null" id is silently omitted instead of rejected.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        String response = NetHandler.getInstance().doPost(MYINVEST_STATISTIC, params);
        LogUtils.leidd(response);
        return getResponse(response, MemberIndexResponse.class);
    }

    /**
     * 获取投资快报信息
     *
     * @param loanId
     * @param memberId
     * @param pwd
     * @return
     * @throws AppException
     */
    public static InvestmentExpressResponse getInvestmentExpress(int loanId, String memberId, String pwd) throws AppException {
        // loanId, memberId and escaped pwd are all optional at the map level: each is dropped when
        // putMap's filter rejects it.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("loanId", loanId, params);
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        String response = NetHandler.getInstance().doPost(MONEY_EXPRESS_URL, params);
        LogUtils.leidd(response);
        return getResponse(response, InvestmentExpressResponse.class);
    }

    /**
     * 撤销投资
     *
     * @param memberId
     * @param pwd
     * @return
     * @throws AppException
     */
    public static Response revokeInvest(int memberId, String pwd, int investid) throws AppException {
        // Cancels one investment identified by investId; a negative investid is left out rather
        // than sent.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("investId", investid, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        String response = NetHandler.getInstance().doPost(REVOKE_INVEST_URL, params);
        LogUtils.leidd(response);
        return getResponse(response, Response.class);
    }

    /**
     * 投资记录
     *
     * @param loanId
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws AppException
     */
    public static InvestLogResponse getInvestLog(int loanId, int pageIndex, int pageSize) throws AppException {
        // Pages through a loan's investment log; pageIndex 0 is sent, while a negative page number
        // is dropped.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("loanId", loanId, params);
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(INVEST_LOG_URL, params);
        LogUtils.leidd(response);
        return getResponse(response, InvestLogResponse.class);
    }

    /**
     * Sends the same loanId, pageIndex and pageSize keys as getInvestLog but to ORDER_LOAN_URL,
     * parsing into OrderLoanResponse.
     */
    public static OrderLoanResponse getOrderLoan(int loanid, int pageIndex, int pageSize) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("loanId", loanid, params);
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(ORDER_LOAN_URL, params);
        LogUtils.leidd(response);
        return getResponse(response, OrderLoanResponse.class);
    }

    /**
     * 获取自动投标信息
     *
     * @param pwd
     * @param memberId
     * @return
     * @throws AppException
     */
    public static AutoInvestInfoResponse getAutoInvestInfo(String pwd, int memberId) throws AppException {
        // Takes pwd before memberId, the reverse of most methods here, so positional callers must
        // match this order.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("memberId", memberId, params);
        String response = NetHandler.getInstance().doPost(URL_AUTOINVESTINFO, params);
        LogUtils.zouyb(response);
        return getResponse(response, AutoInvestInfoResponse.class);
    }

    /**
     * Copies each field of the request object into its own key, escaping the password. Each value
     * goes through whichever putMap overload matches its getter's type, so filtering depends on
     * those types.
     */
    public static Response setAutoInvest(AutobidReq res) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", res.getMemberId(), params);
        putMap("pwd", Utils.getInstance().escapePwd(res.getPwd()), params);
        putMap("LoanRateMin", res.getLoanRateMin(), params);
        putMap("LoanRateMax", res.getLoanRateMax(), params);
        putMap("LoanTermMin", res.getLoanTermMin(), params);
        putMap("LoanTermMax", res.getLoanTermMax(), params);
        // floatValue is called on the amount, so getInvestAmount must not return null. The float
        // widens into the double overload, where a negative amount is dropped.
        putMap("InvestAmount", res.getInvestAmount().floatValue(), params);
        putMap("IsOpen", res.getIsOpen(), params);
        String response = NetHandler.getInstance().doPost(URL_AUTOINVESTSET, params);
        LogUtils.zouyb(response);
        return getResponse(response, Response.class);
    }

    /**
     * Reads the account summary for the same endpoint family as getTurnInto and getRollOut,
     * sending only escaped pwd and memberId.
     */
    public static GuardBaoResponse getGuardBaoInfo(String pwd, int memberId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("memberId", memberId, params);
        String response = NetHandler.getInstance().doPost(GUARD_BAO_INFO, params);
        LogUtils.zhangx(response);
        return getResponse(response, GuardBaoResponse.class);
    }

    /**
     * money is a String, so only null, empty or "null" is filtered. A text such as "-5" is sent as
     * is, since the range check applies only to the int and double overloads.
     */
    public static TurnIntoResponse getTurnInto(String pwd, int memberId, String money, int type) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("memberId", memberId, params);
        putMap("money", money, params);
        putMap("type", type, params);
        String response = NetHandler.getInstance().doPost(TURNINTO, params);
        LogUtils.zhangx(response);
        return getResponse(response, TurnIntoResponse.class);
    }

    /**
     * Same parameters as getTurnInto, posted to ROLLOUT and parsed only as a plain Response.
     */
    public static Response getRollOut(String pwd, int memberId, String money, int type) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("memberId", memberId, params);
        putMap("money", money, params);
        putMap("type", type, params);
        String response = NetHandler.getInstance().doPost(ROLLOUT, params);
        LogUtils.zhangx(response);
        return getResponse(response, Response.class);
    }

    /**
     * Mixes overloads. Amount and LoanRate use the double overload, so negatives drop; the ints
     * drop when negative; the strings drop when null, empty or "null". LoanPurpose is a String
     * here, whereas getLoanList sends it as an int.
     */
    public static Response getBorrowMoney(int memberId, String pwd, String LoanPurpose, double Amount, int LoanDateType,
                                          int LoanTerm, int RepaymentWay, double LoanRate, int BiddingDays, String CityName, String Title)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("LoanPurpose", LoanPurpose, params);
        putMap("Amount", Amount, params);
        putMap("LoanDateType", LoanDateType, params);
        putMap("LoanTerm", LoanTerm, params);
        putMap("RepaymentWay", RepaymentWay, params);
        putMap("LoanRate", LoanRate, params);
        putMap("BiddingDays", BiddingDays, params);
        putMap("CityName", CityName, params);
        putMap("Title", Title, params);
        String response = NetHandler.getInstance().doPost(BORROW_MONEY, params);
        LogUtils.zhangx(response);
        return getResponse(response, Response.class);

    }

    /**
     * The username argument is sent under the key mobile. The device serial goes with it as devId,
     * alongside the escaped password.
     */
    public static LoginResponse userLogin(String username, String password) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("mobile", username, params);
        putMap("pwd", Utils.getInstance().escapePwd(password), params);
        putMap("devId", Utils.getInstance().getSerialNumber(), params);// 设备序列号
        String response = NetHandler.getInstance().doPost(MEMBER_LOGIN_URL, params);
        LogUtils.yangqh(response);
        return getResponse(response, LoginResponse.class);
    }

    /**
     * Sends the caller's map unchanged, bypassing putMap, so the caller alone decides which keys
     * are present and whether null or empty values are included.
     */
    public static Response realnameAuth(Map<String, Object> params) throws AppException {
        String response = NetHandler.getInstance().doPost(REAL_NAME_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * Declared to throw Exception, not just AppException, so callers must handle the broader type.
     */
    public static VCodeResponse getVerificationCode(String type, String phoneNum) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("sendPhoneCodeType", type, params);
        putMap("mobileNumber", phoneNum, params);
        putMap("devId", Utils.getInstance().getSerialNumber(), params);// 设备序列号
        // memberId is attached only while Provider reports a login; otherwise the request
        // identifies the user by mobile number and device only.
        if (Provider.getInstance().isLogin())
            putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        // Calls equals on type, so type must not be null. For either of the two listed types no
        // pwd is added; any other type adds the escaped stored password from Provider.
        if (!(type.equals("密码找回") || type.equals("注册会员"))) {
            putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), params);
        }
        String response = NetHandler.getInstance().doPost(CALL_MOBILE_CODE, params);
        return getResponse(response, VCodeResponse.class);
    }

    /**
     * Identity comes from Provider: the current user id plus the escaped stored password.
     */
    public static Response changePhoneNum(String code, String phone) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), params);
        // These two use params.put directly instead of putMap, so a null or empty code or phone is
        // stored in the map rather than dropped.
        params.put("code", code);
        params.put("mobile", phone);
        String response = NetHandler.getInstance().doPost(CHANGE_MOBILE_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * oldPwd is added without escapePwd, unlike the other password values this class escapes
     * before sending; newPwd and newPwd2 are likewise passed as given.
     */
    public static Response changePwd(String oldPwd, String code, String newPwd, String newPwd2) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("pwd", oldPwd, params);
        putMap("code", code, params);
        putMap("newPwd", newPwd, params);
        putMap("newConfirmPwd", newPwd2, params);
        String response = NetHandler.getInstance().doPost(CHANGE_PWD_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * Every password value is added exactly as given, including the stored login password from
     * Provider. modifyPayPwd posts to the same URL but escapes each one.
     */
    public static Response changePaymentPwd(String oldPwd, String code, String newPwd, String newPwd2) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("oldPayPwd", oldPwd, params);
        putMap("msgCode", code, params);
        putMap("payPwd", newPwd, params);
        putMap("payPwdConfirm", newPwd2, params);
        putMap("pwd", Provider.getInstance().getPassword(), params);
        String response = NetHandler.getInstance().doPost(URL_MODIFY_PAY_PWD, params);
        return getResponse(response, Response.class);
    }

    /**
     * pwd is forwarded as given, without escapePwd. The type key is spelled Type here, while
     * getHistoryRecord sends type in lower case.
     */
    public static TradingRecordResponse getRecordInfos(int memberId, String pwd, String type, int pageIndex,
                                                       int pageSize) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("Type", type, params);
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(MY_FINANCE_LOG, params);
        LogUtils.zhangx(response);
        return getResponse(response, TradingRecordResponse.class);
    }

    /**
     * Same parameter set as getRecordInfos, but posted to MY_GUARDBAO_LOG with a lower-case type
     * key and parsed into HistoryRecordResponse.
     */
    public static HistoryRecordResponse getHistoryRecord(int memberId, String pwd, String type, int pageIndex,
                                                       int pageSize) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("type", type, params);
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(MY_GUARDBAO_LOG, params);
        LogUtils.zhangx(response);
        return getResponse(response, HistoryRecordResponse.class);
    }

    /**
     * pwd is forwarded as given; only memberId and pwd are sent, and the list comes back as
     * BankCardListResponse.
     */
    public static BankCardListResponse getBankcardInfos(int memberId, String pwd) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        String response = NetHandler.getInstance().doPost(BANK_CARD_LIST, params);
        LogUtils.yangqh(response);
        return getResponse(response, BankCardListResponse.class);
    }

    /**
     * The card is identified under the key BankID, while getSetDefaultCardInfos uses bankCardId,
     * so each endpoint keeps its own key name.
     */
    public static Response getDeleteCardInfos(int memberId, String pwd, int BankID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("BankID", BankID, params);
        String response = NetHandler.getInstance().doPost(DEL_BANK_CARD, params);
        return getResponse(response, Response.class);
    }

    /**
     * Logs the memberId and card id before posting, and the raw reply after, so both sides of the
     * call appear in the log.
     */
    public static Response getSetDefaultCardInfos(int memberId, String pwd, int bankCardId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankCardId", bankCardId, params);
        LogUtils.yangqh("设置默认银行卡参数：memberId:" + memberId + " bankCardId" + bankCardId);
        String response = NetHandler.getInstance().doPost(URL_SET_DEFAULT_CARD, params);
        LogUtils.yangqh("设置默认银行卡返回信息：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * All card details are strings, so any that is null, empty or "null" is left out. The request
     * may therefore reach the server with only some card fields.
     */
    public static Response getAddCardInfos(int memberId, String pwd, String BankName, String BankNumber,
                                           String Province, String City, String Subbranch) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("BankName", BankName, params);
        putMap("BankNumber", BankNumber, params);
        putMap("Province", Province, params);
        putMap("City", City, params);
        putMap("Subbranch", Subbranch, params);
        String response = NetHandler.getInstance().doPost(ADD_BANK_CARD, params);
        LogUtils.yangqh("memberId:" + memberId + "BankName:" + BankName + "BankNumber:" + BankNumber
                + "Province:" + Province + "City:" + City + "Subbranch:" + Subbranch);
        LogUtils.yangqh(response);
        return getResponse(response, Response.class);
    }

    /**
     * money uses the double overload, so 0.0 is sent and a negative amount is dropped.
     */
    public static Response getValidateInfos(int memberId, String pwd, int BankID, double money) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("BankID", BankID, params);
        putMap("money", money, params);
        String response = NetHandler.getInstance().doPost(VALIDATE_BANK_CARD, params);
        return getResponse(response, Response.class);
    }

    /**
     * The amount is sent under the key withdrawMoeny, spelled exactly as written, and the same key
     * is used by getChargeFees.
     */
    public static WithdrawResponse getWithdrawInfos(int memberId, String pwd, String mobileCode, double withdrawMoeny,
                                                    int bankCardId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("mobileCode", mobileCode, params);
        putMap("withdrawMoeny", withdrawMoeny, params);
        putMap("bankCardId", bankCardId, params);
        String response = NetHandler.getInstance().doPost(URL_WITHDRAW, params);
        LogUtils.yangqh(response);
        return getResponse(response, WithdrawResponse.class);
    }

    /**
     * Shares the withdrawMoeny key with getWithdrawInfos, so a fee can be requested for the same
     * amount before withdrawing it.
     */
    public static ChargeFeeResponse getChargeFees(int memberId, String pwd, double withdrawMoeny) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("withdrawMoeny", withdrawMoeny, params);
        String response = NetHandler.getInstance().doPost(URL_CHARGEFEES, params);
        LogUtils.yangqh(response);
        return getResponse(response, ChargeFeeResponse.class);
    }

    /**
     * Pages through messages; pageIndex 0 is sent, while a negative value drops the key.
     */
    public static MessageListResponse getMessageInfos(int memberId, String pwd, int pageIndex, int pageSize)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(URL_MESSAGE, params);
        return getResponse(response, MessageListResponse.class);
    }

    /**
     * Fetches one message by id; a negative id leaves the key out.
     */
    public static MessageDetailResponse getMessageDetailInfos(int memberId, String pwd, int id) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("id", id, params);
        String response = NetHandler.getInstance().doPost(URL_MESSAGE_DETAIL, params);
        return getResponse(response, MessageDetailResponse.class);
    }
    //设置消息为已读
    public static Response getSetReadInfos(int memberId, String pwd, String ids) throws AppException {
        // ids is a single string, so how several ids are joined is up to the caller.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("ids", ids, params);
        String response = NetHandler.getInstance().doPost(URL_SET_MSG_READ, params);
        return getResponse(response, Response.class);
    }
    //添加反馈信息
    public static Response getFeedbackInfos(int memberId, String pwd, String contents) throws AppException {
        // The text is sent under the capitalised key Contents.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("Contents", contents, params);
        String response = NetHandler.getInstance().doPost(URL_ADDFEEDBACK, params);
        return getResponse(response, Response.class);
    }

    public static Response addMoney(String mobile, String pwd) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("name", mobile, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("money", 100000, params);
        String response = NetHandler.getInstance().doPost(SERVER + "/AddMoney", params);
        return getResponse(response, Response.class);
    }
    //获取已签约的银行卡列表
    public static ContractCardListResponse getContractCardListInfos(int memberId, String pwd) throws AppException {
        // Only memberId and pwd are sent; pwd is forwarded as given.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        String response = NetHandler.getInstance().doPost(URL_CONTRACT_CARD_LIST, params);
        LogUtils.yangqh(response);
        return getResponse(response, ContractCardListResponse.class);
    }
    //取消签约
    public static Response getRemoveContractCardInfos(int memberId, String pwd, int bankID, String mobileCode, String hidOrderNo) throws AppException {
        // Sends bankId together with hidOrderNo and mobileCode. The SMS code comes from the step
        // handled by getUnbindCodeInfo, which posts the same memberId, pwd and bankId.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankId", bankID, params);
        putMap("hidOrderNo", hidOrderNo, params);
        putMap("mobileCode", mobileCode, params);
        LogUtils.yangqh("memberId:" + memberId + "bankId:" + bankID + "hidOrderNo:" + hidOrderNo + "mobileCode:" + mobileCode);
        String response = NetHandler.getInstance().doPost(URL_CANCEL_CONTRACT_CARD, params);
        LogUtils.yangqh(response);
        return getResponse(response, Response.class);
    }

    /**
     * Parsed into SignPayCallCodeResponse, the same type that getSignPayCallCodeInfo returns.
     */
    public static SignPayCallCodeResponse getUnbindCodeInfo(int memberId, String pwd, int bankID) throws AppException{
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankId", bankID, params);
        LogUtils.yangqh("memberId:" + memberId + "bankId:" + bankID);
        String response = NetHandler.getInstance().doPost(URL_UNBIND_CODE, params);
        LogUtils.yangqh(response);
        return getResponse(response, SignPayCallCodeResponse.class);
    }

    //获取银行卡签约短信，params:(memberId,pwd,bankAccount,subbranch,bankAddress,mobile,certType,certNO,money)
    public static ContractCardCodeResponse getContractCodeInfos(int memberId, String pwd, String BANKACCT, String OPENBANK, String BankName, String BANKADDR,
                                                String PHONENUM, String CERTTYPE, String CERTNO, int Money,String bankCode,String province,String city) throws AppException {
        // Argument names map to different keys: BANKACCT to bankAccount, OPENBANK to subbranch,
        // BANKADDR to bankAddress, PHONENUM to mobile, province to selectProvince, city to
        // selectArea. Money uses the int overload, so 0 is sent and a negative value dropped.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankAccount", BANKACCT, params);
        putMap("subbranch", OPENBANK, params);
        putMap("bankAddress", BANKADDR, params);
        putMap("mobile", PHONENUM, params);
        putMap("certType", CERTTYPE, params);
        putMap("bankName", BankName, params);
        putMap("certNO", CERTNO, params);
        putMap("money", Money, params);
        putMap("bankCode", bankCode, params);
        putMap("selectProvince", province, params);
        putMap("selectArea", city, params);


        LogUtils.yangqh("memberid:" + memberId + " bankAccount:" + BANKACCT + " subbranch:" + OPENBANK + " bankAddress:" + BANKADDR + " mobile:" + PHONENUM
                + " certType:" + CERTTYPE + " certNO:" + CERTNO + " money:" + Money+" bankName:" + BankName + "bankCode:"+bankCode+" selectProvince:"+province+" selectArea:"+city);
        String response = NetHandler.getInstance().doPost(URL_SIGNED_BANKCARD_CALLCODE, params);
        LogUtils.yangqh(response);
        return getResponse(response, ContractCardCodeResponse.class);
    }


    public static Response getContractCardInfos(int memberId, String pwd, String OPENBANK, String BANKADDR, String BankName, String BANKACCT, String CERTTYPE,
                                                String CERTNO, String PHONENUM, String code, String orderNo, String transNo, int money,String bankCode,String province,String city) throws AppException {
        // Sends the same card keys as getContractCodeInfos plus code, orderNo and transNo. Its
        // positional order differs (OPENBANK, BANKADDR, BankName, BANKACCT instead of BANKACCT,
        // OPENBANK, BankName, BANKADDR), so arguments must be reordered between the two calls.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankAccount", BANKACCT, params);
        putMap("subbranch", OPENBANK, params);
        putMap("bankAddress", BANKADDR, params);
        putMap("mobile", PHONENUM, params);
        putMap("certType", CERTTYPE, params);
        putMap("certNO", CERTNO, params);
        putMap("money", money, params);
        putMap("bankName", BankName, params);
        putMap("code", code, params);
        putMap("orderNo", orderNo, params);
        putMap("transNo", transNo, params);
        putMap("bankCode", bankCode, params);
        putMap("selectProvince", province, params);
        putMap("selectArea", city, params);
        LogUtils.yangqh("memberid:" + memberId + " bankAccount:" + BANKACCT + " subbranch:" + OPENBANK + " bankAddress:" + BANKADDR + " mobile:" + PHONENUM
                + " certType:" + CERTTYPE + " certNO:" + CERTNO + " money:" + money +" orderNo:"+orderNo+ " transNo:"+transNo+ " bankName:" + BankName +" code:"+code+"bankCode:"+bankCode+" selectProvince:"+province+" selectArea:"+city);
        String response = NetHandler.getInstance().doPost(URL_SIGNED_BANKCARD, params);
        LogUtils.yangqh(response);
        return getResponse(response, Response.class);
    }

    public static SignPayCallCodeResponse getSignPayCallCodeInfo(int memberId, String pwd, int bankId, int money) throws AppException {
        // First step of a signed payment: memberId, pwd, bankId and money request an SMS code, and
        // the reply is parsed into SignPayCallCodeResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankId", bankId, params);
        putMap("money", money, params);
        LogUtils.yangqh("memberId:" + memberId + "bankId:" + bankId + "money:" + money);
        String response = NetHandler.getInstance().doPost(URL_SIGN_PAY_CALL_CODE, params);
        LogUtils.yangqh(response);
        return getResponse(response, SignPayCallCodeResponse.class);
    }
    //签约支付
    public static Response getSignPayInfo(int memberId, String pwd, int bankId, int money, String mobileCode, String orderNo, String transNo) throws AppException {
        // mobileCode, orderNo and transNo are sent under code, hidOrderNo and hidTransNo, and
        // money is an int, so 0 is sent and a negative value dropped.
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("bankId", bankId, params);
        putMap("money", money, params);
        putMap("code", mobileCode, params);
        putMap("hidOrderNo", orderNo, params);
        putMap("hidTransNo", transNo, params);
        LogUtils.yangqh("memberId:" + memberId + "bankId:" + bankId + "money:" + money + "hidOrderNo" + orderNo + "hidTransNo" + transNo);
        String response = NetHandler.getInstance().doPost(URL_SIGN_PAY, params);
        LogUtils.yangqh(response);
        return getResponse(response, Response.class);
    }

    /**
     * Sends the picture as a URL string under urlpic, with pwd forwarded as given.
     */
    public static Response SetUserIcon(int memberId, String pwd, String urlpic) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("urlpic", urlpic, params);
        String response = NetHandler.getInstance().doPost(URL_SETUSERICON, params);
        LogUtils.zouyb(response);
        return getResponse(response, Response.class);
    }

    public static Response TestSetUserIcon(int memberId, String pwd, File file) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", pwd, params);
        putMap("itemNo", "4", params);
        putMap("file", file, params);
        String response = NetHandler.getInstance().doPost("http://192.168.20.75:8089/index.php/api/share/uploadShareImage", params);
        LogUtils.zouyb(response);
        return getResponse(response, Response.class);
    }

    /**
     * Sends the ID number and mobile without any login fields, so it works before a user is signed
     * in.
     */
    public static Response verifyIDNPhone(String IDNumber, String mobile) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("IDNumber", IDNumber, params);
        putMap("mobile", mobile, params);
        String response = NetHandler.getInstance().doPost(EXIT_USER_IDNUMBER_MOBILE_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * Sends both new-password fields, escaped, under enPwd and enConfirmPwd.
     */
    public static Response resetPwd(String IDNumber, String mobile, String Code, String newPwd) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("IDNumber", IDNumber, params);
        putMap("mobile", mobile, params);
        putMap("Code", Code, params);
        // Both fields come from the single newPwd argument, so they always match and no
        // confirmation is checked on this side.
        putMap("enPwd", Utils.getInstance().escapePwd(newPwd), params);
        putMap("enConfirmPwd", Utils.getInstance().escapePwd(newPwd), params);
        String response = NetHandler.getInstance().doPost(FIND_PWD_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * The name is sent under the key UName and nothing else is attached.
     */
    public static Response checkUsername(String username) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("UName", username, params);
        String response = NetHandler.getInstance().doPost(CHECK_USERNAME_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * enPwd and enConfirmPwd are taken from the model as they are held, without escapePwd here,
     * while resetPwd escapes its new password. The referral type goes out under recommendType, and
     * each value uses the putMap overload matching its getter's type.
     */
    public static Response register(RegInfoModel info) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("enPwd", info.getEnPwd(), params);
        putMap("enConfirmPwd", info.getEnConfirmPwd(), params);
        putMap("mobile", info.getMobile(), params);
        putMap("code", info.getCode(), params);
        putMap("recommendType", info.getRefType(), params);
        putMap("referrer", info.getReferrer(), params);
        putMap("devId", Utils.getInstance().getSerialNumber(), params);
        putMap("RegTypeID", info.getRegTypeId(), params);
        String response = NetHandler.getInstance().doPost(MEMBER_REG_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * Sends only the mobile key.
     */
    public static Response checkPhone(String phone) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("mobile", phone, params);
        String response = NetHandler.getInstance().doPost(CHECK_MOBILE_URL, params);
        return getResponse(response, Response.class);
    }

    /**
     * All three password values are escaped. memberId comes from Provider's current user, so a
     * user must be set.
     */
    public static Response addPayPwd(String pwd, String txPwd, String txPwd2) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("payPwd", Utils.getInstance().escapePwd(txPwd), params);
        putMap("payPwdConfirm", Utils.getInstance().escapePwd(txPwd2), params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        String response = NetHandler.getInstance().doPost(URL_ADD_PAY_PWD, params);
        LogUtils.zhangx("response：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * txPwd supplies both payPwd and payPwdConfirm, so the two always match. The old payment
     * password and the login password are escaped too.
     */
    public static Response modifyPayPwd(String pwd, String oldPwd,String txPwd) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("oldPayPwd", Utils.getInstance().escapePwd(oldPwd), params);
        putMap("payPwd", Utils.getInstance().escapePwd(txPwd), params);
        putMap("payPwdConfirm", Utils.getInstance().escapePwd(txPwd), params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        String response = NetHandler.getInstance().doPost(URL_MODIFY_PAY_PWD, params);
        LogUtils.zhangx("response：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * Authorises the new payment password with the SMS code under msgCode rather than the old
     * payment password, and escapes all password values.
     */
    public static Response resetPayPwd(String pwd, String txPwd, String txPwd2, String verifyCode) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("payPwd", Utils.getInstance().escapePwd(txPwd), params);
        putMap("payPwdConfirm", Utils.getInstance().escapePwd(txPwd2), params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("msgCode", verifyCode, params);
        String response = NetHandler.getInstance().doPost(URL_RESET_PAY_PWD, params);
        LogUtils.drayge("response：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * Sends the mobile number together with the device serial under devId; no login fields are
     * attached.
     */
    public static Response checkIfRegistered(String mobile) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("mobile", mobile, params);
        putMap("devId", Utils.getInstance().getSerialNumber(), params);
        String response = NetHandler.getInstance().doPost(URL_CHECK_IF_REGISTERED, params);
        LogUtils.drayge("response：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * The login password is read from Provider, not passed in, and both it and the payment
     * password are escaped before sending.
     */
    public static Response verifyOldPaymentPwd(String txPwd) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
        putMap("payPwd", Utils.getInstance().escapePwd(txPwd), params);
        putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), params);
        String response = NetHandler.getInstance().doPost(URL_VERIFY_OLD_PAYMENT_PWD, params);
        LogUtils.drayge("response：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * Sends the new nickname under nick alongside memberId and escaped pwd.
     */
    public static Response modifyNick(int memberId, String pwd, String nick) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("nick", nick, params);
        String response = NetHandler.getInstance().doPost(MODIFY_NICK, params);
        LogUtils.zouyb("ModifyNick："+response);
        return getResponse(response, Response.class);
    }

    /**
     * Builds string-only maps because NetHandler.formUpload takes them. memberId is turned into
     * text with + "", so it is not range-filtered. The files map pairs the form field head with
     * the local path to upload.
     */
    public static HeadResponse setUserHead(int memberId, String pwd, String filePath) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId + "");
        params.put("pwd", Utils.getInstance().escapePwd(pwd));
        Map<String, String> files = new HashMap<String, String>();
        files.put("head", filePath);
        String response = NetHandler.formUpload(SET_USER_HEAD, params, files);
        LogUtils.zouyb(response);
        return getResponse(response, HeadResponse.class);
    }

    /**
     * Sends only the code and mobile keys, with no user id or password.
     */
    public static Response verifyOldPhone(String code,String phone) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("code", code, params);
        putMap("mobile", phone, params);
        String response = NetHandler.getInstance().doPost(URL_VERIFY_OLD_PHONE, params);
        LogUtils.drayge("response：" + response);
        return getResponse(response, Response.class);
    }

    /**
     * Fills the map with params.put directly, so nothing is filtered: memberId goes as text, a
     * null bankCardNum is stored as null, and negative page values are sent.
     */
    public static CardRecordResponse getCardRecord(int memberId, String pwd, String bankCardNum, int pageIndex, int pageSize) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId + "");
        params.put("pwd", Utils.getInstance().escapePwd(pwd));
        params.put("bankCardNum", bankCardNum);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        LogUtils.yangqh("memberId: " + memberId + " bankCardNum:" + bankCardNum + " pageIndex:" + pageIndex + " pageSize:" + pageSize);
        String response = NetHandler.getInstance().doPost(URL_WITHDRAW_RECORD, params);
        LogUtils.yangqh(response);
        return getResponse(response, CardRecordResponse.class);
    }

    /**
     * Paged listing with no login fields; pageIndex 0 is sent, while negatives are dropped.
     */
    public static ActionCenterResponse ActionCenter(int pageIndex, int pageSize) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("pageIndex", pageIndex, params);
        putMap("pageSize", pageSize, params);
        String response = NetHandler.getInstance().doPost(ACTION_CENTER, params);
        LogUtils.zouyb("ActionCenter："+response);
        return getResponse(response, ActionCenterResponse.class);
    }

    /**
     * Posts with a null map, so no parameters are sent.
     */
    public static ActivityCenterResponse ActivityCenter() throws AppException {
        String response = NetHandler.getInstance().doPost(ACTIVITY_CENTER, null);
        return getResponse(response, ActivityCenterResponse.class);
    }

    /**
     * year uses the int overload, so a negative year leaves the key out and the request carries
     * only memberId and pwd.
     */
    public static MyCapitalHistoryResponse MyCapitalHistory(int memberId, String pwd, int year) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("year", year, params);
        String response = NetHandler.getInstance().doPost(MY_CAPITAL_HISTORY, params);
        LogUtils.zouyb("MyCapitalHistory:"+response);
        return getResponse(response, MyCapitalHistoryResponse.class);
    }

    /**
     * Sends memberId and escaped pwd, and parses the referrer details into MenberReferrerResponse.
     */
    public static MenberReferrerResponse menberReferrer(int memberId, String pwd) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        String response = NetHandler.getInstance().doPost(MENBER_REFERRER, params);
        LogUtils.zouyb("menberReferrer:"+response);
        return getResponse(response, MenberReferrerResponse.class);
    }

    /**
     * The int argument is sent under the key type, and a negative value drops it.
     */
    public static AgreementResponse Agreement(int code) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("type", code, params);
        String response = NetHandler.getInstance().doPost(AGREEMENT, params);
        LogUtils.zouyb("Agreement:"+response);
        return getResponse(response, AgreementResponse.class);
    }

    /**
     * typeID is likewise sent under type; both this and Agreement rely on the server's meaning of
     * that number.
     */
    public static HelpCenterResponse HelpCenter(int typeID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("type", typeID, params);
        String response = NetHandler.getInstance().doPost(HELPCENTER, params);
        LogUtils.zouyb("HelpCenter:"+response);
        return getResponse(response, HelpCenterResponse.class);
    }

    /**
     * Logs memberId and withdrawlogId before posting, then the raw reply.
     */
    public static Response CancelWithdraw(int memberId, String pwd, int withdrawlogId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("memberId", memberId, params);
        putMap("pwd", Utils.getInstance().escapePwd(pwd), params);
        putMap("withdrawlogId", withdrawlogId, params);
        LogUtils.yangqh("memberId：" + memberId + "withdrawlogId:" + withdrawlogId);
        String response = NetHandler.getInstance().doPost(CANCEL_WITHDRAW_URL, params);
        LogUtils.yangqh(response);
        return getResponse(response, Response.class);
    }

    /**
     * Identifies the user only by mobile number; no login fields are attached.
     */
    public static Response IsCertification(String mobile) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        putMap("mobile", mobile, params);
        LogUtils.zouyb("mobile："+ mobile);
        String response = NetHandler.getInstance().doPost(IS_CERTIFICATION, params);
        LogUtils.zouyb(response);
        return getResponse(response, Response.class);
    }

    /**
     * Shared by every call to turn a raw body into the requested type. Whatever StringUtils.isNull
     * treats as empty is rejected before Gson runs, so an empty body fails fast with an
     * AppException instead of reaching the parser.
     */
    private static <T> T getResponse(String response, Class<T> clazz) throws AppException {
        if (StringUtils.isNull(response)) {
            throw AppException.json(new NullPointerException("response null"));
        }
        try {
            // A fresh Gson with default settings is made per call. Response field names must
            // therefore match the JSON keys unless the response classes say otherwise.
            Gson gson = new Gson();
            T t = gson.fromJson(response, clazz);
            // Gson can return null instead of throwing, for example for a body that is the JSON
            // literal null. This check keeps a null result from reaching the caller.
            if (t == null) {
                throw AppException.json(new NullPointerException("response null"));
            }
            return t;
        } catch (Exception e) {
            throw AppException.json(e);
        }
    }

    /**
     * Drops the pair when either key or value is null, empty or the text "null". A caller
     * therefore cannot send an empty string as a deliberate value.
     */
    private static void putMap(String key, String value, Map<String, Object> params) {
        if (isStringEmpty(key) || isStringEmpty(value))
            return;
        params.put(key, value);
    }

    /**
     * Only negatives are dropped, so 0 is sent and -1 works as an "omit this key" marker. For
     * example, putMap("status", -1, params) leaves params unchanged.
     */
    private static void putMap(String key, int value, Map<String, Object> params) {
        if (isStringEmpty(key) || value < 0)
            return;
        params.put(key, value);
    }

    /**
     * float arguments widen into this overload. NaN and -0.0 pass the value < 0 test, so both are
     * stored, and only values strictly below zero are dropped.
     */
    private static void putMap(String key, double value, Map<String, Object> params) {
        if (isStringEmpty(key) || value < 0)
            return;
        params.put(key, value);
    }

    /**
     * Only a null file is rejected; whether the file exists or can be read is not checked here.
     */
    private static void putMap(String key, File file, Map<String, Object> params) {
        if (isStringEmpty(key) || file == null)
            return;
        params.put(key, file);
    }

    /**
     * The check is exact and case-sensitive: "NULL" or a string of spaces counts as non-empty and
     * is sent, while null, "" and "null" are treated as empty.
     */
    private static boolean isStringEmpty(String str) {
        return str == null || "".equals(str) || "null".equals(str);
    }
}
