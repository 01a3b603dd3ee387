/*
 * Binds chat messages to reusable chat_row views. Each row first has every optional part hidden,
 * then one text or thumbnail branch is shown, chosen by message type ("video" or anything else)
 * and by whether the sender id equals the current user's id. Thumbnails load through ImageLoader
 * inside a frame drawable that depends on the theme. A timestamp header appears above the first
 * message and after any gap of more than five minutes from the message before.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.User;
import com.cyvovel.android.image.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ChatMessageAdapter extends ArrayAdapter<Message> {

    /**
     * Its id is compared with each message's sender id to choose which side of the row gets
     * filled.
     */
    private User currentUser;

    /**
     * Locale.US keeps weekday and month names in English whatever the device locale. dateFormat
     * gives abbreviated weekday, abbreviated month and day, and timeFormat gives a 12-hour time
     * with an AM/PM marker.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    /**
     * 0 selects white thumbnail frames and main_grey time text, and 1 selects grey frames and
     * white time text. Any other value leaves the frames as inflated or as a recycled row had
     * them, and also gives white time text.
     */
    private int theme;

    public ChatMessageAdapter(Context context, User currentUser, List<Message> messages, int theme) {
        super(context, 0, messages);
        this.currentUser = currentUser;
        this.theme = theme;

        dateFormat = new SimpleDateFormat("E, MMM d", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row keeps the visibility and styling of the
        // message it showed last.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.chat_row, null);
        }

        Message message = getItem(position);

        // Hiding every optional view first lets each bind method turn on only what it needs.
        // Without it, thumbnails, not-sent markers or the other side's text from an earlier
        // message would stay visible.
        resetRowViews(convertView);

        // getType() and getSenderId() must be non-null here, or equals throws.
        if (!message.getType().equals("video")) {
            // When the sender is the current user the row's received_* views are filled, and any
            // other sender goes to the sent_* views; the media branch below uses the same pairing.
            if (message.getSenderId().equals(currentUser.getId())) {
                bindReceivedText(convertView, message);
            } else {
                bindSentText(convertView, message);
            }
        } else {
            if (message.getSenderId().equals(currentUser.getId())) {
                bindReceivedMedia(convertView, message);
            } else {
                bindSentMedia(convertView, message);
            }
        }

        bindTime(convertView, position);

        return convertView;
    }

    private void resetRowViews(View convertView) {
        convertView.findViewById(R.id.received_message_text_view).setVisibility(View.GONE);
        convertView.findViewById(R.id.sent_message_text_view).setVisibility(View.GONE);

        ((TextView)convertView.findViewById(R.id.sent_message_text_view)).setTypeface(null, Typeface.NORMAL);

        convertView.findViewById(R.id.received_thumbnail_container).setVisibility(View.GONE);
        convertView.findViewById(R.id.sent_thumbnail_container).setVisibility(View.GONE);
        convertView.findViewById(R.id.upload_progress).setVisibility(View.GONE);

        convertView.findViewById(R.id.not_sent_chat_view).setVisibility(View.GONE);
        convertView.findViewById(R.id.not_sent_video_view).setVisibility(View.GONE);
    }

    private void bindSentText(View convertView, Message message) {
        TextView chatTextView = (TextView) convertView.findViewById(R.id.sent_message_text_view);
        chatTextView.setVisibility(View.VISIBLE);
        chatTextView.setText(message.getBody());

        // type 3: the message could not be sent
        if (message.getStatus() == 3) {
            chatTextView.setTypeface(null, Typeface.ITALIC);

            convertView.findViewById(R.id.not_sent_chat_view).setVisibility(View.VISIBLE);
        }
    }

    private void bindReceivedText(View convertView, Message message) {
        TextView chatTextView = (TextView) convertView.findViewById(R.id.received_message_text_view);
        chatTextView.setVisibility(View.VISIBLE);
        chatTextView.setText(message.getBody());
    }

    private void bindReceivedMedia(View convertView, Message message) {
        ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.received_thumbnail_image_view);
        convertView.findViewById(R.id.received_thumbnail_container).setVisibility(View.VISIBLE);

        switch (theme) {
            case 0:
                ((ImageView) convertView.findViewById(R.id.received_rounded_frame)).setImageResource(R.drawable.thumbnail_rounded_white_frame);
                ((ImageView) convertView.findViewById(R.id.received_square_frame)).setImageResource(R.drawable.thumbnail_square_white_frame);
                break;
            case 1:
                ((ImageView) convertView.findViewById(R.id.received_rounded_frame)).setImageResource(R.drawable.thumbnail_rounded_grey_frame);
                ((ImageView) convertView.findViewById(R.id.received_square_frame)).setImageResource(R.drawable.thumbnail_square_grey_frame);
                break;
        }

        // Loads the remote URL with a local file alongside, caches locally, and passes the
        // thumbnail_size dimension resource id for both sides. getLocalImagePath() must be
        // non-null because it feeds the File constructor.
        ImageLoader.with(getContext())
                .load(message.getImageUrl())
                .fromFile(new File(message.getLocalImagePath()))
                .setCacheLocally(true)
                .resize(R.dimen.thumbnail_size, R.dimen.thumbnail_size)
                .into(thumbnailView)
                .start();
    }

    private void bindSentMedia(View convertView, Message message) {
        ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.sent_thumbnail_image_view);
        convertView.findViewById(R.id.sent_thumbnail_container).setVisibility(View.VISIBLE);

        ImageLoader.with(getContext())
                .load(message.getImageUrl())
                .fromFile(new File(message.getLocalImagePath()))
                .setCacheLocally(true)
                .resize(R.dimen.thumbnail_size, R.dimen.thumbnail_size)
                .into(thumbnailView)
                .start();

        switch (theme) {
            case 0:
                ((ImageView) convertView.findViewById(R.id.sent_rounded_frame)).setImageResource(R.drawable.thumbnail_rounded_white_frame);
                ((ImageView) convertView.findViewById(R.id.sent_square_frame)).setImageResource(R.drawable.thumbnail_square_white_frame);
                break;
            case 1:
                ((ImageView) convertView.findViewById(R.id.sent_rounded_frame)).setImageResource(R.drawable.thumbnail_rounded_grey_frame);
                ((ImageView) convertView.findViewById(R.id.sent_square_frame)).setImageResource(R.drawable.thumbnail_square_grey_frame);
                break;
        }

        // The bar appears only for progress strictly between 0 and 100, so 0 and 100 both leave it
        // hidden.
        if (message.getUploadProgress() > 0
                && message.getUploadProgress() < 100) {
            ProgressBar uploadProgress = (ProgressBar) convertView.findViewById(R.id.upload_progress);
            uploadProgress.setVisibility(View.VISIBLE);
            // getMax() / 100 is integer division done first: with a max of 1000 and progress 40
            // the bar is set to 10 * 40 = 400.
            uploadProgress.setProgress(uploadProgress.getMax() / 100 * message.getUploadProgress());
        }

        // type 3: the message could not be sent
        if (message.getStatus() == 3) {
            convertView.findViewById(R.id.not_sent_video_view).setVisibility(View.VISIBLE);
        }
    }

    private void bindTime(View convertView, int position) {
        int textColorRes = theme == 0 ? R.color.main_grey : R.color.white;

        TextView timeTextView = (TextView) convertView.findViewById(R.id.time_text_view);
        timeTextView.setTextColor(getContext().getResources().getColor(textColorRes));

        if (!isGapOverFiveMinutes(position)) {
            timeTextView.setVisibility(View.GONE);
        } else {
            Message message = getItem(position);
            String date = dateFormat.format(message.getTime());
            String time = timeFormat.format(message.getTime());
            timeTextView.setVisibility(View.VISIBLE);
            // The date and time strings fill the message_time_format resource and the result is
            // parsed as HTML, so that string can carry markup.
            timeTextView.setText(Html.fromHtml(getContext().getString(R.string.message_time_format, date, time)));
        }
    }

    /**
     * Position 0 always gets a header. Otherwise the millisecond gap to the previous item must
     * exceed 300000 (five minutes): a gap of 299000 hides the header and 301000 shows it. A
     * message older than the one before it gives a negative gap and no header.
     */
    private boolean isGapOverFiveMinutes(int position) {
        if (position != 0) {
            Message currentMessage = getItem(position);
            Message previousMessage = getItem(position - 1);
            long difference = currentMessage.getTime().getTime() - previousMessage.getTime().getTime();
            return difference > 300000L;
        }

        return true;
    }
}
