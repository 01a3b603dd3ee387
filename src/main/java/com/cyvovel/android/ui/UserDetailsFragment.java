package com.cyvovel.android.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.android.R;
import com.cyvovel.android.model.User;

/**
 * The gender and seeks screen. The first two buttons pick the user's gender, which then shows the
 * seeks question; the last two pick the seeks. The listener gets each choice.
 */
public class UserDetailsFragment extends Fragment {
    private static final int ANIMATION_DURATION = 400;
    private static final int SHOW_DELAY = 300;

    public interface Listener {
        /**
         * Carries the gender picked.
         */
        void onGenderPicked(String gender);

        /**
         * Carries the seeks picked.
         */
        void onSeeksPicked(String seeks);
    }

    private Listener listener;
    private Handler handler = new Handler();
    private View manButton;
    private View womanButton;
    TextHelper textHelper;
    View introView;
    View genderView;
    View seeksView;

    public UserDetailsFragment() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        introView = view.findViewById(R.id.user_details_intro);
        genderView = view.findViewById(R.id.user_details_gender);
        seeksView = view.findViewById(R.id.user_details_seeks);
        textHelper = new TextHelper((TextView) view.findViewById(R.id.gender_label));
        manButton = view.findViewById(R.id.gender_man_button);
        womanButton = view.findViewById(R.id.gender_woman_button);

        manButton.setOnClickListener(new ManButtonClickListener(this));
        womanButton.setOnClickListener(new WomanButtonClickListener(this));
        view.findViewById(R.id.seeks_men_button).setOnClickListener(new SeeksMenClickListener(this));
        view.findViewById(R.id.seeks_women_button).setOnClickListener(new SeeksWomenClickListener(this));

        handler.postDelayed(new ShowAnimationsRunnable(this), SHOW_DELAY);
        return view;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Shows the given gender as picked and goes on to the seeks question. A gender that is neither
     * male nor female leaves the choice to the user.
     */
    public void setGender(String gender) {
        manButton.setSelected(TextUtils.equals(gender, User.GENDER_MALE));
        womanButton.setSelected(TextUtils.equals(gender, User.GENDER_FEMALE));
        if (manButton.isSelected()) {
            handler.post(new ShowManTextRunnable(this));
        } else if (womanButton.isSelected()) {
            handler.post(new ShowWomanTextRunnable(this));
        } else {
            return;
        }
        handler.postDelayed(new ShowSeeksRunnable(this), SHOW_DELAY);
    }

    void pickMan() {
        listener.onGenderPicked(User.GENDER_MALE);
        setGender(User.GENDER_MALE);
    }

    void pickWoman() {
        listener.onGenderPicked(User.GENDER_FEMALE);
        setGender(User.GENDER_FEMALE);
    }

    void pickSeeksMen() {
        listener.onSeeksPicked(User.GENDER_MALE);
    }

    void pickSeeksWomen() {
        listener.onSeeksPicked(User.GENDER_FEMALE);
    }

    /**
     * Makes the view visible and slides it in from the right to its place.
     */
    void animateIn(View view) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(view.getLeft() + getResources().getDisplayMetrics().widthPixels, view.getLeft());
        animator.setDuration(ANIMATION_DURATION);
        if (view instanceof TextView) {
            animator.addUpdateListener(new TextViewXAnimator(this, (TextView) view));
        } else {
            animator.addUpdateListener(new ViewXAnimator(this, view));
        }
        handler.post(new StartAnimatorRunnable(this, animator));
    }

    /**
     * Sets the "I am a man/woman" text and slides it up into place.
     */
    class TextHelper {
        final TextView genderLabel;

        TextHelper(TextView genderLabel) {
            this.genderLabel = genderLabel;
        }

        void setGenderText(String gender) {
            genderLabel.setText(TextUtils.equals(gender, User.GENDER_MALE) ? R.string.i_am_a_man : R.string.i_am_a_woman);
            ValueAnimator animator = ValueAnimator.ofInt(genderLabel.getTop() + genderLabel.getHeight(), genderLabel.getTop());
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new TextViewYAnimator(UserDetailsFragment.this, genderLabel));
            handler.post(new StartAnimatorRunnable(UserDetailsFragment.this, animator));
        }
    }
}
