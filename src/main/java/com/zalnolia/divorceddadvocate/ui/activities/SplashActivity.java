/*
 * Shows the splash layout and fades in the loading image. When the fade-in ends, it starts
 * MainActivity in a fresh task and finishes. Back is ignored, so the end of the animation is the
 * only path onward shown here.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnolia.divorceddadvocate.R;

public final class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        startAnimating();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPause clears the animations on both views and turns off the pending transition
        // animation.
        findViewById(R.id.splash).clearAnimation();
        findViewById(R.id.loading_image).clearAnimation();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    private final void loadMain() {
        Intent intent = MainActivity.Companion.newIntent(this);
        // NEW_TASK together with CLEAR_TASK clears the existing task before MainActivity starts,
        // so this splash is not left beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    private final void startAnimating() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        findViewById(R.id.loading_image).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next screen loads only when the fade-in finishes, so the animation's length
                // sets how long the splash stays.
                loadMain();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }
        });
    }
}
