/*
 * Shows a saved photo and lets the user share or delete it. onCreate reads the photo's content uri
 * and a preview file path from the launching intent's extras and shows the decoded preview. The
 * share button sends the uri through a chooser, the delete button opens a yes/no dialog, and
 * onChoice deletes the MediaStore entry and closes the screen when it is given true.
 */
package com.pridatix.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SavedPhotoActivity extends BaseActivity implements YesNoObserver {
    public Uri photoUri;

    public ImageView imageView;
    public Button deleteButton, shareButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.view_saved_photo);
        setupWindowInsets();

        setImageView(findViewById(R.id.imageView));
        deleteButton = bindButton(R.id.b_delete);
        shareButton = bindButton(R.id.b_share);

        // The intent must carry extras with a "uri" string; with no extras, or with a null uri
        // string, this line throws.
        Bundle extras = getIntent().getExtras();
        this.photoUri = Uri.parse(extras.getString("uri"));

        String previewPath = extras.getString("previewPath");
        // The preview is decoded from a file path, not from photoUri; if decoding fails the bitmap
        // is null and the drawable shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(previewPath, null);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        getImageView().setImageDrawable(drawable);
    }

    @Override
    public final void onChoice(boolean z) {
        if (z) {
            MediaUtils.deleteByUri(this, this.photoUri);
            finish();
        }
    }

    /**
     * Throws an uninitialized-property exception if the view has not been bound yet, that is,
     * before onCreate binds it.
     */
    private ImageView getImageView() {
        ImageView imageView = this.imageView;
        if (imageView != null) return imageView;
        Intrinsics.throwUninitializedPropertyAccessException("imageView");
        throw null;
    }

    private Button getShareButton() {
        Button shareButton = this.shareButton;
        if (shareButton != null) return shareButton;
        Intrinsics.throwUninitializedPropertyAccessException("bShare");
        throw null;
    }

    private Button getDeleteButton() {
        Button deleteButton = this.deleteButton;
        if (deleteButton != null) return deleteButton;
        Intrinsics.throwUninitializedPropertyAccessException("bDelete");
        throw null;
    }

    /**
     * Matches views by identity against the bound buttons, so clicks on any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == getShareButton()) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/jpeg");
            intent.putExtra("android.intent.extra.STREAM", this.photoUri);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
            logEvent("button", "share");
        } else if (view == getDeleteButton()) {
            YesNoDialog f = new YesNoDialog();
            f.messageResId = R.string.delete_photo;
            f.show(getSupportFragmentManager(), "dlgYesNo");
            logEvent("button", "delete");
        }
    }

    private void setImageView(ImageView imageView2) {
        Intrinsics.checkNotNullParameter(imageView2, "<set-?>");
        this.imageView = imageView2;
    }
}
