/*
 * Drives one MediaRecorder from the button's touch stream. ACTION_DOWN starts a recording into a
 * new file, ACTION_MOVE switches the cancel state by finger height, ACTION_UP finishes or cancels,
 * and ACTION_CANCEL always cancels. A non-null mRecorder means a recording is in progress. A
 * cancelled, failed or too-short recording has its file deleted, and only a kept recording reaches
 * onFinished with its length and path.
 */
package chat.icloudsoft.userwebchatlib.widget.component.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Hold to record a voice message (AMR, with MediaRecorder), release to finish; sliding up out of
 * the button cancels. A recording shorter than a second is dropped.
 */
public class AudioRecordButton extends Button {
    private static final String TAG = "AudioRecordButton";
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";
    private static final long MIN_LENGTH_MS = 1000;

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;

    public interface AudioFinishRecorderListener {
        void onStart();

        void onFinished(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        super(context);
        setText(TEXT_NORMAL);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    public void setCleanAudioFinishRecorderListener() {
        mListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder != null) {
                    // Cancels once the finger is more than 50 dp above the button's top; at
                    // density 3 that means y is below −150 px.
                    mCancel = event.getY() < -AppUtil.dip2px(getContext(), 50);
                    setText(mCancel ? TEXT_CANCEL : TEXT_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                finishRecording(mCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(true);
                break;
            default:
                break;
        }
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }

    private void startRecording() {
        // Uses external storage when it is mounted and the app's private files directory
        // otherwise, both under Constant.SaveVoicePath.
        String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() + Constant.SaveVoicePath
                : getContext().getFilesDir() + Constant.SaveVoicePath;
        new File(dir).mkdirs();
        // A random UUID name gives each recording its own file.
        mFile = new File(dir, UUID.randomUUID().toString() + ".amr");
        // Reset here so that a cancel from the last recording does not carry over to this one's
        // ACTION_UP.
        mCancel = false;
        try {
            mFile.createNewFile();
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file, and
            // then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.showLogE(TAG, "record: " + e);
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            release();
            // Returns before mStartTime and onStart, with mRecorder null, so the ACTION_UP that
            // follows does nothing.
            mFile.delete();
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        setText(TEXT_RECORDING);
        if (mListener != null) {
            mListener.onStart();
        }
    }

    private void finishRecording(boolean cancel) {
        if (mRecorder == null) {
            return;
        }
        // The length runs from start until the finger lifts: 2500 ms gives onFinished(2.5f, path),
        // and 800 ms is dropped as too short.
        long length = SystemClock.uptimeMillis() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start: nothing was recorded
            cancel = true;
        }
        // Released whether or not stop threw, so the next ACTION_DOWN can make a new recorder.
        release();
        setText(TEXT_NORMAL);
        // Only a recording that is not already cancelled shows the too-short notice.
        if (!cancel && length < MIN_LENGTH_MS) {
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            cancel = true;
        }
        if (cancel) {
            mFile.delete();
        } else if (mListener != null) {
            mListener.onFinished(length / 1000f, mFile.getAbsolutePath());
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
