/*
 * Sends the home screen's four buttons through one click handler and runs the in-app review across
 * two resumes. onCreate binds the buttons and creates the ReviewManager before any onResume can
 * use it. Once a save is recorded, a resume with no ReviewInfo asks for one, and a later resume
 * that finds reviewInfo set launches it and clears the field, so each ReviewInfo is launched at
 * most once.
 */
package com.pridatix.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Home screen: opens the camera, the photo or video gallery ("mediaType" 0 or 1) and the popup
 * menu. Once media has been saved ("saves" in the user data), a review is requested on resume and
 * launched on a later resume.
 */
public final class MainActivity extends BaseActivity {
    public ReviewInfo reviewInfo;
    public ReviewManager reviewManager;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        setupWindowInsets();
        bindButton(R.id.cameraButton);
        bindButton(R.id.photoButton);
        bindButton(R.id.videoButton);
        bindButton(R.id.menuButton);
        reviewManager = ReviewManagerFactory.create(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A missing saves key reads as 0, so nothing review-related happens until the first save
        // is counted.
        if (((SharedPreferences) getUserData().holder).getInt("saves", 0) == 0) {
            return;
        }
        if (reviewInfo == null) {
            // If the request never yields a ReviewInfo, reviewInfo stays null and the next resume
            // simply requests again.
            reviewManager.requestReviewFlow().addOnCompleteListener(new MainActivityCallback(this, 1));
        } else {
            reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(new MainActivityCallback(this, 0));
            // A ReviewInfo serves one launch.
            reviewInfo = null;
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menuButton) {
            PopupMenu menu = new PopupMenu(this, view);
            menu.inflate(R.menu.main_menu);
            menu.setOnMenuItemClickListener(new MenuClickListener(this));
            menu.show();
        } else if (id == R.id.cameraButton) {
            startActivity(new Intent(this, CamActivity.class));
        } else {
            // Any other id opens the gallery: the video button sends mediaType 1 and the photo
            // button 0.
            startActivity(new Intent(this, GalleryActivity.class).putExtra("mediaType", id == R.id.videoButton ? 1 : 0));
        }
    }
}
