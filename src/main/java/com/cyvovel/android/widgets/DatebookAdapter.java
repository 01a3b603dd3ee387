/*
 * Lists users in datebook_row rows showing the name, the avatar, the text and relative time of the
 * last message the user sent, and an unread-count badge. The one selected user also gets a delete
 * button over a dimmed foreground. Rows are positioned against an anchor view when first inflated.
 * Delete presses go through DeleteTouchListener to the current OnDeleteListener, which starts as a
 * no-op, so a press before setListener does nothing.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.User;
import com.cyvovel.android.util.CommonUtils;
import com.cyvovel.android.image.ImageLoader;

import java.io.File;
import java.util.List;

public class DatebookAdapter extends ArrayAdapter<User> {

    /**
     * Package-private so DeleteTouchListener reads it at touch time; replacing it through
     * setListener also affects buttons already bound.
     */
    OnDeleteListener listener = new NoOpDeleteListener(this);
    /**
     * Only the row whose user equals this value shows the delete button, and a change shows only
     * when getView runs again for the rows.
     */
    private User selectedUser;
    /**
     * Must be set before the first row is inflated if the layout has name_message_container, since
     * its x position is read then. Reused rows keep the positions computed at inflation.
     */
    private View anchorView;

    public DatebookAdapter(Context context, List<User> users) {
        super(context, 0, users);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSelectedUser(User user) {
        this.selectedUser = user;
    }

    public User getSelectedUser() {
        return selectedUser;
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.datebook_row, null);
            // Explicit AbsListView params give each new row full width and the datebook_row_height
            // dimension, because inflating with a null parent drops the layout's own root params.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.datebook_row_height));
            convertView.setLayoutParams(params);

            if (convertView.findViewById(R.id.name_message_container) != null) {
                convertView.findViewById(R.id.name_message_container).setX(anchorView.getX());
                // Centres the image container in the space left of the anchor: with anchor x 200
                // px and avatar_size 80 px it goes to (200 - 80) / 2 = 60 px.
                convertView.findViewById(R.id.image_container).setX((anchorView.getX() - getContext().getResources().getDimension(R.dimen.avatar_size)) / 2);
            }
        }

        User user = getItem(position);
        Message lastMessage = null;

        // Scans from the end of the user's message list for the last message the user sent. If
        // there is none, lastMessage stays null, and the row shows its_a_match with an empty time.
        for (int i = user.getMessages().size() - 1; i >= 0; i--) {
            Message message = user.getMessages().get(i);
            if (message.getSenderId().equals(user.getId())) {
                lastMessage = message;
                break;
            }
        }

        bindName(user, convertView);
        bindPhoto(user, convertView);
        bindMessage(lastMessage, convertView);
        bindMessageTime(lastMessage, convertView);
        bindUnreadBadge(user.getUnreadMessages().size(), convertView);
        bindDeleteButton(user, convertView);

        return convertView;
    }

    private void bindName(User user, View convertView) {
        TextView nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
        nameTextView.setText(user.getName());
    }

    private void bindPhoto(User user, View convertView) {
        if (user != null) {
            ImageView avatarView = (ImageView) convertView.findViewById(R.id.photo);

            if (TextUtils.isEmpty(user.getAvatarUrl())) {
                avatarView.setImageDrawable(null);
            } else {
                ImageLoader.with(getContext())
                        .load(user.getAvatarUrl())
                        .fromFile(new File(user.getAvatarLocalPath()))
                        .setCacheLocally(true)
                        .resize(R.dimen.datebook_image_frame_size, R.dimen.datebook_image_frame_size)
                        .into(avatarView)
                        .start();
            }
        }
    }

    private void bindMessage(Message message, View convertView) {
        TextView messageTextView = (TextView) convertView.findViewById(R.id.message_text_view);

        if (message != null) {
            messageTextView.setText(message.getBody());
        } else {
            messageTextView.setText(R.string.its_a_match);
        }
    }

    private void bindMessageTime(Message message, View convertView) {
        TextView timeTextView = (TextView) convertView.findViewById(R.id.time_text_view);

        if (message != null) {
            timeTextView.setText(CommonUtils.timeAgo(message.getTime(), 1));
        } else {
            timeTextView.setText("");
        }
    }

    private void bindUnreadBadge(int itemCount, View convertView) {
        TextView badgeTextView = (TextView) convertView.findViewById(R.id.unread_badge);

        if (itemCount > 0) {
            badgeTextView.setVisibility(View.VISIBLE);
            badgeTextView.setText(String.valueOf(itemCount));
        } else {
            badgeTextView.setVisibility(View.GONE);
        }
    }

    private void bindDeleteButton(User user, View convertView) {
        final View deleteButton = convertView.findViewById(R.id.delete_button);
        View dimmedForeground = convertView.findViewById(R.id.dimmed_foreground);

        // Uses User.equals, so the button follows an equal user to whatever row it lands in; a new
        // touch listener is attached on each bind.
        if (selectedUser != null && user.equals(selectedUser)) {
            deleteButton.setVisibility(View.VISIBLE);
            dimmedForeground.setVisibility(View.VISIBLE);

            deleteButton.setOnTouchListener(new DeleteTouchListener(this, deleteButton, user));
        } else {
            deleteButton.setVisibility(View.GONE);
            dimmedForeground.setVisibility(View.GONE);
        }
    }

    public interface OnDeleteListener {
        void onDelete(User user);
    }

}
