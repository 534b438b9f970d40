/*
 * Draws a crop rectangle over an image that the native renderer draws, and lets the user edit it.
 * draw() builds imageBounds from the view size, the image aspect and a shrink scale that leaves
 * room for the handles, and sends that scale to Edit.setView. When the view's shape changes, it
 * carries cropBounds across through normalized fractions. onTouchEvent moves or resizes cropBounds
 * inside imageBounds, either freely or at a fixed aspect. setImgAspect and setCropAspect clear
 * rectangles so the next draw rebuilds them, and setRenderControl must supply an EditActivity
 * before any render is requested.
 */
package com.pridatix.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CropView extends View {
    /**
     * Image area in view pixels; touch editing keeps cropBounds inside it, and normalizedCrop
     * holds cropBounds as fractions of it.
     */
    public final RectF imageBounds = new RectF();
    public final RectF cropBounds = new RectF();
    public final RectF normalizedCrop = new RectF();
    /**
     * Four segments of four floats each (top, right, bottom, left edge), refilled on every draw.
     */
    public final float[] lineVertices = new float[16];
    /**
     * Corner hit and draw areas in the order top-left, bottom-left, top-right, bottom-right.
     */
    public final RectF[] handles = new RectF[4];

    public int lineColor;
    public int dimColor;
    public float handleRadius;
    public float minMargin;
    public float strokeWidth;

    public float imageAspect;
    /**
     * Width/height ratio at the last draw; 0 forces the next draw to recompute the scale and
     * geometry.
     */
    public float lastViewAspect;

    /**
     * 0 means free crop; any other value is the width/height ratio the crop keeps.
     */
    public float cropAspect;
    /**
     * Bits set on touch down: 1 left, 2 right, 4 top, 8 bottom, 0x10 whole rectangle; 0 makes
     * moves do nothing.
     */
    public int dragMode;

    /**
     * Touch-down point and crop; each move applies the total offset from these instead of adding
     * up per-event steps.
     */
    public final PointF touchOrigin = new PointF(0, 0);
    public final RectF startCrop = new RectF();

    public float scale = 1;

    public Marker renderControl;
    public Edit edit;
    public final Paint paint = new Paint();


    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initResources(context);
    }


    public final void initResources(Context context) {
        for(int i = 0; i < 4; i++)
            handles[i] = new RectF();

        // With null, this depends on Edit's shared instance already existing, since get otherwise
        // dereferences the context.
        edit = Edit.get(null);

        minMargin = context.getResources().getDimension(R.dimen.cropMinMargin);
        handleRadius = context.getResources().getDimension(R.dimen.cropHandleRadius);
        strokeWidth = context.getResources().getDimension(R.dimen.cropStrokeWidth);
        lineColor = ContextCompat.getColor(context, R.color.cropLineColor);
        dimColor = ContextCompat.getColor(context, R.color.cropDimColor);

        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
    }


    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if(imageAspect <= 0f)
            return;

        // calculate the geometry
        final float
                width = getWidth(),
                height = getHeight();

        if(height <= 0)
            return;

        // True on the first draw and after setCropVisible(true), because lastViewAspect is 0 then.
        boolean viewAspectChanged = (lastViewAspect != (width / height));

        if(viewAspectChanged) {
            // preview crop on viewport
            RectF viewCrop = new RectF(0, 0, width, height);
            RectF imagePreview = new RectF(viewCrop);

            // fit image to view
            fitToAspect(imagePreview, imageAspect);

            // are the margins bigger than needed for rendering crop handles?
            float margin = handleRadius;
            // fitToAspect centres the image, so the right (or bottom) gap equals the opposite one,
            // and any shortfall below minMargin is added to handleRadius. Example: a 1000x500 view
            // and a 2.0 image leave a 0 px gap, so handleRadius 20 and minMargin 40 give a margin
            // of 60.
            if (width >= height) {
                float rightMargin = viewCrop.right - imagePreview.right;
                if (rightMargin < minMargin)
                    margin += minMargin - rightMargin;
            } else {
                // height is dominant
                float bottomMargin = viewCrop.bottom - imagePreview.bottom;
                if (bottomMargin < minMargin)
                    margin += minMargin - bottomMargin;
            }

            float maxSize = Math.max(width, height);
            // With that margin, scale = (1000 - 120) / 1000 = 0.88.
            this.scale = (maxSize - 2 * margin) / maxSize;

            edit.setView(Edit.VIEW_STYLE_CROP, scale);
            ((EditActivity)renderControl).requestRender();
        }


        if(imageBounds.isEmpty() || viewAspectChanged) {
            RectF normalizedCrop = this.normalizedCrop;

            // Must run before imageBounds is replaced, as it measures cropBounds against the old
            // image area.
            if(viewAspectChanged)
                normalizeCrop(normalizedCrop);

            // zoom out to keep crop area unchanged
            float scaledWidth = scale * width;
            float scaledHeight = scale * height;

            float offsetX = 0.5f * (width - scaledWidth);
            float offsetY = 0.5f * (height - scaledHeight);
            // Example: scale 0.88 on 1000x500 gives 880x440 offset by (60, 30), which is then
            // fitted to the image aspect.
            imageBounds.set(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);

            // fit image to aspect
            fitToAspect(imageBounds, imageAspect);

            if(viewAspectChanged) {
                // change cropBounds with respect to imageBounds
                cropBounds.set(imageBounds);

                // adjust crop area to keep it unchanged although it's smaller now
                if (!normalizedCrop.isEmpty()) {
                    cropBounds.left = imageBounds.left + imageBounds.width() * normalizedCrop.left;
                    cropBounds.right = cropBounds.left + imageBounds.width() * normalizedCrop.width();
                    cropBounds.top = imageBounds.top + imageBounds.height() * normalizedCrop.top;
                    cropBounds.bottom = cropBounds.top + imageBounds.height() * normalizedCrop.height();
                }
            }
        } // end calculate Geometry

        // are any initial crop values set?
        if(cropBounds.isEmpty()) {
            // initialize with imageBounds
            cropBounds.set(imageBounds);
            if(cropAspect != 0)
                fitToAspect(cropBounds, cropAspect);
        }

        // draw the geometry
        canvas.save();
        // Clipping out the crop makes drawColor dim only its surroundings; restore keeps the clip
        // off the lines and handles.
        canvas.clipOutRect(cropBounds);
        canvas.drawColor(dimColor);
        canvas.restore();

        final float
                l = cropBounds.left,
                t = cropBounds.top,
                r = cropBounds.right,
                b = cropBounds.bottom;

        // draw the outer boundary, all points are set
        float[] bounds = this.lineVertices;
        bounds[0] = l;
        bounds[1] = t;
        bounds[2] = r;
        bounds[3] = t;
        bounds[4] = r;
        bounds[5] = t;
        bounds[6] = r;
        bounds[7] = b;
        bounds[8] = r;
        bounds[9] = b;
        bounds[10] = l;
        bounds[11] = b;
        bounds[12] = l;
        bounds[13] = b;
        bounds[14] = l;
        bounds[15] = t;
        canvas.drawLines(this.lineVertices, this.paint);

        // delimit the crop handles
        this.handles[0].set(l, t, l, t);
        this.handles[1].set(l, b, l, b);
        this.handles[2].set(r, t, r, t);
        this.handles[3].set(r, b, r, b);

        // inset them
        for(int i=0; i<4; ++i)
            handles[i].inset(-handleRadius/2f, -handleRadius/2f);
        // draw them
        for(int i=0; i<4; ++i)
            canvas.drawOval(handles[i], paint);

        this.lastViewAspect = width / height;
    } // end draw()

    /**
     * Shrinks target in place to the given ratio, keeping the side that already fits, centring the
     * other and adding 0.5 to its new size. Example: 880x440 at 1.5 gives width 440*1.5+0.5 =
     * 660.5, with left moved by 109.75.
     */
    public static void fitToAspect(RectF target, float aspect) {
        float left = target.left;
        float top = target.top;
        float w = target.width();
        float h = target.height();
        float aspectImage = w / h;

        // find the dominant dimension
        if(aspect >= aspectImage) {
            float prevH = h;
            h = w / aspect + 0.5f;
            top += (prevH - h) / 2f;
        } else {
            float prevW = w;
            w = h * aspect + 0.5f;
            left += (prevW - w) / 2f;
        }

        target.set(left, top, left+w, top+h);
    }

    /**
     * Compares one coordinate only; the reach is twice the radius of a drawn handle.
     */
    public final boolean isNearEdge(float x, float edge) {
        return (Math.abs(x - edge) < handleRadius);
    }


    /**
     * Example: an image spanning 100..900 and a crop spanning 300..700 give left 0.25 and right
     * 0.75; out stays empty if either rectangle is empty.
     */
    public final void normalizeCrop(RectF out) {
        out.setEmpty();

        // both crop and image bounds must be set
        if(cropBounds.isEmpty() || imageBounds.isEmpty())
            return;

        out.left = (cropBounds.left - imageBounds.left) / imageBounds.width();
        out.right = out.left + (cropBounds.width() / imageBounds.width());
        out.top = (cropBounds.top - imageBounds.top) / imageBounds.height();
        out.bottom = out.top + (cropBounds.height() / imageBounds.height());
    }


    /**
     * Showing resets lastViewAspect so the next draw resends the crop scale; hiding sets the
     * native view back to normal style with scale 0.
     */
    public final void setCropVisible(boolean visible) {
        if (visible) {
            this.lastViewAspect = 0;
            bringToFront();
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            // restore original view (without a defined crop)
            this.edit.setView(Edit.VIEW_STYLE_NORMAL, 0);
        }
        ((EditActivity)renderControl).requestRender();
    }


    public RectF getNormalizedCrop() {
        RectF out = new RectF();
        normalizeCrop(out);
        return out;
    }


    /**
     * Always consumes the event; a crop that has not been laid out yet ignores touches.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if(cropBounds.isEmpty())
            return true;

        float x = event.getX();
        float y = event.getY();

        float dx = x - touchOrigin.x;
        float dy = y - touchOrigin.y;

        float minCropSize = 2*handleRadius;

        RectF bounds = this.imageBounds;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // find out which part of shape is being drag
                {
                    // Left wins over right and top over bottom on a small crop, and corner drags
                    // combine bits (left+top = 5); a whole-rectangle move needs a touch inside
                    // that is near no edge.
                    dragMode = 0;

                    // check edges
                    if (isNearEdge(x, cropBounds.left)) dragMode |= 1;
                    else
                    if(isNearEdge(x, cropBounds.right)) dragMode |= 2;

                    if (isNearEdge(y, cropBounds.top)) dragMode |= 4;
                    else
                    if(isNearEdge(y, cropBounds.bottom)) dragMode |= 8;

                    // check inside
                    if(dragMode == 0 && (cropBounds.contains(x, y)))
                        dragMode |= 0x10;

                    this.touchOrigin.set(x, y);
                    this.startCrop.set(cropBounds);
                }
                break;

            case MotionEvent.ACTION_UP:
                dragMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if(dragMode != 0) {
                    RectF crop = this.cropBounds;

                    // move the whole crop object?
                    if((dragMode & 0x10) != 0) {
                        // The offset crop is pushed back by its overshoot on each axis, keeping
                        // its size.
                        crop.set(startCrop);
                        crop.offset(dx, dy);

                        if(!bounds.contains(crop)) {
                            float offsetX = 0;
                            float offsetY = 0;

                            if (crop.left < bounds.left) offsetX = bounds.left - crop.left;
                            else if(crop.right > bounds.right) offsetX = bounds.right - crop.right;

                            if (crop.top < bounds.top) offsetY = bounds.top - crop.top;
                            else if(crop.bottom > bounds.bottom) offsetY = bounds.bottom - crop.bottom;

                            crop.offset(offsetX, offsetY);
                        }
                    } else if(cropAspect == 0) {
                        // free crop, no aspect to preserve
                        if((dragMode & 1) != 0)
                            crop.left = MediaUtils.clamp(this.startCrop.left + dx, bounds.left, this.startCrop.right - minCropSize);
                        else if((dragMode & 2) != 0)
                            crop.right = MediaUtils.clamp(this.startCrop.right + dx, this.startCrop.left + minCropSize, bounds.right);


                        // Each grabbed edge is limited by the image edge and by staying
                        // minCropSize from the opposite edge of startCrop.
                        if ((dragMode & 4) != 0)
                            crop.top = MediaUtils.clamp(this.startCrop.top + dy, bounds.top, this.startCrop.bottom - minCropSize);
                        else if ((dragMode & 8) != 0)
                            crop.bottom = MediaUtils.clamp(this.startCrop.bottom + dy, this.startCrop.top + minCropSize, bounds.bottom);
                    } else {

                        // resize the crop and preserve aspect at the same time
                        float left = startCrop.left;
                        // Only the four corner drags resize; the width follows dx, the height is
                        // derived from it, and dy is ignored.
                        float top = startCrop.top;
                        float w = startCrop.width();
                        float h = startCrop.height();

                        // 0x0a is right+bottom, so the top-left corner stays fixed. Example:
                        // aspect 1.5, start 300x200, dx 30 gives 330x220.
                        if(dragMode == 0x0a) {
                            // bottom-right
                            w += dx;
                            h = w / this.cropAspect;

                        } else if(dragMode == 0x09) {
                            // bottom-left
                            left += dx;
                            w -= dx;
                            h = w / this.cropAspect;
                        } else if(dragMode == 0x06) {
                            // top-right
                            w += dx;
                            top -= dx / this.cropAspect;
                            h = w / this.cropAspect;
                        } else if(dragMode == 0x05) {
                            // topleft
                            left += dx;
                            top += dx / this.cropAspect;
                            w -= dx;
                            h = w / this.cropAspect;
                        }

                        crop.set(left, top, left + w, top + h);

                        // Each overshoot trims the size at the same aspect; left or top shifts by
                        // the trimmed amount when that edge is dragged, so the opposite corner
                        // stays put.
                        if(!bounds.contains(crop)) {
                            if(left < bounds.left) {
                                float diff = bounds.left - left;
                                left += diff;
                                w -= diff;
                                h = w / this.cropAspect;

                                if((dragMode & 4) != 0) top += diff / this.cropAspect;
                            }

                            if(top < bounds.top) {
                                float diff = bounds.top - top;
                                top += diff;
                                h -= diff;
                                w = h * this.cropAspect;

                                if((dragMode & 1) != 0) left += diff * this.cropAspect;
                            }

                            if(left + w > bounds.right) {
                                float diff = left + w - bounds.right;
                                w -= diff;
                                h = w / this.cropAspect;

                                if((dragMode & 4) != 0) top += diff / this.cropAspect;
                            }

                            if(top + h > bounds.bottom) {
                                float diff = top + h - bounds.bottom;
                                h -= diff;
                                w = h * this.cropAspect;

                                if((dragMode & 1) != 0) left += diff * this.cropAspect;
                            }

                        } // end bounds

                        // prevent crop bounds from getting too small
                        if(w < minCropSize || h < minCropSize) {
                            // fit crop bounds to actual shape aspect
                            float minW = Math.max(minCropSize, this.cropAspect * minCropSize);
                            // Both sides reach at least minCropSize: minCropSize 40 at aspect 0.5
                            // gives 40x80. Dragged left or top edges move outward so the fixed
                            // corner stays put.
                            float minH = minW / this.cropAspect;

                            if((dragMode & 1) != 0) left -= minW - w;
                            if((dragMode & 4) != 0) top -= minH - h;

                            w = minW;
                            h = minH;
                        }

                        crop.set(left, top, left + w, top + h);
                    }

                    invalidate();
                } // end crop move
                break;
        } // end switch action

        return true;
    }


    public void setCropAspect(final float aspect) {
        this.cropAspect = aspect;

        // special case - use original aspect
        if(aspect == 100) {
            this.cropAspect = this.imageAspect;
        }

        cropBounds.setEmpty();
        invalidate();
    }


    public void setImgAspect(final float imageAspect) {
        this.imageAspect = imageAspect;

        // Clearing both makes the next draw rebuild the image area and a fresh crop.
        this.imageBounds.setEmpty();
        this.cropBounds.setEmpty();
        invalidate();
    }


    /**
     * Must be an EditActivity, because draw and setCropVisible cast it in order to request
     * renders.
     */
    public void setRenderControl(final Marker renderControl) {
        this.renderControl = renderControl;
    }
}
