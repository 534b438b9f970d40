/*
 * Editing tool offering a fixed set of sketch styles as a recycler list with thumbnails, plus one
 * slider for strength. The static list holds the style ids, and list positions are 1-based, so
 * position p maps to element p-1. Edits go to pending, which onReady copies from current and
 * onBuild commits back. Each change is written to history, and the first style pick pushes a new
 * history entry whose index is kept in activeIndex.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public final class SketchEffect extends WidgetBase
{
    public EditState current;
    public EditState pending;

    /**
     * Shared by all instances and filled once when the class loads, in the order the ids are
     * added.
     */
    public static final ArrayList sketchIds = new ArrayList();

    public static void addSketch(int id) {
        SketchId sketchId = new SketchId();
        sketchId.sketchId = id;
        sketchIds.add(sketchId);
    }

    static {
        addSketch(10);
        addSketch(20);
        addSketch(30);
        addSketch(40);
        addSketch(41);
        addSketch(50);
        addSketch(51);
        addSketch(60);
        addSketch(61);
        addSketch(70);
        addSketch(71);
    }

    public SketchEffect(EditToolsController tools) {
        super(tools);
    }

    @Override public void onInit()
    {
        int n = sketchIds.size();
        // Item numbers start at 1 to match the pos-1 and idx-1 lookups in showItems and
        // getThumbnail.
        for (int j = 1; j <= n; j++) {
            SketchId id = (SketchId) (sketchIds.get(j - 1));
            ItemData fti = new ItemData("", j);
            items.add(fti);
        }
    }

    @Override public void onAttach()
    {
        history.set(current);
    }

    @Override public int getTitleRes()
    {
        return R.string.sketch_title;
    }

    @Override public boolean isRecyclerMode()
    {
        return true;
    }

    @Override public Bitmap getThumbnail(int idx)
    {
        SketchId id = (SketchId) (sketchIds.get(idx-1));
        // The id is zero-padded to two digits, e.g. 41 gives sketch_thumb_41; a missing drawable
        // gives resId 0 and a null thumbnail.
        String name = String.format("sketch_thumb_%02d", id.sketchId);
        int resId = getRes().getIdentifier(name, "drawable", host.editActivity.getPackageName());
        if (resId > 0)
            return BitmapFactory.decodeResource(getRes(), resId);
        return null;
    }

    @Override public void onReady() {
        pending = new EditState(current);
    }

    @Override public void onBuild()
    {
        current = pending;
    }

    @Override public int getSeekProgress(int i)
    {
        // The slider runs in steps of 1/10000 of the 0..1 range; onSeekProgress divides by the
        // same 10000.
        return (int) (inverseLerp(current.val, 0, 1) * 10000f);
    }

    @Override public void onSeekProgress(int id, int progress)
    {
        // Only pending changes here; current keeps its committed value until onBuild.
        pending.val = lerp(progress / 10000f, 0, 1);
        history.set(pending);
    }

    @Override public void showItems(int pos)
    {
        super.showItems(pos);
        SketchId id = (SketchId) (sketchIds.get(pos-1));
        pending.id = id.sketchId;
        // The first pick pushes a history entry and keeps its index; later picks overwrite that
        // entry, so style changes do not stack.
        if (activeIndex < 0) {
            activeIndex = history.push("sketchpro", pending);
        } else {
            history.set(pending);
        }
        host.host.updatePreview();
    }

    @Override public void onReset()
    {
        // Reset replaces current with defaults; pending keeps its old value until the next onReady
        // copies current.
        current = new EditState();
    }
}
