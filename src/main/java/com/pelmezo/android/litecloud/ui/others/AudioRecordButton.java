/*
 * Hold-to-record button. A long press is handed to RecordLongClickListener, and the shared
 * VoiceRecorder reports its start through onStarted, which posts MSG_RECORD_START to uiHandler.
 * Moves switch between recording and cancel states, and changeState mirrors each state on the
 * button and the RecordingDialog. On release, if recordingStarted is set and slideRatio is at
 * least 0.6, the take is stopped and its outputPath goes to finishListener, or it is discarded
 * when cancelling. Otherwise it is discarded with a too-short warning, followed by MSG_RECORD_STOP
 * after 1300 ms; resetState then clears the gesture fields.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.RecordStartListener;
import com.pelmezo.android.litecloud.events.RecordingDialog;
import com.pelmezo.android.litecloud.events.VoiceRecorder;

import java.io.File;

public class AudioRecordButton extends Button implements RecordStartListener {

    private static final int	STATE_NORMAL		= 1;

    private static final int	STATE_RECORDING		= 2;

    private static final int	STATE_CANCEL		= 3;

    /**
     * Pixels the finger may stray above or below the button before a move counts as cancel; left
     * and right edges have no margin.
     */
    private static final int	CANCEL_DISTANCE		= 50;

    /**
     * Message codes for uiHandler: START is sent from onStarted, and STOP is sent 1300 ms after a
     * too-short take.
     */
    private static final int	MSG_RECORD_START	= 0x110;

    private static final int	MSG_RECORD_UPDATE	= 0x111;

    private static final int	MSG_RECORD_STOP		= 0x112;

    /**
     * changeState redraws only when this actually changes.
     */
    private int					state				= STATE_NORMAL;

    /**
     * While false, moves never change the state; resetState clears it after every up or cancel.
     */
    boolean                     recordingStarted      = false;

    private OnResultListener finishListener;

    /**
     * A release counts as a finished take only when this is at least 0.6; reset to 0 after each
     * gesture.
     */
    float slideRatio = 0f;

    @NonNull
    Runnable shortRunnable = new VoiceLevelRunnable(this);

    @NonNull
    Handler uiHandler = new RecordDialogHandler(this);

    /**
     * Built with getContext at field initialisation; its inner dialog may be null or hidden, so
     * each update checks that it is showing first.
     */
    RecordingDialog dialog = new RecordingDialog(getContext());

    /**
     * When false on release, the touch is treated as a plain tap: state is reset and the event
     * goes straight to Button.
     */
    boolean longPressed;

    VoiceRecorder recorder;

    public AudioRecordButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Recording target named recording inside a folder named after the app's package on
        // external storage.
        String audioName = android.os.Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "recording";
        recorder = VoiceRecorder.getInstance(audioName);
        // Registering as listener routes the recorder's start callback to onStarted.
        recorder.listener = this;
        this.setOnLongClickListener(new RecordLongClickListener(this));
    }

    public AudioRecordButton(@NonNull Context context) {
        this(context, null);
    }

    public void setAudioFinishRecorderListener(OnResultListener listener) {
        this.finishListener = listener;
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    @Override
    public final void onStarted() {
        uiHandler.sendEmptyMessage(MSG_RECORD_START);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            // Every touch-down enters recording state at once, before any long press fires; the
            // dialog is not touched yet because recordingStarted is still false.
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING);
                break;

            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds switches to cancel, and coming back switches to recording
                // again.
                if (recordingStarted) {
                    if (isOutOfBounds(x, y))
                        changeState(STATE_CANCEL);
                    else
                        changeState(STATE_RECORDING);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (!longPressed) {
                    resetState();
                    return super.onTouchEvent(event);
                }

                // For example, with recordingStarted true, slideRatio 0.8 finishes or discards by
                // state, while slideRatio 0.3 falls into the too-short branch.
                if (recordingStarted && !(slideRatio < 0.6f)) {
                    if (this.state == STATE_RECORDING) {// 正常录制结束
                        dialog.dismiss();
                        recorder.stopRecording();
                        if (finishListener != null) {
                            finishListener.onResult(recorder.outputPath);
                        }
                    } else if (this.state == STATE_CANCEL) {
                        recorder.discard();
                        dialog.dismiss();
                    }

                } else {// 录制时间过短
                    if (dialog.dialog != null && dialog.dialog.isShowing()) {
                        dialog.iconView.setVisibility(VISIBLE);
                        dialog.voiceView.setVisibility(GONE);
                        dialog.textView.setVisibility(VISIBLE);
                        dialog.iconView.setImageResource(R.drawable.voice_to_short);
                        dialog.textView.setText(R.string.too_short);
                    }
                    recorder.discard();
                    // The dialog stays up showing the warning until RecordDialogHandler receives
                    // MSG_RECORD_STOP 1300 ms later.
                    uiHandler.sendEmptyMessageDelayed(MSG_RECORD_STOP, 1300); 
                }
                resetState();// 恢复标志位
                break;

            case MotionEvent.ACTION_CANCEL:
                // A parent took over the gesture, so the take is dropped and the dialog closed.
                if (longPressed) {
                    recorder.discard();
                    dialog.dismiss();
                }
                resetState();
                break;

        }

        // Passing events on to Button keeps View's long-click detection working, and that
        // detection is what triggers RecordLongClickListener.
        return super.onTouchEvent(event);
    }

    /**
     * Returns every gesture field to its initial value after each up or cancel, so the next touch
     * starts clean.
     */
    private void resetState() {
        recordingStarted = false;
        changeState(STATE_NORMAL);
        longPressed = false;
        slideRatio = 0f;
    }

    /**
     * For a 100 px tall button, y of -60 or 151 is out, while y of -40 is still inside.
     */
    private boolean isOutOfBounds(int x, int y) {
        return (x < 0 || x > getWidth() || y < -CANCEL_DISTANCE
                || y > getHeight() + CANCEL_DISTANCE);
    }

    /**
     * STATE_RECORDING updates the dialog only once recordingStarted is set, while STATE_CANCEL
     * updates it whenever it is showing.
     */
    private void changeState(int state) {
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.color.setting_blue);
                    setText(R.string.hold_down);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.button_recording);
                    setText(R.string.recording);
                    if (recordingStarted) {
                        if (dialog.dialog != null && dialog.dialog.isShowing()) {
                            dialog.iconView.setVisibility(VISIBLE);
                            dialog.voiceView.setVisibility(VISIBLE);
                            dialog.textView.setVisibility(VISIBLE);
                            dialog.iconView.setImageResource(R.drawable.recording);
                            dialog.textView.setText(R.string.slide_finger);
                        }
                    }
                    break;
                case STATE_CANCEL:
                    setBackgroundResource(R.drawable.button_recording);
                    setText(R.string.want_to_cancel);
                    if (dialog.dialog != null && dialog.dialog.isShowing()) {
                        dialog.iconView.setVisibility(VISIBLE);
                        dialog.voiceView.setVisibility(GONE);
                        dialog.textView.setVisibility(VISIBLE);
                        dialog.iconView.setImageResource(R.drawable.cancel_recorder);
                        dialog.textView.setText(R.string.want_to_cancel);
                    }
                    break;
            }
        }
    }
}
