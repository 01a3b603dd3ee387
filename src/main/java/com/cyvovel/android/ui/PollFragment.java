package com.cyvovel.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.model.CallInfo;
import com.cyvovel.android.model.CyvovelDatabase;
import com.cyvovel.android.model.User;

/**
 * The incoming-call screen. While visible it looks for a pending call from someone else in the
 * stored calls and shows the caller; answering opens the call, skipping clears it.
 */
public class PollFragment extends Fragment {
    User caller;
    String roomId;
    private Handler pollHandler = new PollHandler(this);
    private View callContainer;
    private TextView callerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poll_fragment, container, false);
        callContainer = view.findViewById(R.id.poll_call_container);
        callerText = (TextView) view.findViewById(R.id.poll_caller_text);
        view.findViewById(R.id.poll_answer_button).setOnClickListener(new VideoCallClickListener(this));
        view.findViewById(R.id.poll_skip_button).setOnClickListener(new SkipCallClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onPause() {
        pollHandler.removeMessages(0);
        super.onPause();
    }

    /**
     * Keeps the shown call while it is still pending, else takes the first pending, unexpired call
     * that someone else started. Polls again after poll_interval_millis.
     */
    void refresh() {
        pollHandler.removeMessages(0);
        CyvovelDatabase database = CyvovelApp.getInstance().getDatabase();
        CallInfo call = roomId == null ? null : database.getCallInfo(roomId);
        if (call == null || !call.isPending() || call.isExpired()) {
            caller = null;
            roomId = null;
            for (CallInfo pending : database.loadVideoCalls()) {
                if (!pending.isExpired() && pending.getSenderId() != CyvovelApp.getInstance().getLocalUser().getId()) {
                    caller = database.loadUser(pending.getSenderId());
                    roomId = pending.getRoomId();
                    break;
                }
            }
        }

        if (caller != null) {
            callerText.setText(getString(R.string.incoming_call_format, caller.getName(), caller.getAge()));
            callContainer.setVisibility(View.VISIBLE);
        }
        else {
            callContainer.setVisibility(View.GONE);
        }
        pollHandler.sendEmptyMessageDelayed(0, getResources().getInteger(R.integer.poll_interval_millis));
    }

    /**
     * The skipped call is stored as ended, so later polls do not show it again.
     */
    void skipCall() {
        CallInfo call = roomId == null ? null : CyvovelApp.getInstance().getDatabase().getCallInfo(roomId);
        if (call != null) {
            call.setAnswerTime(System.currentTimeMillis());
            CyvovelApp.getInstance().getDatabase().saveCallInfo(call);
        }
        caller = null;
        roomId = null;
    }
}
