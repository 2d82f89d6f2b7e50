/*
 * Runs the customer chat screen: it reads the host and customer ids from the launching intent,
 * saves them in shared preferences, connects, asks for cached history, sends an init message, and
 * shows the messages loaded from the local database. Text, clicked options, pictures, voice
 * recordings and files are each built into a MessBean with a fresh UUID msgID, stored with
 * DbMessTransUtils.AddMT, added to mList and drawn before they go out; media are first uploaded
 * over HTTP and then sent with the returned url. Acknowledged msgIDs from SendMessage2Impl set
 * sendStatus to "1" in mList and the database, and incoming messages arrive through listeners on
 * GetCache2Impl and SendMessage2Impl. mList is shared by the adapter and all these callbacks, so
 * each change to it is followed by notifyDataSetChanged. Panel flags drive onClick, and the
 * receivers and singleton listeners set up in onCreate are released in onDestroy.
 */
package chat.icloudsoft.userwebchatlib.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.WebSocketDisconnectBroadCast;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.FileUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.UploadUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.NotifyService;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.ui.adapter.FacePageAdeapter;
import chat.icloudsoft.userwebchatlib.ui.adapter.JazzyViewPager;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAdapter;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAttachAdapter;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.ui.fragment.AttachmentOneFragment;
import chat.icloudsoft.userwebchatlib.ui.fragment.AttachmentTwoFragment;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.InitEmojiUtils;
import chat.icloudsoft.userwebchatlib.utils.KeyboardChangeListener;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.NetworkUtil;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;
import chat.icloudsoft.userwebchatlib.widget.component.voice.AudioRecordButton;
import chat.icloudsoft.userwebchatlib.widget.view.CirclePageIndicator;
import chat.icloudsoft.userwebchatlib.widget.view.SmallLoadingDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The chat page
 *
 */

public class SessionDetailsActivity extends BaseActivity implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {
    private static final String TAG = "SessionDetailsActivity";
    /**
     * A single shared Gson instance, used only by welcomeImcc to parse the "params" extra into a
     * list of PropertyBean.
     */
    private static Gson mGson = new Gson();
    /**
     * Window attributes taken in onCreate; the input's back-key handler in init compares their
     * softInputMode with SOFT_INPUT_STATE_VISIBLE.
     */
    private WindowManager.LayoutParams mParams;

    private FileBroadcast mFileBroadcast;
    ClickMsgBroadcast mClickMsgBroadcast;
    /**
     * Loading dialog shown in onCreate. It is dismissed on a successful connect, after the
     * six-second timeout, or when connectivity is lost; in that last case it is also set to null,
     * so the other null checks skip it.
     */
    SmallLoadingDialog mSmallDialog = null;
    /**
     * Reports keyboard show and hide events to onKeyboardChange through the KeyBoardListener
     * interface.
     */
    private KeyboardChangeListener mKeyboardChangeListener;
    WebSocketDisconnectBroadCast mWebSocketBroadcast;
    ConnectionChangeReceiver mNetWordBroadcast;
    /**
     * Rebuilt on every initRequest call and set to null in onDestroy;
     * Request.getInstance().connect receives it.
     */
    private RequestCallBack<String> mRequestCallBack;

    /**
     * Created by init over mList and replaced each time init runs again (after clearing all
     * messages), so listeners on the adapter must be attached again after init.
     */
    SessionDetailAdapter mAdapter;
    View rootView;
    /**
     * True while the attachment panel is open; the attachment and emoji branches of onClick keep
     * it and EmnojiSwitchFlag from both being true, while the voice branch inverts both flags.
     */
    boolean AttachSwitchFlag = false;
    boolean EmnojiSwitchFlag = false;
    boolean VoiceSwitchFlag = false;
    /**
     * Mirrors whether the input box holds text, as set by the TextWatcher in initEvent; onClick
     * reads it to choose between the send button and the attachment icon.
     */
    boolean SendButttonFlag = false;
    /**
     * Pages handed to SessionDetailAttachAdapter; initAttachView puts only oneAttachFragment in
     * it.
     */
    List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Messages shown by mAdapter: filled from the database in init, then appended by each send
     * path and by the incoming-message listeners.
     */
    List<MessBean> mList = new ArrayList<>();
    /**
     * Emoji face map from InitEmojiUtils.initFaceMap; initEvent must fill it before initEmojiView
     * reads its key set.
     */
    Map<String, Integer> IvEmojiKeySet;

    Button mBtnSend;
    private Button mBtnSetting;
    TextView mTvReturn;
    TextView mTvUserName;
    /**
     * The host and customer ids go into every outgoing message envelope and into the database
     * query in init.
     */
    String hostNum;
    String custId;
    String imUserNick;
    String imUserGender;
    String imUserCityId;
    String imUserBirthday;
    String imUserIP;
    /**
     * JSON array of key/value PropertyBean objects, turned into property elements of the init
     * message by welcomeImcc.
     */
    String params;
    AttachmentOneFragment oneAttachFragment;
    /**
     * Raw "MessageFlag" extra; onCreate stores "1" only when it equals "1", and "0" in every other
     * case.
     */
    private String messFlag;
    /**
     * Set when connectivity drops, so the next connecting callback reconnects exactly once and
     * then clears it.
     */
    private boolean isNetWorldFlag = false;
    /**
     * Head image url from the intent; if it is null or empty, welcomeImcc uses the no-logo init
     * message.
     */
    String strIMUserheadimgurl;

    AudioRecordButton mBtnInputVoice;
    EditText mEtInput;
    LinearLayout mLLChatView;
    RecyclerView mListView;
    ViewPager mAttachMentViewPager;
    JazzyViewPager mEmoji_ViewPager;
    CirclePageIndicator mEmoji_indicator;
    ImageView mIvVoice;
    ImageView mIvEmoji;
    ImageView mIvAttachment;
    FrameLayout mFlEmojiContent;
    FrameLayout mFlAttachmentContent;
    RelativeLayout mRlSessionTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail_layout);
        // The dialog is created only if this field is still null. It is then shown until the
        // connect callback dismisses it; the delayed runnable closes it after 1000 * 6 = 6000 ms
        // if no success callback has arrived by then.
        if (mSmallDialog == null) {
            mSmallDialog = new SmallLoadingDialog(this);
        }
        mSmallDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mSmallDialog != null && mSmallDialog.isShowing()) {
                    mSmallDialog.dismiss();
                }
            }
        }, 1000 * 6);
        // If getIntent() returned null, the fields stay null and setup still continues below.
        Intent intent = getIntent();
        if (intent != null) {
            hostNum = intent.getStringExtra("hostNum");
            custId = intent.getStringExtra("custId");
            imUserNick = intent.getStringExtra("imUserNick");
            imUserGender = intent.getStringExtra("imUserGender");
            imUserBirthday = intent.getStringExtra("imUserBirthday");
            imUserCityId = intent.getStringExtra("imUserCityId");
            imUserIP = intent.getStringExtra("imUserIP");
            params = intent.getStringExtra("params");
            messFlag = intent.getStringExtra("MessageFlag");
            // The preference key MessFlagKey records whether the customer stays logged in on exit.
            // Example: an extra of "1" stores "1"; "2" or a missing extra stores "0". The back
            // key, the return button and onDestroy read it later.
            if (messFlag == null) {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
            } else {
                if (messFlag.equals("1")) {
                    SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, messFlag);
                } else {
                    SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
                }
            }
            strIMUserheadimgurl = intent.getStringExtra("strIMUserheadimgurl");
            // Without either id, onCreate returns here: no views are bound and no listeners or
            // receivers are registered.
            if (hostNum == null || custId == null) {
                return;
            }
        }
        // Both ids are written to the Sp_Name_Ucc preferences under Host_Num_Key and
        // Custom_Num_Key.
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, hostNum);
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, custId);
        mRlSessionTitleBar = (RelativeLayout) findViewById(R.id.session_detail_top_bar_rl);
        mFlAttachmentContent = (FrameLayout) findViewById(R.id.session_detail_attachment_fl);
        mFlEmojiContent = (FrameLayout) findViewById(R.id.session_detail_emoji_fl);
        mEtInput = (EditText) findViewById(R.id.session_detail_input_et);
        mBtnInputVoice = (AudioRecordButton) findViewById(R.id.session_detail_voice_btn);
        mBtnSend = (Button) findViewById(R.id.session_detail_send_btn);
        mBtnSetting = (Button) findViewById(R.id.session_detail_setting_btn);
        mIvVoice = (ImageView) findViewById(R.id.session_detail_voice_iv);
        mIvEmoji = (ImageView) findViewById(R.id.session_detail_emoji_iv);
        mIvAttachment = (ImageView) findViewById(R.id.session_detail_attachment_iv);
        mEmoji_ViewPager = (JazzyViewPager) findViewById(R.id.session_detail_emoji_viewpager);
        mEmoji_indicator = (CirclePageIndicator) findViewById(R.id.session_detail_emoji_indicator);
        mAttachMentViewPager = (ViewPager) findViewById(R.id.session_detail_attachment_viewpager);
        mListView = (RecyclerView) findViewById(R.id.session_detail_list_view);
        mTvReturn = (TextView) findViewById(R.id.session_detail_return_tv);
        mTvUserName = (TextView) findViewById(R.id.session_detail_user_name_tv);
        mLLChatView = (LinearLayout) findViewById(R.id.session_detail_chat_view);

        // rootView and mParams are read from the window after setContentView, so they belong to
        // the inflated layout's window.
        rootView = getWindow().getDecorView();
        mParams = getWindow().getAttributes();
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        // Stores the head image url under "CUSTOM_LOGO_KEY"; this can be null when the extra is
        // missing.
        SPUtil.putString(SessionDetailsActivity.this, Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", strIMUserheadimgurl);
        // Call order matters. initEvent fills IvEmojiKeySet before initEmojiView reads it, init
        // creates mAdapter, which the listeners in initListener use and which
        // initSendMessageFailListener needs, and each of these uses views bound above.
        initRequest();
        initEvent();
        // The return drawable is sized to 30 dp on each side before it is placed on mTvReturn.
        setReturnImage(mTvReturn, 30, R.drawable.return_background_btn_selector);

        initEmojiView();
        initAttachView();
        init();
        initListener();
        initData();
        initSendMessageFailListener();
    }

    @Override
    protected Integer getThemeColor() {
        // Theme colour resource passed in the "ThemeColor" extra, with R.color.yi_lian_bg as the
        // fallback.
        return getIntent().getIntExtra("ThemeColor", R.color.yi_lian_bg);
    }

    /**
     * customer online
     */
    private void initRequest() {
        // On a successful connect, the callback posts to the UI thread, reads the stored sequence
        // (default "0"), sends a getCache request with that sequence and "2", sends the init
        // message, and then closes the loading dialog. onFailed does nothing, so after a failure
        // the dialog stays up until the six-second timeout.
        mRequestCallBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(String serverResultXml) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same sequence value goes into both the getCache request and the init
                        // message.
                        final String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
                        //Send getCache request
                        String xmlCache = XmlTool.sendgetCacheXml(hostNum, custId, sequence, "2");
                        GetCache2Impl.getInstance().sendMessToServer(xmlCache);
                        //Greeting Message
                        welcomeImcc(sequence);

                        if (mSmallDialog != null && mSmallDialog.isShowing()) {
                            mSmallDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorInfo) {

            }
        };
        // Also called again from the connectivity listener after the network comes back.
        Request.getInstance().connect(mRequestCallBack);
    }

    /**
     * initialization greeting message
     */
    private void welcomeImcc(final String sequence) {
        // Each parsed PropertyBean becomes one "property" element from
        // XmlTool.elementORaddAttribute, in list order. Example:
        // [{"key":"a","value":"1"},{"key":"b","value":"2"}] gives two elements joined into one
        // string. A null or empty params leaves the string empty.
        StringBuilder paramStringBuffer = new StringBuilder("");
        List<PropertyBean> mParamsList = null;
        if (params != null && !TextUtil.isEmpty(params)) {
            mParamsList = mGson.fromJson(params, new TypeToken<ArrayList<PropertyBean>>() {
            }.getType());
            for (int i = 0; i < mParamsList.size(); i++) {
                paramStringBuffer.append(XmlTool.elementORaddAttribute("property", mParamsList.get(i).key, mParamsList.get(i).value));
            }
        }
        // The user profile fields and the joined property elements are copied into PropertyInfo
        // for the XmlTool builders.
        PropertyInfo info = new PropertyInfo();
        info.imUserNick = imUserNick;
        info.imUserGender = imUserGender;
        info.imUserCityId = imUserCityId;
        info.imUserBirthday = imUserBirthday;
        info.imUserIP = imUserIP;
        info.params = paramStringBuffer.toString();
        info.strIMUserheadimgurl = strIMUserheadimgurl;
        String result;
        // A null or empty head image url selects sendInitXmlNoLogo; otherwise sendInitXml is used.
        // Both branches use a fresh UUID and send through SendMessage2Impl.
        if (strIMUserheadimgurl == null || TextUtil.isEmpty(strIMUserheadimgurl)) {
            result = XmlTool.sendInitXmlNoLogo(hostNum, custId, sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        } else {
            result = XmlTool.sendInitXml(hostNum, custId, sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        }
    }

    private void initData() {
        // Four receivers are registered here and unregistered in onDestroy.
        registerWebSocketBroadcast();
        registerNetWorkBroadcast();
        registerFileBroadcast();
        registerClickMsgBroadcast();

        // connecting() calls initRequest only after an unconnecting() has set isNetWorldFlag, and
        // then clears the flag, so repeated connect events cause one reconnect.
        ConnectionChangeReceiver.getConnectChangeListener(new ConnectionChangeReceiver.ConnectChangeListener() {
            @Override
            public void connecting() {
                if (isNetWorldFlag) {
                    initRequest();
                    isNetWorldFlag = false;
                }
            }

            @Override
            public void unconnecting() {
                // Shows a toast, marks the connection as lost, and drops the loading dialog, so
                // the reconnect path does not show it again.
                showToast("请检查网络");
                isNetWorldFlag = true;
                if (mSmallDialog != null) {
                    mSmallDialog.dismiss();
                    mSmallDialog = null;
                }
            }
        });
    }

    /**
     * initial listener
     */
    private void initListener() {
        // Wires the voice button's finish callback before the message listeners are attached.
        RecordListener();
        // Each MessBean from GetCache2Impl is appended without checking for duplicates and without
        // a database write, unlike the SendMessage2Impl listener below.
        GetCache2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(MessBean result) {
                mList.add(result);
                // The list has just grown, so mList.size() - 1 is at least 0.
                mListView.smoothScrollToPosition(mList.size() - 1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String errorInfo) {

            }
        });
        // This listener drops a message whose msgID is already in mList, using a linear scan.
        // Example: a locally sent bean echoed back with the same msgID is not shown twice. Only
        // new messages are appended, scrolled to and saved with AddMT.
        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean result) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        String msgId = result.getImcc().getRequest().getmsgID();
                        boolean isHaveData = false;
                        if (mList != null) {
                            for (MessBean bean : mList) {
                                if (msgId.equals(bean.getImcc().getRequest().getmsgID())) {
                                    isHaveData = true;
                                    break;
                                }
                            }
                        }
                        if (!isHaveData) {
                            mList.add(result);
                            mListView.smoothScrollToPosition(mList.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            DbMessTransUtils.AddMT(result);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorInfo) {
            }
        });
        //  If the keyboard opens, hide the emoji and attachment panels.
        setOnKeyInputListener(new OnKeyInputListener() {
            @Override
            public void showInputKey(boolean isShow) {
                // Only the show event matters here; hiding the keyboard leaves the panels as they
                // are.
                if (isShow) {
                    mFlEmojiContent.setVisibility(View.GONE);
                    mFlAttachmentContent.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * initialization
     */
    private void init() {
        // The title bar uses ContextHelper's theme colour when it is non-null and non-zero, and
        // the default colour otherwise.
        if (ContextHelper.getThemeColor() != null && ContextHelper.getThemeColor() != 0) {
            mRlSessionTitleBar.setBackgroundResource(ContextHelper.getThemeColor());
        } else {
            mRlSessionTitleBar.setBackgroundResource(R.color.yi_lian_bg);
        }
        // Clears and reloads mList from the database for this customer/host pair. The dialog under
        // the setting button calls init again after clearing the database, so the view then shows
        // the emptied store.
        mList.clear();
        List<MessBean> queryList = DbMessTransUtils.QueryCustIdData(custId, hostNum);
        mList.addAll(queryList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        // Each init builds a new adapter over the same mList instance.
        mAdapter = new SessionDetailAdapter(this, mList, mListView);
        mListView.scrollToPosition(mList.size() - 1);
        mListView.setAdapter(mAdapter);
        // The scroll state goes to the adapter through setScollStatus on every state change.
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mAdapter != null) {
                    mAdapter.setScollStatus(newState);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // When mParams.softInputMode is SOFT_INPUT_STATE_VISIBLE, back is consumed and the text
        // input is restored while the voice button, emoji icon and both panels are hidden.
        // Otherwise the handler returns false, so the key reaches onKeyDown.
        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                        mEtInput.setVisibility(View.VISIBLE);
                        mBtnInputVoice.setVisibility(View.GONE);
                        mIvEmoji.setVisibility(View.GONE);
                        mFlEmojiContent.setVisibility(View.GONE);
                        mFlAttachmentContent.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * initialization button listener
     */
    private void initEvent() {
        // Must run before initEmojiView, which builds its grid pages from this map's keys.
        IvEmojiKeySet = InitEmojiUtils.initFaceMap();
        // Every listed view routes to onClick, which picks its branch by view id.
        mIvAttachment.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mBtnInputVoice.setOnClickListener(this);
        mIvEmoji.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTvReturn.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        // Any text shows the send button, hides the attachment icon and makes it unclickable, and
        // sets SendButttonFlag. Empty text does the reverse. Example: typing "a" shows send, and
        // deleting it brings back the attachment icon.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {            //The input box is not empty, the send button is shown
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIvAttachment.setVisibility(View.GONE);
                    mBtnSend.setClickable(true);
                    mIvAttachment.setClickable(false);
                    SendButttonFlag = true;
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mIvAttachment.setVisibility(View.VISIBLE);
                    mIvAttachment.setClickable(true);
                    SendButttonFlag = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * initialization chat emoji
     */
    private void initEmojiView() {
        // The face keys are copied into a list in the key set's iteration order, and the same list
        // is shared by all five grid pages (indices 0 to 4).
        Set<String> faceKey = IvEmojiKeySet.keySet();
        List<String> keyList = new ArrayList<String>();
        keyList.addAll(faceKey);
        List<View> ListViews = new ArrayList<View>();
        for (int i = 0; i < 5; i++) {
            ListViews.add(InitEmojiUtils.getGridView(this, i, mEtInput, keyList));
        }
        FacePageAdeapter pageAdapter = new FacePageAdeapter(ListViews, mEmoji_ViewPager);
        mEmoji_ViewPager.setAdapter(pageAdapter);
        // Opens on InitEmojiUtils.mCurrentPage, a static field that onPageSelected updates, so the
        // chosen page carries over to later chat screens in the same process.
        mEmoji_ViewPager.setCurrentItem(InitEmojiUtils.mCurrentPage);
        mEmoji_indicator.setViewPager(mEmoji_ViewPager);
        pageAdapter.notifyDataSetChanged();
        // Page changes are observed through the indicator, which was just bound to the pager.
        mEmoji_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                InitEmojiUtils.mCurrentPage = position;
            }
        });
    }


    /**
     * initialization chat Attachment
     */
    @TargetApi(11)
    public void initAttachView() {
        // Both fragments are added to the pager container in one transaction.
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        oneAttachFragment = new AttachmentOneFragment();
        AttachmentTwoFragment twoAttachFragment = new AttachmentTwoFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.session_detail_attachment_viewpager, oneAttachFragment);
        fragmentTransaction.add(R.id.session_detail_attachment_viewpager, twoAttachFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // The attachment pager's adapter gets a list holding only oneAttachFragment.
        mFragmentsList.add(oneAttachFragment);
        SessionDetailAttachAdapter attachadapter = new SessionDetailAttachAdapter(SessionDetailsActivity.this, mFragmentsList);
        mAttachMentViewPager.setAdapter(attachadapter);
        mAttachMentViewPager.setCurrentItem(0);
        // Needs oneAttachFragment, which is assigned above.
        initPicListener();
    }

    @Override
    public void onClick(View v) {
        // The branches are separate if statements keyed on view id, and a click matches only one
        // of them.
        if (v.getId() == R.id.session_detail_attachment_iv) {   //Attachment on click
            HideJanPan(mEtInput);
            // Opening the attachment panel clears EmnojiSwitchFlag and hides the emoji panel, so
            // at most one panel is visible. The text input is always restored and the voice button
            // hidden.
            AttachSwitchFlag = !AttachSwitchFlag;
            if (AttachSwitchFlag) {                     //The switch is open.
                EmnojiSwitchFlag = false;
                mFlAttachmentContent.setVisibility(View.VISIBLE);
                mFlEmojiContent.setVisibility(View.GONE);
            } else {                                        //The switch is off.
                mFlAttachmentContent.setVisibility(View.GONE);
            }
            mIvEmoji.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.VISIBLE);
            mBtnInputVoice.setVisibility(View.GONE);
            // When the input holds text, the send button replaces the attachment icon again.
            if (SendButttonFlag) {                      //If the send button is active, set the visibility.
                mBtnSend.setVisibility(View.VISIBLE);
                mIvAttachment.setVisibility(View.GONE);
                mIvAttachment.setClickable(true);
            }
            // The list is scrolled to the newest message after the panel changes height.
            if (mList == null || mListView == null) {
                return;
            }
            mListView.scrollToPosition(mList.size() - 1);
            mAdapter.notifyDataSetChanged();
        }

        if (v.getId() == R.id.session_detail_voice_iv) {       //Voice On Click
            HideJanPan(mEtInput);
            // Opening voice mode hides the text input, emoji icon and both panels, and inverts
            // both panel flags. Closing it brings back the text input, emoji icon and attachment
            // icon, and hides the send button even if text remains.
            VoiceSwitchFlag = !VoiceSwitchFlag;
            if (VoiceSwitchFlag) {                  //The switch is open.
                mEtInput.setVisibility(View.GONE);
                mIvEmoji.setVisibility(View.GONE);
                mBtnInputVoice.setVisibility(View.VISIBLE);
                mFlEmojiContent.setVisibility(View.GONE);
                mFlAttachmentContent.setVisibility(View.GONE);
                if (SendButttonFlag) {          //If the send button is active, set the visibility.
                    mBtnSend.setVisibility(View.GONE);
                    mIvAttachment.setVisibility(View.VISIBLE);
                    mIvAttachment.setClickable(true);
                }
                AttachSwitchFlag = !AttachSwitchFlag;
                EmnojiSwitchFlag = !EmnojiSwitchFlag;
            } else {                                //The switch is off.
                mBtnInputVoice.setVisibility(View.GONE);
                mEtInput.setVisibility(View.VISIBLE);
                mIvEmoji.setVisibility(View.VISIBLE);
                mIvAttachment.setVisibility(View.VISIBLE);
                mBtnSend.setVisibility(View.GONE);
                mBtnSend.setClickable(true);
            }

        }

        if (v.getId() == R.id.session_detail_emoji_iv) {        //Emoji on click
            HideJanPan(mEtInput);
            // Works like the attachment branch: opening clears AttachSwitchFlag and hides the
            // attachment panel.
            EmnojiSwitchFlag = !EmnojiSwitchFlag;
            if (EmnojiSwitchFlag) {                     //The switch is open.
                AttachSwitchFlag = false;
                mFlEmojiContent.setVisibility(View.VISIBLE);
                mFlAttachmentContent.setVisibility(View.GONE);
            } else {                                    //The switch is off.
                mFlEmojiContent.setVisibility(View.GONE);
            }
            if (mList == null || mListView == null) {
                return;
            }
            mListView.scrollToPosition(mList.size() - 1);
            mAdapter.notifyDataSetChanged();
        }

        if (v.getId() == R.id.session_detail_send_btn) {        //Send on click
            // SendNormalMessage rejects blank text. The field is cleared in either case, which
            // fires the TextWatcher and brings back the attachment icon.
            SendNormalMessage(mEtInput.getText().toString(), true);
            mEtInput.setText("");
        }

        if (v.getId() == R.id.session_detail_setting_btn) {     //Setting on click
            // Opens a confirm dialog. On OK, if RemoveAllMessage returns true, init rebuilds the
            // list and adapter and the resend listener is attached to the new adapter; if it
            // returns false, only the dialog closes.
            DialogManager.TwoDialog(this, "是否清空当前页面所有消息？", new DialogEventCallBack() {
                @Override
                public void eventOk(Dialog dialog, String str) {
                    if (DbMessTransUtils.RemoveAllMessage()) {
                        init();
                        initSendMessageFailListener();
                        showToast("删除成功");
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }

                @Override
                public void eventCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });

        }
        if (v.getId() == R.id.session_detail_return_tv) {
            // Same exit path as the back key: log out unless the stored flag is "1", set
            // RESULT_OK, pop this activity from ActivityManager's stack, and finish.
            String flag = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
            if (!flag.equals("1")) {
                Request.exitLogin();
            }
            setResult(RESULT_OK);
            ActivityManager.popStackActivity(this);
            finish();
        }
    }


    /**
     * send TextView message
     */
    private void SendNormalMessage(String sendMessage, boolean isNew) {
        // Text is trimmed only for this check, and the original string is sent. Example: "  " is
        // rejected with a toast, while " hi " is sent as " hi ".
        if (sendMessage == null || TextUtils.isEmpty(sendMessage.trim())) {
            showToast("发送的消息不能为空");
            return;
        }
        LogUtil.showLogI(TAG, "sendMessage:" + sendMessage);
        // The sequence comes from the preferences, with "0" as the default.
        String sequence = SPUtil.getString(SessionDetailsActivity.this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean bean = new MessBean();
        MessBean.ImccBean Imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        // Envelope fields: command "sendmessage2", positionFlag "1", the current time in
        // milliseconds as a string, and a fresh UUID msgID that later acknowledgements are matched
        // on.
        command.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime("" + System.currentTimeMillis());
        message.setContent(sendMessage);
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        final String msgId = UUID.randomUUID().toString();
        request.setmsgID(msgId);
        request.setMessage(message);
        Imcc.setCommand(command);
        Imcc.setRequest(request);
        bean.setImcc(Imcc);
        // The XML is built from the bean before it is saved, then sent through SendMessageImpl,
        // and the bean is added to the list at its initial send status.
        String xmlResult = XmlTool.sendMessage2(bean);
        DbMessTransUtils.AddMT(bean);   //  Add chat history to DB.
        SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        // This registers a new listener on the shared SendMessage2Impl each time a message is
        // sent. The acknowledged msgID (result) is the key for the status lookup and update, and
        // the listed message with that msgID is marked sent.
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list, database and view are updated only when
                        // judgeMessageStautsData(result) returns false for the acknowledged msgID.
                        if (!DbMessTransUtils.judgeMessageStautsData(result)) {
                            markSentInList(result);
                            DbMessTransUtils.UpdateUserSendStatus(result, "1");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorInfo) {

            }
        });
        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
    }

    /**
     * send a clicked option message; the display text is what gets stored locally
     */
    private void SendClickNormalMessage(String showString, String sendMessage) {
        // Unlike SendNormalMessage, this check does not trim, so a value of spaces is sent.
        if (sendMessage == null || TextUtils.isEmpty(sendMessage)) {
            showToast("发送的消息不能为空");
            return;
        }
        String sequence = SPUtil.getString(SessionDetailsActivity.this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean bean = new MessBean();
        MessBean.ImccBean Imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime("" + System.currentTimeMillis());
        message.setContent(sendMessage);
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        final String msgId = UUID.randomUUID().toString();
        request.setmsgID(msgId);
        request.setMessage(message);
        Imcc.setCommand(command);
        Imcc.setRequest(request);
        bean.setImcc(Imcc);
        // The XML carries the option value, and the bean's content is replaced with the display
        // text only afterwards, before the database write and the list. Example: ClickMsg "2" with
        // ClickShow "Option B" sends "2" and shows "Option B".
        String xmlResult = XmlTool.sendMessage2(bean);
        SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
        bean.getImcc().getRequest().getMessage().setContent(showString);
        DbMessTransUtils.AddMT(bean);
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!DbMessTransUtils.judgeMessageStautsData(result)) {
                            markSentInList(result);
                            DbMessTransUtils.UpdateUserSendStatus(result, "1");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorInfo) {

            }
        });
        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
    }


    /**
     * Marks the listed message with the given msgID as sent.
     */
    private void markSentInList(String msgId) {
        // Every listed bean whose msgID matches is updated; if none match, nothing changes.
        for (MessBean item : mList) {
            if (msgId.equals(item.getImcc().getRequest().getmsgID())) {
                item.getImcc().getRequest().setsendStatus("1");
            }
        }
    }

    /**
     * Puts the return drawable on the left of the view, sized to the given dp.
     */
    private void setReturnImage(TextView mTvReturn, int dp, int resrues) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to dp
        // converted to pixels, for both width and height.
        Drawable drawable = getResources().getDrawable(resrues);
        drawable.setBounds(0, 0, AppUtil.dip2px(this, dp), AppUtil.dip2px(this, dp));
        mTvReturn.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * monitor for picture for chat box
     */
    private void initPicListener() {
        // Choosing and taking a picture both end in SendingImage with the resulting file.
        if (oneAttachFragment != null) {
            oneAttachFragment.setOnChoosePictureListener(new AttachmentOneFragment.ChoosePictureListener() {
                @Override
                public void PicSuccess(File file) {
                    SendingImage(file);
                }

            });

            oneAttachFragment.setOnTakePictureListener(new AttachmentOneFragment.TakePictureListener() {
                @Override
                public void PicSuccess(File file) {
                    SendingImage(file);
                }
            });
        }
    }


    /**
     * Recording listener
     */
    private void RecordListener() {
        // A finished recording is sent only if a file exists at the returned path.
        mBtnInputVoice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(float seconds, String FilePath) {
                File file = new File(FilePath);
                if (file.exists()) {
                    SendingVoice(file);
                }
            }
        });
    }


    /**
     * When the back key is pressed, logs the customer out unless the message flag is "1", then closes the chat page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs the customer out unless the stored flag is "1", then pops this activity from
        // the stack and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String flag = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
            if (!flag.equals("1")) {
                Request.exitLogin();
            }
            setResult(RESULT_OK);
            ActivityManager.popStackActivity(SessionDetailsActivity.this);
            finish();
        }
        // super.onKeyDown still runs for every key, including back after finish().
        return super.onKeyDown(keyCode, event);
    }


    /**
     * send the picture of the message body.
     */
    private void SendingImage(File file) {
        // A null file is ignored.
        if (file == null) {
            return;
        }
        // The bean starts with the "<weixin><img>" marker and the local path in imgPath, and it is
        // saved and shown before the upload. UploadImage replaces the content once the server
        // returns a url.
        final String msgId = UUID.randomUUID().toString();
        final String sequence = SPUtil.getString(SessionDetailsActivity.this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean bean = new MessBean();
        MessBean.ImccBean Imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime("" + System.currentTimeMillis());
        message.setContent("<weixin><img>");
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        request.setmsgID(msgId);
        request.setMessage(message);
        request.setimgPath(file.getPath());
        Imcc.setCommand(command);
        Imcc.setRequest(request);
        bean.setImcc(Imcc);
        DbMessTransUtils.AddMT(bean);
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        UploadImage(file, msgId, bean);
    }

    /**
     * send the voice of the message body.
     */
    private void SendingVoice(File file) {
        // A null file is ignored.
        if (file == null) {
            return;
        }
        // Same pattern as SendingImage, with a "<weixin><voice>" marker and the recording's path
        // in imgPath, followed by UploadVoice.
        final String msgId = UUID.randomUUID().toString();
        final String sequence = SPUtil.getString(SessionDetailsActivity.this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean bean = new MessBean();
        MessBean.ImccBean Imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime("" + System.currentTimeMillis());
        message.setContent("<weixin><voice>");
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        request.setmsgID(msgId);
        request.setMessage(message);
        request.setimgPath(file.getPath());
        Imcc.setCommand(command);
        Imcc.setRequest(request);
        bean.setImcc(Imcc);
        DbMessTransUtils.AddMT(bean);
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        UploadVoice(file, msgId, bean);
    }

    /**
     * send the file of the message body.
     */
    private void SendingFile(File file) {
        // A null file is ignored.
        if (file == null) {
            return;
        }
        // Same pattern again, with a "<weixin>< file>" marker (with the space) that matches the "<
        // file>" tags UploadFile writes.
        final String msgId = UUID.randomUUID().toString();
        final String sequence = SPUtil.getString(SessionDetailsActivity.this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean bean = new MessBean();
        MessBean.ImccBean Imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime("" + System.currentTimeMillis());
        message.setContent("<weixin>< file>");
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        request.setmsgID(msgId);
        request.setMessage(message);
        request.setimgPath(file.getPath());
        Imcc.setCommand(command);
        Imcc.setRequest(request);
        bean.setImcc(Imcc);
        DbMessTransUtils.AddMT(bean);
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        UploadFile(file, msgId, bean);
    }


    /**
     * upload image
     */
    private void UploadImage(File file, final String msgid, final MessBean mess) {
        // Images are uploaded through UploadUccHttpManager.UploadVideo. Only HTTP 200 is handled;
        // other codes and onFailure leave the placeholder content and the unsent status unchanged.
        Call<String> uploadCall = UploadUccHttpManager.UploadVideo(file);
        uploadCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200) {
                        // The url is read from the "url" node of the response body. Example:
                        // "a/b.png" gives "<weixin><img>a/b.png</img></weixin>", which is written
                        // to the bean and to the database row for msgid before the message is sent
                        // through SendMessage2Impl.
                        String url = XmlTool.analyzeNode(response.body(), "url");
                        String xmlUrl = "<weixin>" + "<img>" + url + "</img>" + "</weixin>";
                        // sendMessage2 escapes the content, so the weixin markup goes inside the
                        // outgoing XML as text; the database stores the same markup.
                        String content2 = xmlUrl;
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, xmlUrl);
                        final String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Whichever message the server acknowledged is marked
                                        // sent, this upload only when the ack carries its msgid.
                                        if (!DbMessTransUtils.judgeMessageStautsData(result)) {
                                            markSentInList(result);
                                            DbMessTransUtils.UpdateUserSendStatus(result, "1");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code, String errorInfo) {
                                LogUtil.showLogI(TAG, "ErrorInfo:" + errorInfo);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }


    /**
     * upload voice
     */
    private void UploadVoice(final File file, final String msgid, final MessBean mess) {
        // Logs whether the recording exists and its size before the upload, which also uses
        // UploadVideo.
        LogUtil.showLogI(TAG, "录音文件：" + file.exists());
        LogUtil.showLogI(TAG, "录音文件大小：" + file.length());
        Call<String> uploadCall = UploadUccHttpManager.UploadVideo(file);
        uploadCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200) {
                        String url = XmlTool.analyzeNode(response.body(), "url");
                        // Example: url "v/1.amr" gives "<weixin><voice>v/1.amr</voice></weixin>",
                        // stored and sent the same way as an image.
                        String xmlUrl = "<weixin>" + "<voice>" + url + "</voice>" + "</weixin>";
                        String content2 = xmlUrl;
                        LogUtil.showLogI(TAG, "response.body():" + response.body());
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, xmlUrl);
                        final String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!DbMessTransUtils.judgeMessageStautsData(result)) {
                                            markSentInList(result);
                                            DbMessTransUtils.UpdateUserSendStatus(result, "1");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code, String errorInfo) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed upload is logged and shown as a toast with the throwable's message.
                LogUtil.showLogI(TAG, "上传失败：" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    /**
     * upload file transfer files.
     */
    private void UploadFile(final File file, final String msgid, final MessBean mess) {
        // The file's extension type, from FileUtils, is sent along with the file.
        Call<String> uploadCall = FileUccHttpManager.UploadFile(file, FileUtils.getExtensionType(file));
        uploadCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every response code is shown as a toast before it is checked.
                showToast("" + response.code());
                try {
                    if (response.code() == 200) {
                        String url = XmlTool.analyzeNode(response.body(), "url");
                        // The server's url node is relative, so the download base is put in
                        // front of it.
                        String xmlUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + url;
                        LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
                        // Example: a base of "B", url "x.doc" and file name "r.doc" give
                        // "<weixin>< file>Bx.doc< /file><name>r.doc</name></weixin>". This full
                        // string is saved to the database and sent.
                        String xmlStr = "<weixin>" + "<" + " file>" + xmlUrl + "<" + " /file>" + "<name>" + file.getName() + "</name>" + "</weixin>";
                        String content2 = xmlStr;
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, content2);
                        final String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!DbMessTransUtils.judgeMessageStautsData(result)) {
                                            markSentInList(result);
                                            DbMessTransUtils.UpdateUserSendStatus(result, "1");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code, String errorInfo) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    /**
     * upload file transfer file failures and try again.
     */
    private void repeatSendFile(String filePath) {
        // Without a network, only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("请检查网络······");
            return;
        }
        LogUtil.showLogI(TAG, "filePath:" + filePath);
        if (filePath != null) {
            final File file = new File(filePath);
            if (file.exists()) {
                Call<String> uploadCall = FileUccHttpManager.UploadFile(file, FileUtils.getExtensionType(file));
                uploadCall.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // An empty response body is reported with a toast and ends the
                            // callback.
                            if (TextUtil.isEmpty(response.body())) {
                                showToast("请上传文件大小大于0的文件");
                                return;
                            }
                            String url = XmlTool.analyzeNode(response.body(), "url");
                            // Uses Constant.DownloadFileUrl directly, not the "downUrl" value
                            // stored under "webchat" that UploadFile reads.
                            String xmlUrl = Constant.DownloadFileUrl + url;
                            LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
                            String xmlStr = "<weixin>" + "<" + " file>" + xmlUrl + "<" + " /file>" + "<name>" + file.getName() + "</name>" + "</weixin>";
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("文件上传失败");
                        }
                        // The body is logged even when the parsing above threw.
                        LogUtil.showLogI(TAG, "文件：" + response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * When the keyboard is open, the expression and the bottom box are hidden.
     */

    @Override
    public void onKeyboardChange(boolean keyboardVisible, int height) {
        // Only the keyboard-shown case acts; the size check keeps an empty list from scrolling to
        // -1.
        if (keyboardVisible) { //if the keyboard is open
            mFlEmojiContent.setVisibility(View.GONE); //hide the emoji view
            mFlAttachmentContent.setVisibility(View.GONE); // Hide the Attachment view
            //Scroll to the latest news when the keyboard appears
            if (mList != null && mListView != null && mList.size() > 0) {
                mListView.smoothScrollToPosition(mList.size() - 1);
            }

        }
    }


    /**
     * release the resources
     *
     */
    @Override
    protected void onDestroy() {
        // The receivers are unregistered first, then the singleton and adapter listeners are
        // cleared, so callbacks from those shared objects stop reaching this activity's views.
        destoryWebSocketBroadcast();
        destoryNetWorldBroadcast();
        destoryFileBroadcast();
        destoryClickMsgBroadcast();
        SendMessage2Impl.getInstance().setCleanBackPackMessListener();  //Clear the command listener
        GetCache2Impl.getInstance().setCleanSessionListListener();      //Clear chat history listener
        ConnectionChangeReceiver.setCleanConnectChangeListener();       //Network listener
        Request.getInstance().cleanRequestCall();                       //HTTP login listener
        if (mAdapter != null) {                                         //Resend message listener
            mAdapter.cleanSendDelayListener();
        }

        if (mSmallDialog != null) {                                     //Logon dialog box
            mSmallDialog = null;
        }
        if (mBtnInputVoice != null) {                                   //Listening to voice transmission
            mBtnInputVoice.setCleanAudioFinishRecorderListener();
        }
        if (mRequestCallBack != null) {                                 //HTTP login request
            mRequestCallBack = null;
        }
        // With the flag "1", the SendMessage2Impl session listener is kept and NotifyService is
        // started if PreferenceHelper reports the unread service should run. With any other flag,
        // that listener is cleared.
        String flag = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
        if (!flag.equals("1")) {
            SendMessage2Impl.getInstance().setCleanSessionListListener();    //Clear chat history listener
        }
        if (flag.equals("1")) {
            if (PreferenceHelper.isRunningUnreadService()) {
                startService(new Intent(this, NotifyService.class));
            }
        }
        // super.onDestroy runs last, after all the cleanup above.
        super.onDestroy();
    }

    /**
     * cancel WebSocket listener
     **/
    private void destoryWebSocketBroadcast() {
        // Each destroy helper unregisters only a receiver that was created; the field keeps its
        // reference afterwards.
        if (mWebSocketBroadcast != null) {
            unregisterLocalReceiver(mWebSocketBroadcast);
        }
    }

    /**
     * cancel the network broadcast
     **/
    private void destoryNetWorldBroadcast() {
        if (mNetWordBroadcast != null) {
            unregisterReceiver(mNetWordBroadcast);
        }
    }

    /**
     * cancel the click Msg broadcast
     **/
    private void destoryClickMsgBroadcast() {
        if (mClickMsgBroadcast != null) {
            unregisterLocalReceiver(mClickMsgBroadcast);
        }
    }

    /**
     * register for webSocket break linker listener broadcast.
     */
    public void registerWebSocketBroadcast() {
        // The receiver instance is reused if one exists and is registered locally for the web
        // socket action key.
        if (mWebSocketBroadcast == null) {
            mWebSocketBroadcast = new WebSocketDisconnectBroadCast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
        registerLocalReceiver(mWebSocketBroadcast, filter);
    }

    /**
     * register network broadcast receiver
     */
    public void registerNetWorkBroadcast() {
        if (mNetWordBroadcast == null) {
            mNetWordBroadcast = new ConnectionChangeReceiver();
        }
        // mNetWordBroadcast is always replaced with a new receiver before it is registered, so the
        // null check above has no lasting effect. Connectivity changes are system broadcasts, so
        // the receiver is registered with the activity, not with LocalBroadcastManager.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The assignment here, not the null check above, decides which receiver gets registered
        // and later unregistered.
        mNetWordBroadcast = new ConnectionChangeReceiver();
        registerReceiver(mNetWordBroadcast, filter);
    }

    /**
     * ClickMsg broadcast receiver of customer message option.
     */
    public void registerClickMsgBroadcast() {
        // The receiver instance is reused if one exists and is registered locally for the
        // click-message action key.
        if (mClickMsgBroadcast == null) {
            mClickMsgBroadcast = new ClickMsgBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_Click_MSG_ACTION_KEY);
        registerLocalReceiver(mClickMsgBroadcast, filter);
    }


    /**
     * register the file broadcast receiver.
     */
    public void registerFileBroadcast() {
        if (mFileBroadcast == null) {
            mFileBroadcast = new FileBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        // The action is a literal string rather than a Constant field, so a sender must use
        // exactly this text.
        filter.addAction("BROADCAST_RECEIVER_FILE_ACTION_KEY");
        registerLocalReceiver(mFileBroadcast, filter);
    }

    /**
     * release the broadcast.
     */
    private void destoryFileBroadcast() {
        if (mFileBroadcast != null) {
            unregisterLocalReceiver(mFileBroadcast);
        }
    }


    /**
     * Takes a file path from the broadcast. A null path is ignored, a missing file shows a toast,
     * and an existing file goes to SendingFile.
     */
    private class FileBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String filePath = intent.getStringExtra(Constant.BROADCAST_RECEIVER_File_Path);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    SendingFile(file);
                } else {
                    showToast("file不存在");
                }
            }
        }
    }

    /**
     * Passes the display text and the content, in that order, to SendClickNormalMessage, which
     * rejects null or empty content with a toast.
     */
    private class ClickMsgBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ClickMsg = intent.getStringExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Content_key);
            String ClickShow = intent.getStringExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Display_key);
            SendClickNormalMessage(ClickShow, ClickMsg);
        }
    }


    /**
     * The adapter's resend callback. It must be attached again whenever init replaces mAdapter,
     * which is why the clear-all handler calls it.
     */
    private void initSendMessageFailListener() {
        mAdapter.setOnFailSendMessageListener(new SessionDetailAdapter.FailSendMessageListener() {
            @Override
            public void sendMessage(int type, String filePath, Dialog mdialog, float time) {
                // type: 0 text, 1 voice, 2 picture
                if (type != -1 && !filePath.isEmpty() && type != 4) {
                    switch (type) {
                        case 0:
                            SendNormalMessage(filePath, false);
                            break;
                        case 1:
                            // A voice or picture resend happens only if the file still exists at
                            // filePath.
                            File voiceFile = new File(filePath);
                            if (voiceFile.exists()) {
                                SendingVoice(voiceFile);
                            }
                            break;
                        case 2:
                            File picFile = new File(filePath);
                            if (picFile.exists()) {
                                SendingImage(picFile);
                            }
                            break;
                        default:
                            break;
                    }
                }
                mdialog.dismiss();
            }
        });
    }


}
