/*
 * Crop tool in the editor: onInit lists aspect options 1 to 9, onReady copies the committed
 * cropState into cropBackup, and aspect picks change only that backup and the CropView. onBuild
 * makes the backup the committed state, writes the view's normalized rectangle into it and pushes
 * it to history under "crop"; onReset restores the defaults. onReady must run before onItemChanged
 * or onBuild, because both use cropBackup.
 */
package com.pridatix.camera;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

public final class CropWidget extends WidgetBase {
    public CropParams cropState;
    public CropParams cropBackup;
    public CropView cropView;
    /**
     * Indexed by option id, which equals the index: id 3 gives 1.0 (1:1), 4 gives 0.75 (3:4), 9
     * gives 1.7777778 (16:9).
     */
    public static final float[] ASPECT_RATIOS = {0.0f, 0.0f, 100.0f, 1.0f, 0.75f, 1.3333334f, 0.6666667f, 1.5f, 0.5625f, 1.7777778f};

    public CropWidget(EditToolsController controller) {
        super(controller);
    }

    @Override
    public final void onInit() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Option(1, R.drawable.ic_crop_free, R.string.crop_free));
        arrayList.add(new Option(2, R.drawable.ic_crop_original, R.string.crop_original));
        arrayList.add(new Option(3, R.drawable.ic_crop_1_1, R.string.crop_1_1));
        arrayList.add(new Option(4, R.drawable.ic_crop_3_4, R.string.crop_3_4));
        arrayList.add(new Option(5, R.drawable.ic_crop_4_3, R.string.crop_4_3));
        arrayList.add(new Option(6, R.drawable.ic_crop_2_3, R.string.crop_2_3));
        arrayList.add(new Option(7, R.drawable.ic_crop_3_2, R.string.crop_3_2));
        arrayList.add(new Option(8, R.drawable.ic_crop_9_16, R.string.crop_9_16));
        arrayList.add(new Option(9, R.drawable.ic_crop_16_9, R.string.crop_16_9));
        ItemData itemData = new ItemData(arrayList);
        this.items.add(itemData);
    }

    @Override
    public final void onReady() {
        // Works on a copy, so aspect changes made before the build leave cropState untouched.
        this.cropBackup = new CropParams(this.cropState);
    }

    @Override
    public final void refresh() {
        super.refresh();
        EditToolsController controller = this.host;
        EditActivity editActivity = controller.lastActivity;
        int imageWidth = editActivity.imageWidth;
        int imageHeight = editActivity.imageHeight;
        this.cropView.setImgAspect(((float) imageWidth) / ((float) imageHeight));
        this.cropView.setRenderControl(controller.host);
        this.cropView.setCropAspect(ASPECT_RATIOS[this.cropState.aspect]);
        this.cropView.setCropVisible(true);
    }

    @Override
    public final void onClose() {
        super.onClose();
        this.cropView.setCropVisible(false);
    }

    @Override
    public final void onBuild() {
        // The backup object itself becomes cropState, with no copy, so both fields share one
        // instance until the next onReady; this runs even when the crop below is ignored, so an
        // aspect change is still committed.
        this.cropState = this.cropBackup;
        RectF normalizedCrop = this.cropView.getNormalizedCrop();
        // Only a non-empty crop smaller than the whole image is applied
        if (!normalizedCrop.isEmpty() && !(normalizedCrop.width() * normalizedCrop.height() >= 1.0f)) {
            this.cropState.x = normalizedCrop.left;
            // Flips the vertical axis: with top 0.2 and height 0.5 the stored y is 0.3, measured
            // up from the image bottom.
            this.cropState.y = (1.0f - normalizedCrop.top) - normalizedCrop.height();
            this.cropState.w = normalizedCrop.width();
            this.cropState.h = normalizedCrop.height();
            this.history.push("crop", this.cropState);
            return;
        }
        Log.w("FuiWidgetCrop", "Ignoring crop " + normalizedCrop);
    }

    @Override
    public final void onReset() {
        this.cropState = new CropParams();
    }

    @Override
    public final int getSelectedOptionId() {
        return this.cropState.aspect;
    }

    @Override
    public final void onItemChanged(int aspect) {
        // Writes to the backup only, so getSelectedOptionId keeps reporting the committed aspect
        // until onBuild.
        this.cropBackup.aspect = aspect;
        this.cropView.setCropAspect(ASPECT_RATIOS[aspect]);
    }

    @Override
    public final void onAttach() {
    }
}
