// Stand-in for the Facebook SDK 3.x (com.facebook.widget.LoginButton), which is not served. A click
// logs in through the active session with the read permissions set, then calls the listener the app
// set with setOnClickListener, as the real button does.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button implements View.OnClickListener {
    private List<String> readPermissions = new ArrayList<String>();
    private View.OnClickListener listener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(getContext());
            Session.setActiveSession(session);
        }
        if (!session.isOpened()) {
            session.openForRead(new Session.OpenRequest((Activity) getContext()).setPermissions(readPermissions));
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
