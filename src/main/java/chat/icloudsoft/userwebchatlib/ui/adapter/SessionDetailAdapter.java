/*
 * Shows a chat session as a RecyclerView list in which each MessBean row is bound as an image,
 * file, voice, emoji text or clickable-text bubble, chosen by substrings of the message content
 * and by whether an image path is set. Rows are laid out left or right by whether the request
 * carries a position flag. The time header depends on the gap to the row above. Each bubble's
 * CustomProgressView shows the send state. Voice, image, file and failed-send clicks call out to
 * media playback, a preview screen, file opening and a resend dialog, and the failed-send and
 * voice paths also update the local message database and this adapter's list.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.data.bean.ImageBean;
import chat.icloudsoft.userwebchatlib.data.bean.MatchBean;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.activity.PreViewActivitiy;
import chat.icloudsoft.userwebchatlib.utils.CallOtherOpenFile;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.DataTemp;
import chat.icloudsoft.userwebchatlib.utils.FileType;
import chat.icloudsoft.userwebchatlib.utils.InitEmojiUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.MatchUtils;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.widget.ClickListView;
import chat.icloudsoft.userwebchatlib.widget.CustomProgressView;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;
import chat.icloudsoft.userwebchatlib.widget.GifTextView;
import chat.icloudsoft.userwebchatlib.widget.component.record.MediaManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the list handed to the constructor without copying it; the retry dialog and the remove
 * methods change that same list and then notify the adapter.
 */
public class SessionDetailAdapter extends RecyclerView.Adapter<SessionDetailAdapter.SessionViewHolder> {
    private final static String TAG = "SessionDetailAdapter";
    private List<MessBean> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private FailSendMessageListener mFailSendMessageListener;
    private DelaySendMessageListener mDelaySendMessageListener;
    private CustomProgressView.SendDelayListener mSendDelayListener;
    /**
     * Collects every progress view passed to the delay-listener setup so cleanSendDelayListener
     * can reach them later; each bind appends again, so one view can appear several times.
     */
    private ArrayList<CustomProgressView> mCustomProgressViewList = new ArrayList<>();
    /**
     * Static, so it is shared by every adapter instance; -1 means no voice bubble has been tapped
     * yet, and bind skips resetting the animation background only for the row stored here.
     */
    private static int mOnClickPosition = -1;
    private static Gson gson = new Gson();
    private String mLogo;
    private int mMaxItemWidth;
    private int mMinTtemWidth;
    private LayoutInflater inflater;
    private final RecyclerView lv;

    private int scrollStatus;

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);

        /**
         * The shown bind code passes the holder's layout position as the id, widened from int to
         * long.
         */
        void OnLongItemClick(View view, long id);
    }

    public interface FailSendMessageListener {
        /**
         * The shown calls use flag 2 for an image path, 1 for a voice path and 0 for text content,
         * always with progress 0.0f.
         */
        void sendMessage(int flag, String content, Dialog dialog, float progress);
    }

    public interface DelaySendMessageListener {
        void onDelay();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live backing list, so callers that change it must still trigger a notify call
     * themselves.
     */
    public List<MessBean> getDataList() {
        return mData;
    }

    /**
     * Reads the custom logo URL used for right-hand avatars once, so a later change in preferences
     * needs a new adapter.
     */
    public SessionDetailAdapter(Context context, List<MessBean> data, RecyclerView lv) {
        mContext = context;
        mData = data;
        this.lv = lv;
        mLogo = SPUtil.getString(context, Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", "");
        LogUtil.showLogI(TAG, mData.size() + "");
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Voice bubble widths are derived from these; on a 1080 px wide screen max is 648 px and
        // min is 162 px.
        mMaxItemWidth = (int) (0.6f * outMetrics.widthPixels);
        mMinTtemWidth = (int) (0.15f * outMetrics.widthPixels);
    }

    /**
     * Type 1, with a null position flag, selects the left layout and type 2 selects the right
     * layout; the bind code calls this again to decide whether to load the custom logo.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position).getImcc().getRequest().getpositionFlag() == null) {
            return 1;
        } else {
            return 2;
        }

    }

    /**
     * Only types 1 and 2 are produced by getItemViewType, so the switch always sets view; the
     * layout is inflated without a parent.
     */
    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = View.inflate(mContext, R.layout.type_session_left_layout, null);
                break;
            case 2:
                view = View.inflate(mContext, R.layout.type_session_right_layout, null);
                break;
        }
        return new SessionViewHolder(view);
    }

    /**
     * Splits each row into one of five bubble kinds, shows exactly one content container per
     * branch and hides the other four, since recycled holders keep the visibility of their last
     * bind.
     */
    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        // Listeners are set on every bind and read the layout position at click time, so a row
        // that has moved still reports its current position.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnLongItemClick(holder.itemView, holder.getLayoutPosition());
                    return true;
                }
            });
        }
        MessBean messageBean = mData.get(position);
        MessBean.ImccBean.RequestBean request = messageBean.getImcc().getRequest();
        MessBean.ImccBean.RequestBean.MessageBean message = request.getMessage();
        String descText = messageBean.getImcc().getRequest().getMessage().getContent();
        LogUtil.showLogI(TAG, "Request:" + request.toString());
        // The first row keeps timeFlag at 0, so it always gets a time header.
        long timeFlag = 0;
        if (position > 0) {
            MessBean messageBeanUp = mData.get(position - 1);
            timeFlag = recordTime(message, messageBeanUp.getImcc().getRequest().getMessage());

        }
        // recordTime subtracts three minutes from the gap, so the header shows only when the gap
        // is at least three minutes; e.g. 200000 ms after the row above gives 20000 and is shown,
        // 100000 ms gives -80000 and is hidden. INVISIBLE keeps the header's space.
        if (timeFlag >= 0) {
            holder.mItemTime.setVisibility(View.VISIBLE);
            // Long.valueOf throws if the datetime is not numeric. A null or empty datetime gives an
            // empty header. This line runs for every row whose timeFlag is at least 0, including the first row.
            String time = TextUtils.isEmpty(message.getDatetime()) ? "" : TimeUtil.getTime(Long.valueOf(message.getDatetime()));
            holder.mItemTime.setText(time);
        } else {
            holder.mItemTime.setVisibility(View.INVISIBLE);
        }
        String imgPath = request.getimgPath();
        // Branch order matters: the checks are plain substring tests, so content containing "img"
        // with a non-null path is treated as an image even if it also contains "file" or "voice".
        if ((descText.contains("img")) && (imgPath != null)) {
            initImageEvent(request, holder.mIvDetail);
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.VISIBLE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.GONE);
            // Only right-hand rows load the custom logo, and only when one was stored; otherwise
            // the layout's avatar is left as it is.
            if (getItemViewType(position) == 2 && (!TextUtil.isEmpty(mLogo))) {
                Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mImgHead);
            }
            if (imgPath != null && (!TextUtils.isEmpty(imgPath))) {
                Picasso.with(mContext).load("file://" + imgPath).into(holder.mIvDetail);
            }
            // The image progress view gets both the delay listener from initMessStatus and the
            // resend dialog from the position overload of initFailEvent.
            initMessStatus(holder.mCustomImgProgressView, request);
            initFailEvent(holder.mCustomImgProgressView, position);
        } else if (descText.contains("file") && (imgPath != null)) {
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.VISIBLE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.GONE);
            if (imgPath != null && (!TextUtil.isEmpty(imgPath))) {
                File file = new File(imgPath);
                initFileEvent(file, holder.mFileDetail);
                int resuorceIdByPath = FileType.getResuorceIdByPath(imgPath);
                String sizeSting = TextUtil.getSizeSting(file.length());
                String fileName = file.getName();
                holder.mFileLogo.setBackgroundResource(resuorceIdByPath);
                holder.mFileName.setText(fileName);
                holder.mFileSize.setText(sizeSting);
            }
            if (getItemViewType(position) == 2 && (!TextUtil.isEmpty(mLogo))) {

                Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mFileHead);
            }
            initMessStatus(holder.mCustomFileProgressView, request);
        } else if (descText.contains("voice") && imgPath != null) {
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.VISIBLE);
            holder.mClickTextContent.setVisibility(View.GONE);
            if (imgPath != null && (!TextUtil.isEmpty(imgPath))) {
                // The row whose voice was last tapped keeps its current background; every other
                // row resets to the right or left static background by the position flag.
                if (mOnClickPosition != position) {
                    if (request.getpositionFlag() != null) {
                        holder.mVoiceAnima.setBackgroundResource(R.drawable.adj);
                    } else {
                        holder.mVoiceAnima.setBackgroundResource(R.drawable.adj_left);
                    }
                }
                initVoiceAnima(holder.mViewLength, holder.mVoiceAnima, messageBean, position);
                // The unread marker shows only on left-hand rows whose read flag is still null;
                // right-hand rows never show it.
                if (request.getpositionFlag() == null) {
                    String flag = request.getvoiceReadFlag();
                    if (flag != null) {
                        holder.mImgRecordFlag.setVisibility(View.GONE);
                    } else {
                        holder.mImgRecordFlag.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mImgRecordFlag.setVisibility(View.GONE);
                }

            }
            // A player is created just to read the duration and is released at once; if it cannot
            // be created the bind returns early, leaving the duration text, width, logo and send
            // state untouched.
            MediaPlayer player = MediaPlayer.create(mContext, Uri.parse(request.getimgPath()));
            if (player == null) {
                return;
            }
            // Milliseconds are truncated to whole seconds, so anything under one second reads 0
            // and is displayed as 1''.
            int recordTime = player.getDuration() / 1000;
            player.release();
            if (recordTime == 0) {
                holder.mTvRecordTime.setText("1''");
            } else {
                holder.mTvRecordTime.setText(recordTime + "''");
            }
            ViewGroup.LayoutParams layoutParams = holder.mViewLength.getLayoutParams();
            // Width grows by one sixtieth of the max width per second; e.g. min 162 and max 648
            // give 162 + 10.8 * 10 = 270 px for a 10 s clip. The params object is changed in
            // place.
            layoutParams.width = (int) (mMinTtemWidth + ((float) mMaxItemWidth / 60f) * recordTime);
            // From 30 s on the width is fixed at min plus half the max, e.g. 162 + 324 = 486 px.
            if (recordTime >= 30) {
                layoutParams.width = (int) (mMinTtemWidth + ((float) mMaxItemWidth / 60f) * 30);
            }
            if (getItemViewType(position) == 2 && (!TextUtil.isEmpty(mLogo))) {
                Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mLogoVoice);
            }
            initMessStatus(holder.mCustomVoiceProgressView, request);
            initFailEvent(holder.mCustomVoiceProgressView, position);
        } else if (!descText.contains("TEXT_CMD") && !descText.contains("TEXT_LINK")) {
            holder.mTextContent.setVisibility(View.VISIBLE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.GONE);
            SpannableString spannableString = new SpannableString(message.getContent());
            // The pattern matches a bracketed run of ASCII letters, digits or CJK ideographs,
            // looked up in the emoji face map; each match carries its start, end and drawable id.
            final List<MatchBean> matchBeans = MatchUtils.matchDesc("\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]", message.getContent(), InitEmojiUtils.mFaceMap);
            for (int k = 0; k < matchBeans.size(); k++) {
                MatchBean bean0 = matchBeans.get(k);
                // Matches with a null desc, or whose drawable does not decode, stay as plain text;
                // the rest are covered by an image span over the bracketed token.
                if (bean0.desc != null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), bean0.drawable_id);
                    if (null != bitmap) {
                        ImageSpan imageSpan = new ImageSpan(this.mContext, bitmap);
                        spannableString.setSpan(imageSpan, bean0.start, bean0.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            if (getItemViewType(position) == 2 && (!TextUtil.isEmpty(mLogo))) {
                Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mLogoText);
            }
            holder.mDescText.setText(spannableString);
            initMessStatus(holder.mCustomMsgProgressView, request);
            initFailEvent(holder.mCustomMsgProgressView, position);
        } else {
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.VISIBLE);
            // A new click adapter is built on every bind from the parsed content.
            List<ClickTextBean> listClickBeans = MatchUtils.matchClickString(message.getContent());
            SessionDetailClickAdapter adapter = new SessionDetailClickAdapter(mContext, listClickBeans);
            holder.mClickDescText.setAdapter(adapter);

        }

    }


    /**
     * Status "1" means sent and "2" means failed, while null means still sending; any other value
     * leaves the view as it was.
     */
    private void initMessStatus(CustomProgressView customProgressView, MessBean.ImccBean.RequestBean request) {
        if (request.getsendStatus() != null) {
            if (request.getsendStatus().equals("1")) {
                customProgressView.SendMessageSuccess();
            } else if (request.getsendStatus().equals("2")) {
                customProgressView.SendMessageFail();
            }
        } else {
            customProgressView.SendMessageing();
        }
        // Runs for every status, so even sent or failed rows get a delay listener attached.
        initFailEvent(customProgressView, request);
    }

    /**
     * The position is captured at bind time, and the click also records it in the static
     * mOnClickPosition so later binds skip the background reset for that row.
     */
    private void initVoiceAnima(View view, final View voiceAnima, final MessBean messageBean, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickPosition = position;
                MediaManager.getInstant().playSound(voiceAnima, messageBean);
                // The read flag is written to the database first and then to the in-memory bean by
                // setRecordFlag, whose item refresh hides the unread marker.
                DbMessTransUtils.UpdateUserVoiceReadFlag(messageBean.getImcc().getRequest().getmsgID(), "1");
                setRecordFlag(position);
            }
        });
    }

    /**
     * Preview data is handed over through the static DataTemp.mImageList, which must be set before
     * the activity starts because the intent carries no extras.
     */
    private void initImageEvent(final MessBean.ImccBean.RequestBean requestBean, ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always a one-element list holding this message's path and position flag.
                List<ImageBean> imageBeen = new ArrayList<>();
                imageBeen.clear();
                ImageBean bean = new ImageBean();
                bean.path = requestBean.getimgPath();
                bean.imgPositionFlag = requestBean.getpositionFlag();
                imageBeen.add(bean);
                DataTemp.mImageList = imageBeen;
                Intent intent = new Intent(mContext, PreViewActivitiy.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The File is captured at bind time, so a tap opens the path that was shown when the row was
     * bound.
     */
    private void initFileEvent(final File file, RelativeLayout relativeLayout) {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOtherOpenFile.openFile(mContext, file);

            }
        });
    }

    /**
     * When the progress view reports a delay, the message is marked failed in the database and in
     * the bean, and the whole list is refreshed so initMessStatus shows the failed state.
     */
    private void initFailEvent(final CustomProgressView customProgressView, final MessBean.ImccBean.RequestBean request) {
        // After cleanSendDelayListener the list is null, so later views are no longer tracked
        // though they still get a listener.
        if (mCustomProgressViewList != null) {
            mCustomProgressViewList.add(customProgressView);
        }
        // The field only ever holds the most recent listener; each progress view keeps its own
        // instance through the setter below.
        mSendDelayListener = new CustomProgressView.SendDelayListener() {
            @Override
            public void delay() {
                DbMessTransUtils.UpdateUserSendStatus(request.getmsgID(), "2");
                request.setsendStatus("2");
                notifyDataSetChanged();
                // The view is flagged after the refresh; cleanSendDelayListener only clears views
                // that carry this flag.
                customProgressView.setFlag(true);
            }
        };
        customProgressView.setSendDelayListener(mSendDelayListener);
    }

    /**
     * Stops pending delays only on tracked views whose flag is set, then drops the list and
     * listener so tracking ends for this adapter.
     */
    public void cleanSendDelayListener() {
        if (mCustomProgressViewList != null) {
            for (CustomProgressView customProgressView : mCustomProgressViewList) {
                if (customProgressView != null) {
                    if (customProgressView.isFlag()) {
                        customProgressView.setCleanDelay();
                    }
                }
            }
        }
        mCustomProgressViewList = null;
        mSendDelayListener = null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the text between the last slash and the final four characters, e.g.
     * "res/drawable/smile.png" gives "smile"; a string with no slash starts at index 0, and one
     * shorter than four characters throws.
     */
    private CharSequence options(String data) {
        int start = data.lastIndexOf("/") + 1;
        int end = data.length() - 4;
        return data.subSequence(start, end);
    }

    /**
     * Matches the shortest bracketed run of non-whitespace, so "[a][b]" yields two tokens rather
     * than one.
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

    /**
     * Returns a plain String in which each known emoji token is replaced by the name derived from
     * its resource string; unknown tokens are left in place.
     */
    private String convertNormalStringToSpannableString(String message) {
        String hackTxt;
        // The padded copy is used only for matching; replacements are made on the unpadded
        // message, so the added space never reaches the result.
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }

        String value = message;

        Matcher matcher = EMOTION_URL.matcher(hackTxt);
        while (matcher.find()) {
            String faceToken = matcher.group(0);

            // String.replace swaps every occurrence of the token at once, so a repeated token
            // found again later is a no-op.
            if (InitEmojiUtils.mFaceMap.containsKey(faceToken)) {
                CharSequence faceText = options(mContext.getResources().getString(InitEmojiUtils.mFaceMap.get(faceToken)));
                value = value.replace(faceToken, faceText);
            }
        }
        return value;
    }

    /**
     * Throws if position is out of range; a null list is skipped without any refresh.
     */
    public void setRecordFlag(int position) {
        if (mData != null) {
            MessBean messBean = mData.get(position);
            messBean.getImcc().getRequest().setvoiceReadFlag("1");
            notifyItemChanged(position);
        }
    }

    /**
     * Animates the removal of a single row, while removePositionItem below refreshes the whole
     * list instead.
     */
    public void removePositionView(int position) {
        mData.remove(position);
        notifyItemRemoved(position);

    }

    public void removePositionItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }


    /**
     * Looks up every view id regardless of the layout inflated; bind uses these fields without
     * null checks, so a branch whose views are missing from the inflated layout fails there.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView mItemTime;
        RelativeLayout mTextContent;
        GifTextView mDescText;
        ImageView mLogoText;
        RelativeLayout mImgContent;
        ImageView mImgHead;
        CustomProgressView mCustomMsgProgressView;
        CustomProgressView mCustomImgProgressView;
        ImageView mIvDetail;
        RelativeLayout mFileContent;
        RelativeLayout mFileDetail;
        ImageView mFileHead;
        CustomProgressView mCustomFileProgressView;
        ImageView mFileLogo;
        TextView mFileName;
        TextView mFileSize;
        RelativeLayout mVoiceContent;
        TextView mTvRecordTime;
        View mViewLength;
        ImageView mLogoVoice;
        CustomProgressView mCustomVoiceProgressView;
        View mVoiceAnima;
        ImageView mImgRecordFlag;
        RelativeLayout mClickTextContent;
        ClickListView mClickDescText;

        public SessionViewHolder(View itemView) {
            super(itemView);
            mItemTime = (TextView) itemView.findViewById(R.id.type_session_text_time);
            mTextContent = (RelativeLayout) itemView.findViewById(R.id.type_session_text_content);
            mDescText = (GifTextView) itemView.findViewById(R.id.type_session_text_gif_desc);
            mLogoText = (ImageView) itemView.findViewById(R.id.type_session_text_head);
            mImgContent = (RelativeLayout) itemView.findViewById(R.id.type_session_img_content);
            mImgHead = (ImageView) itemView.findViewById(R.id.type_session_img_head);
            mCustomMsgProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_text_item_custom_progress);
            mCustomImgProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_img_custom_progress);
            mIvDetail = (ImageView) itemView.findViewById(R.id.type_session_detail_iV);
            mFileContent = (RelativeLayout) itemView.findViewById(R.id.type_session_file_content);
            mFileDetail = (RelativeLayout) itemView.findViewById(R.id.type_session_detail_file_vv);
            mFileHead = (ImageView) itemView.findViewById(R.id.type_session_file_head);
            mCustomFileProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_file_custom_progress);
            mFileLogo = (ImageView) itemView.findViewById(R.id.type_session_detail_file_logo_iv);
            mFileName = (TextView) itemView.findViewById(R.id.type_session_detail_file_name_tv);
            mFileSize = (TextView) itemView.findViewById(R.id.type_session_detail_file_size_tv);
            mVoiceContent = (RelativeLayout) itemView.findViewById(R.id.type_session_voice_content);
            mTvRecordTime = (TextView) itemView.findViewById(R.id.type_session_voice_id_recorder_time);
            mViewLength = itemView.findViewById(R.id.type_session_voice_id_recorder_length);
            mLogoVoice = (ImageView) itemView.findViewById(R.id.type_session_voice_id_list_icon);
            mCustomVoiceProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_voice_custom_progress);
            mVoiceAnima = itemView.findViewById(R.id.type_session_voice_id_recorder_anima);
            mImgRecordFlag = (ImageView) itemView.findViewById(R.id.type_session_voice_id_recorder_read_iv);
            mClickTextContent = (RelativeLayout) itemView.findViewById(R.id.type_session_click_text_content);
            mClickDescText = (ClickListView) itemView.findViewById(R.id.type_session_click_text_recycle_desc);
        }
    }


    public void setScollStatus(int scollStatus) {
        this.scrollStatus = scollStatus;
    }

    /**
     * Returns the gap from messageBean1 to messageBean0 minus three minutes, or 0 when either bean
     * or either timestamp is missing, which makes the caller show the header. Non-numeric
     * timestamps make Long.valueOf throw.
     */
    public long recordTime(MessBean.ImccBean.RequestBean.MessageBean messageBean0, MessBean.ImccBean.RequestBean.MessageBean messageBean1) {
        if (messageBean0 == null || messageBean1 == null) {
            return 0;
        }
        String time0 = messageBean0.getDatetime();
        String time1 = messageBean1.getDatetime();
        if (time0 != null && !TextUtils.isEmpty(time0) && time1 != null && !TextUtils.isEmpty(time1)) {
            return Long.valueOf(time0) - Long.valueOf(time1) - 3 * 60000;
        } else {
            return 0;
        }
    }

    /**
     * Must be set before a user confirms a resend, since the dialog calls it without a null check.
     */
    public void setOnFailSendMessageListener(FailSendMessageListener failSendMessageListener) {
        this.mFailSendMessageListener = failSendMessageListener;
    }

    public void setOnDelaySendMessageListenerr(DelaySendMessageListener delaySendMessageListenerr) {
        this.mDelaySendMessageListener = delaySendMessageListenerr;
    }

    /**
     * Shows a confirm dialog on tapping the failure mark; on confirm the message is resent through
     * the listener, removed from the list and deleted from the database by message id. The row is
     * read at confirmation time using the position captured at bind.
     */
    private void initFailEvent(CustomProgressView customProgressView, final int position) {
        customProgressView.setFailViewListener(new CustomProgressView.FailViewListener() {
            @Override
            public void onClick(View view) {
                DialogManager.TwoDialog(mContext, "重新发送此条消息", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String str) {
                        MessBean messageBean = mData.get(position);
                        MessBean.ImccBean.RequestBean request = messageBean.getImcc().getRequest();
                        String content = request.getMessage().getContent();
                        String path = request.getimgPath();
                        // Content is checked in order image, voice, file; image and voice resend
                        // their path, other content is resent as its text, and the file marker
                        // branch sends nothing.
                        if (content.contains("<weixin><img>")) {
                            mFailSendMessageListener.sendMessage(2, path, dialog, 0.0f);
                        } else if (content.contains("<weixin><voice>")) {
                            mFailSendMessageListener.sendMessage(1, path, dialog, 0.0f);
                        } else if (content.contains("<weixin>< file>")) {
                            // file messages are not resent
                        } else {
                            mFailSendMessageListener.sendMessage(0, content, dialog, 0.0f);
                        }
                        // The list is refreshed, then the row is removed and refreshed again; the
                        // dialog is passed to the listener and is not dismissed here.
                        notifyDataSetChanged();
                        removePositionItem(position);
                        // Deletion uses the request fetched before the removal, so the id still
                        // belongs to the confirmed row.
                        DbMessTransUtils.RemovePositionMessage(request.getmsgID());
                    }

                    @Override
                    public void eventCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });


            }
        });
    }


}
