/*
 * Shows one person's details on top of the message list behaviour of MessageListFragment: a photo
 * pager, a like button, a chat field and a video call button. onCreateView builds the views and
 * sets the starting state from the user's liked and likes-you flags. Small listener classes call
 * the package-private methods to send a like or a chat message, or to start a video call. Hiding
 * and showing the like row is hooked into the superclass's field hiding through hideFieldsDelay
 * and onFieldsShown.
 */
package com.cyvovel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.VideoCallActivity;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.util.AppPreferences;
import com.cyvovel.android.widgets.HorizontalViewPager;
import com.cyvovel.android.widgets.PhotoPagerAdapter;

public class DatebookDetailsFragment extends MessageListFragment {
    private ImageView likeButton;
    /**
     * Package-private because listeners and the delayed MarginAnimator work with it alongside this
     * class.
     */
    View likeButtonContainer;
    private View chatFieldContainer;
    private View matchView;

    /**
     * ChatFieldTouchListener reads this field to request focus after the keyboard is shown.
     */
    EditText chatEditText;

    public DatebookDetailsFragment() {
        theme = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast below needs contentView to be a HorizontalViewPager once the root view is set.
        setRootView(inflater.inflate(R.layout.datebook_details_fragment, container, false));
        // The person's photos, one full-width page each.
        HorizontalViewPager photoPager = (HorizontalViewPager) contentView;
        // Both scroll directions are enabled, so the person's photos can be swiped either way.
        photoPager.setScrollEnabled(true);
        photoPager.setScrollLeftEnabled(true);
        photoPager.setAdapter(new PhotoPagerAdapter(getActivity(), user.getPhotos()));

        likeButton = (ImageView) rootView.findViewById(R.id.like_button);
        setupLikeButton();

        chatFieldContainer = rootView.findViewById(R.id.chat_edit_text_container);
        matchView = rootView.findViewById(R.id.match);
        likeButtonContainer = rootView.findViewById(R.id.like_button_container);
        chatEditText = (EditText) chatFieldContainer.findViewById(R.id.chat_edit_text);
        // Must run after chatEditText is assigned on the line above, because it attaches listeners
        // to that field.
        setupChatField();
        chatFieldContainer.findViewById(R.id.chat_button).setOnClickListener(new ChatButtonClickListener(this));

        rootView.findViewById(R.id.video_button).setOnClickListener(new VideoButtonClickListener(this));

        // A mutual like disables the like button, plays the match animation and reveals the chat
        // field. A like by the local user alone only disables the button and reveals the field. No
        // like leaves the button enabled and the field hidden.
        if (user.isLiked() && user.isLikesYou()) {
            likeButton.setEnabled(false);
            showMatchAnimation();
            showChatField();
        } else if (user.isLiked()) {
            likeButton.setEnabled(false);
            showChatField();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the video button that startVideoCall disables before launching the call, so
        // returning to this screen allows another call.
        rootView.findViewById(R.id.video_button).setEnabled(true);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public long hideFieldsDelay() {
        likeButtonContainer.setVisibility(View.GONE);
        return super.hideFieldsDelay();
    }

    @Override
    protected void onFieldsShown() {
        super.onFieldsShown();
        likeButtonContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMessagesLoaded(boolean anyServerMessages) {
        super.onMessagesLoaded(anyServerMessages);
        for (Message message : messages) {
            if (TextUtils.equals(message.getType(), "like"))
                showMatchAnimation();
        }
    }

    /**
     * Sets the user as liking back on every call. The 150 ms rotation from -90 to 0 degrees runs
     * only when the match view becomes visible, with its pivot at half the view's current width
     * and height in pixels.
     */
    protected void showMatchAnimation() {
        user.setLikesYou(true);
        if (matchView.getVisibility() != View.VISIBLE) {
            matchView.setVisibility(View.VISIBLE);
            RotateAnimation slide = new RotateAnimation(-90, 0,
                    matchView.getWidth() / 2,
                    matchView.getHeight() / 2);
            slide.setDuration(150);
            matchView.startAnimation(slide);
        }
    }

    /**
     * Records that the like info was shown, reveals the chat field, marks the user liked and
     * disables the button. It then sends a status 1 "like" message from the local user to this
     * user through the API with the flag false. The match animation follows only if the user
     * already likes back.
     */
    final void sendLike() {
        AppPreferences.setLikeInfoShown(CyvovelApp.getInstance(), true);
        showChatField();
        user.setLiked(true);
        likeButton.setEnabled(false);
        Message likeMessage = new Message();
        likeMessage.setStatus(1);
        likeMessage.setType("like");
        likeMessage.setSenderId(CyvovelApp.getInstance().getLocalUser().getId());
        likeMessage.setRecipientId(user.getId());
        CyvovelApp.getInstance().getApi()
                .sendMessage(CyvovelApp.getInstance().getLocalUser(), likeMessage, false);
        if (user.isLikesYou()) {
            showMatchAnimation();
        }
    }

    private void setupChatField() {
        chatEditText.setOnTouchListener(new ChatFieldTouchListener(this));
        chatEditText.setOnEditorActionListener(new EditorDoneListener(this));
    }

    final void sendChatMessage() {
        String message = chatEditText.getText().toString();
        // Only an empty string is skipped, so whitespace-only text is still sent.
        if (!message.isEmpty()) {
            chatEditText.setText("");
            Message chatMessage = new Message();
            chatMessage.setStatus(1);
            chatMessage.setType("chat");
            chatMessage.setBody(message);
            chatMessage.setSenderId(CyvovelApp.getInstance().getLocalUser().getId());
            chatMessage.setRecipientId(user.getId());
            // The chat message is saved to the local database before the keyboard is hidden and
            // the API call is made with the flag true.
            CyvovelApp.getInstance().getDatabase().saveMessage(chatMessage);
            hideKeyboard();
            CyvovelApp.getInstance().getApi()
                    .sendMessage(CyvovelApp.getInstance().getLocalUser(), chatMessage, true);
        }
    }

    /**
     * With zero fliks the add-fliks dialog is shown through MainActivity instead of a call.
     * Otherwise the video button is disabled until onResume and the call activity starts with the
     * user's details.
     */
    final void startVideoCall() {
        if (CyvovelApp.getInstance().getLocalUser().getFliksCount() == 0) {
            ((MainActivity) getActivity()).showAddFliksDialog();
        } else {
            rootView.findViewById(R.id.video_button).setEnabled(false);
            Intent intent = new Intent(getActivity(), VideoCallActivity.class);
            intent.putExtra("id", user.getId());
            intent.putExtra("name", user.getName());
            intent.putExtra("age", user.getAge());
            intent.putExtra("avatar_path", user.getAvatarLocalPath());
            intent.putExtra("avatar_url", user.getAvatarUrl());
            // True when the match view is showing, that is after a mutual like or a loaded like
            // message.
            intent.putExtra("matched_voicemail",
                    matchView.getVisibility() == View.VISIBLE);
            // Started from the parent fragment with request code 42; MainActivity handles the
            // result.
            getParentFragment().startActivityForResult(intent, 42);
            // The call screen fades in, with no exit animation for the current one.
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    /**
     * Runs only while the chat field is hidden. Example with a field height of 48 px: the field
     * slides from 48 below to 0, and the like row moves from 0 to -48 and stays there by
     * fillAfter. After the same duration, MarginAnimator gets the height.
     */
    private void showChatField() {
        if (chatFieldContainer.getVisibility() != View.VISIBLE) {
            chatFieldContainer.setVisibility(View.VISIBLE);
            float fieldHeight = getResources().getDimension(R.dimen.chat_field_container_height);
            Animation slide = new TranslateAnimation(0, 0, fieldHeight, 0);
            slide.setDuration(getResources().getInteger(R.integer.image_chat_resize_animation));
            chatFieldContainer.startAnimation(slide);
            slide = new TranslateAnimation(0, 0, 0 , -fieldHeight);
            slide.setDuration(getResources().getInteger(R.integer.image_chat_resize_animation));
            slide.setFillAfter(true);
            likeButtonContainer.startAnimation(slide);
            new Handler().postDelayed(new MarginAnimator(this, fieldHeight),
                    getResources().getInteger(R.integer.image_chat_resize_animation));
        }
    }

    private void setupLikeButton() {
        // Clicking like goes through LikeButtonClickListener.
        rootView.findViewById(R.id.like_button).setOnClickListener(new LikeButtonClickListener(this));
    }

    /**
     * The info text is parsed as HTML. OK goes to LikeConfirmClickListener, and Cancel has no
     * listener.
     */
    final void showLikeDialog() {
        new SystemDialogFragment.DialogBuilder(getActivity())
                .setTitle(R.string.like_dialog_title)
                .setMessage(Html.fromHtml(getString(R.string.like_dialog_info)))
                .setPositiveButtonRes(R.string.btn_ok, new LikeConfirmClickListener(this))
                .setNegativeButtonRes(R.string.btn_cancel, null)
                .show();
    }
}
