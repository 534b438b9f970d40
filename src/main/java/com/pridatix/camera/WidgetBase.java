/*
 * Base for an editing tool whose controls are built twice, once for each panel variant keyed by
 * the Boolean values of BOOLEAN_VALUES, into the view groups the host controller keeps in
 * tabPanels. layoutThumbnails fills each variant with one entry per item, either through a
 * FilterAdapter on a RecyclerView or as a row of buttons whose clicks arrive at onClick. A click
 * opens the item through showItems, which builds controls according to item.type and then swaps
 * the item rows for the control frames through updatePanelVisibility. closeItem reverses this and
 * sets selectedId back to 0, while subclasses react through the abstract callbacks and the
 * overridable getters.
 */
package com.pridatix.camera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class WidgetBase implements View.OnClickListener, ThumbnailSource {

	// Keys of the two panel variants: false is the horizontal one, true the rotated one.
	public static final ArrayList BOOLEAN_VALUES = new ArrayList<>(2);

	/**
	 * The default preselects option 1 when a type 2 item opens; a value of 0 or less preselects
	 * nothing.
	 */
	public int getSelectedOptionId() {
		return 1;
	}

	/**
	 * Start position for the seek bar of the given item id, on the 0 to 10000 scale that
	 * buildSeekPanel sets.
	 */
	public int getSeekProgress(int param) {
		return 0;
	}

	/**
	 * Zero means refresh shows no title.
	 */
	public int getTitleRes() {
		return 0;
	}

	/**
	 * onInit runs from the constructor; onBuild runs when closeItem creates; onAttach runs when
	 * closeItem runs with activeIndex at 0 or more; onReady runs at the end of showItems; onReset
	 * runs from refresh.
	 */
	public abstract void onInit();
	public abstract void onAttach();
	public abstract void onReady();
	public abstract void onReset();
	public abstract void onBuild();

	public void onSeekProgress(int itemId, int progress) {}

	/**
	 * GONE rather than INVISIBLE, so hidden panels take no layout space.
	 */
	public static int visibilityOf(boolean visible) {
		return visible ? View.VISIBLE : View.GONE;
	}

	/**
	 * Maps a fraction onto the range: lerp(0.25, 10, 30) = 20 * 0.25 + 10 = 15.
	 */
	public static float lerp(float from, float min, float max) {
		return (max - min) * from + min;
	}

	/**
	 * Inverse of lerp: inverseLerp(15, 10, 30) = 5 / 20 = 0.25. With min equal to max the float
	 * division yields infinity or NaN.
	 */
	public static float inverseLerp(float from, float min, float max) {
		return (from - min) / (max - min);
	}

	public final EditToolsController host;
	public final Edit history;
	/**
	 * viewItems maps each item button to its ItemData for onClick. itemsById is keyed by item id,
	 * filled by layoutThumbnails and read by showItems, closeItem and updateSelection.
	 */
	public final HashMap viewItems = new HashMap<>();
	public final HashMap itemsById = new HashMap<>();
	public final ArrayList items = new ArrayList<>();
	/**
	 * Hold the seek bars (one per variant key) and the labels of the open item; clearViews empties
	 * both.
	 */
	public final HashMap seekBars = new HashMap<>(2);
	public final ArrayList labels = new ArrayList<>(2);
	/**
	 * Map option buttons and option ids to their Option while a type 2 or 3 item is open;
	 * clearMaps empties them.
	 */
	public final HashMap viewOptions = new HashMap<>();
	public final HashMap optionsById = new HashMap<>();
	/**
	 * Holds one option-id-to-button map per variant, created in the constructor; clearMaps empties
	 * the inner maps but keeps both.
	 */
	public final HashMap buttonViews = new HashMap<>(2);
	public final HashMap layoutManagers = new HashMap<>(2);
	/**
	 * Filled lazily by layoutThumbnails with one FilterAdapter per variant, and emptied by
	 * onClose.
	 */
	public final HashMap adapters = new HashMap<>(2);

	/**
	 * How far the item row (overflow) or the option row (overflowRange) is wider than
	 * availableWidth; the value is negative when the row fits.
	 */
	public int overflow = 0;
	public int overflowRange = 0;
	/**
	 * 0 means no item is open. onClick only opens an item while it is 0, and closeItem resets it.
	 */
	public int selectedId = 0;
	/**
	 * -1 means no edit is active. onClose pops history, and closeItem calls onAttach, only when it
	 * is 0 or more.
	 */
	public int activeIndex = -1;
	/**
	 * hasPending is set when closeItem creates, and it keeps onClose from popping history. locked
	 * makes onClick ignore clicks and is passed to setToolsLocked by showItems.
	 */
	public boolean hasPending;
	public boolean locked;
	public boolean pendingFlag = false;

	/**
	 * Every control built for the open item; clearViews empties it.
	 */
	public final ArrayList allViews = new ArrayList<>();

	/**
	 * Its holder is used as an LruCache of thumbnails, shared by both FilterAdapters and evicted
	 * on each recycler layout and in onClose.
	 */
	public final PrefsAnimHolder bitmapCache = new PrefsAnimHolder(10);
	public final PanelTouchListener touchListener = new PanelTouchListener(this);
	public final PanelClickListener clickListener = new PanelClickListener(this);
	public final ProgressListener seekListener = new ProgressListener(this);

	static {
		// The order false then true is the order in which every per-variant loop builds.
		BOOLEAN_VALUES.add(Boolean.FALSE);
		BOOLEAN_VALUES.add(Boolean.TRUE);
	}

	public WidgetBase(EditToolsController controller) {
		host = controller;
		buttonViews.put(Boolean.FALSE, new HashMap<>());
		buttonViews.put(Boolean.TRUE, new HashMap<>());
		// The rotated variant lists vertically with reverse layout.
		layoutManagers.put(Boolean.FALSE, new LinearLayoutManager(controller.editActivity, LinearLayoutManager.HORIZONTAL, false));
		layoutManagers.put(Boolean.TRUE, new LinearLayoutManager(controller.editActivity, LinearLayoutManager.VERTICAL, true));
		history = Edit.get(controller.editActivity);
		// Subclass overrides of onInit run here, before the subclass's own field initialisers, so
		// they must not rely on those fields.
		onInit();
	}

	/**
	 * Recycler panels drop both adapters and all cached thumbnails, so the next layoutThumbnails
	 * creates new adapters. When activeIndex is 0 or more and closeItem has not set hasPending,
	 * the last history entry is popped.
	 */
	public void onClose() {
		if (isRecyclerMode()) {
			adapters.clear();
			((LruCache) bitmapCache.holder).evictAll();
		}
		if (activeIndex >= 0 && !hasPending) {
			history.pop();
		}
	}

	/**
	 * Every label of the open item gets the same text.
	 */
	public final void setLabelsText(int textRes) {
		Resources res = host.editActivity.getResources();
		Iterator iter = labels.iterator();
		while (iter.hasNext()) {
			((TextView)iter.next()).setText(res.getText(textRes));
		}
	}

	/**
	 * Acts only while the open item, found through selectedId, is type 2. In both variants the
	 * button of optionId is selected and every other option button is unselected, so every option
	 * of the item must have a button in both variant maps.
	 */
	public final void updateSelection(int optionId) {
		ItemData item = (ItemData)itemsById.get(selectedId);
		if (item != null && item.type == 2) {
			Boolean rotated = false;
			Iterator iter = item.items.iterator();
			while (iter.hasNext()) {
				Option option = (Option)iter.next();
				((View)((HashMap)buttonViews.get(rotated)).get(option.id)).setSelected((option.id == optionId));
				((View)((HashMap)buttonViews.get(true)).get(option.id)).setSelected((option.id == optionId));
			}
		}
	}

	/**
	 * Leaves viewItems and itemsById untouched, so item buttons still resolve in onClick.
	 */
	public final void clearMaps() {
		viewOptions.clear();
		optionsById.clear();
		Iterator iter = BOOLEAN_VALUES.iterator();
		while (iter.hasNext()) {
			((HashMap)buttonViews.get(iter.next())).clear();
		}
	}

	/**
	 * Labels are blanked before the list is dropped, because the label views themselves stay in
	 * the layout.
	 */
	public final void clearViews() {
		seekBars.clear();
		Iterator iter = labels.iterator();
		while (iter.hasNext()) {
			((TextView)iter.next()).setText("");
		}
		labels.clear();
		allViews.clear();
	}

	/**
	 * With create, onBuild runs and hasPending is set, so a later onClose keeps the history entry.
	 * Otherwise, when an edit is active, a recycler panel can clear the highlight in both
	 * adapters, onAttach runs and the preview can refresh. Either way the item rows come back.
	 */
	public final void closeItem(int itemId, boolean create, boolean clearHighlight, boolean refreshPreview) {
		clearViews();
		if (create) {
			onBuild();
			hasPending = true;
		} else if (activeIndex >= 0) {
			if (isRecyclerMode() && clearHighlight) {
				// Drop the highlighted entry in both adapters
				FilterAdapter adapter = (FilterAdapter)adapters.get(false);
				adapter.selectedPosition = -1;
				adapter.notifyDataSetChanged();
				FilterAdapter rotatedAdapter = (FilterAdapter)adapters.get(true);
				rotatedAdapter.selectedPosition = -1;
				rotatedAdapter.notifyDataSetChanged();
			}
			onAttach();
			if (refreshPreview) {
				host.host.updatePreview();
			}
		}

		// itemId must be in itemsById, since with visible false item.type is read without a null
		// check.
		updatePanelVisibility((ItemData)itemsById.get(itemId), false);

		// Exactly one item means refresh opened it directly under the same test, so closing it
		// closes the whole tool.
		if (items.size() <= 1 && !isEmpty()) {
			onClose();
			host.closeActiveTool(false);
		}
		// Reset last, so onClick can open another item afterwards.
		selectedId = 0;
	}

	/**
	 * Clears the active edit and lets the subclass reset. It then switches each variant between
	 * the recycler list and the scroll panel. A single-item tool is opened at once with
	 * showItems(1), which needs that item's id to be 1 and already in itemsById.
	 */
	public void refresh() {
		activeIndex = -1;
		hasPending = false;
		onReset();
		Iterator iter = BOOLEAN_VALUES.iterator();
		while (iter.hasNext()) {
			Boolean widget = (Boolean)iter.next();
			((EditPanelViews) host.tabPanels.get(widget)).recyclerList.setVisibility(visibilityOf(isRecyclerMode()));
			((EditPanelViews) host.tabPanels.get(widget)).altScrollPanel.setVisibility(visibilityOf(!isRecyclerMode()));
		}
		if (items.size() <= 1 && !isEmpty()) {
			showItems(1);
		}
		int titleRes = getTitleRes();
		if (titleRes != 0) {
			EditActivity activity = host.lastActivity;
			activity.showTitle(activity.getResources().getString(titleRes), false);
		}
	}


	/**
	 * True for RecyclerPanel subclasses; throughout the class it selects the adapter path over the
	 * button row.
	 */
	public boolean isRecyclerMode() {
		return (this instanceof RecyclerPanel);
	}

	/**
	 * 0 for FilterPanel; otherwise the recycler or plain panel height dimension, rounded to
	 * pixels.
	 */
	public final int getMarginPx() {
		return (this instanceof FilterPanel) ? 0 : (isRecyclerMode() ? Math.round(getRes().getDimension(R.dimen.recycler_panel_height)) : Math.round(getRes().getDimension(R.dimen.panel_height)));
	}

	public final LayoutInflater getInflater() {
		return host.editActivity.getLayoutInflater();
	}

	/**
	 * Traced: with visible true for a type 1 item outside FilterPanel, the label frame and button
	 * frame show and both rows are hidden. For a type 2 item the option row stays visible in place
	 * of the label frame. With visible false both frames hide and both rows show.
	 */
	public final void updatePanelVisibility(ItemData item, boolean visible) {
		boolean optionRow = visible && item.type == 2;
		// The label frame is only shown for non-option items outside the filter panel
		boolean second = (!optionRow && !(this instanceof FilterPanel)) ? visible : false;
		// altButtonRow still holds the option buttons from showItems, so the item rows are rebuilt
		// in both variants when an option-row item closes.
		if (!visible && item.type == 2) {
			clearMaps();
			layoutThumbnails(false);
			layoutThumbnails(true);
		}
		int size = BOOLEAN_VALUES.size();
		for (int i = 0; i < size; i++) {
			Boolean item1 = (Boolean)BOOLEAN_VALUES.get(i);
			((EditPanelViews) host.tabPanels.get(item1)).altButtonFrame.setVisibility(visibilityOf(second));
			((EditPanelViews) host.tabPanels.get(item1)).buttonFrame.setVisibility(visibilityOf(visible));
			((EditPanelViews) host.tabPanels.get(item1)).buttonRow.setVisibility(visibilityOf(!visible));
			((EditPanelViews) host.tabPanels.get(item1)).altButtonRow.setVisibility(visibilityOf(!visible || optionRow));
		}
	}


	/**
	 * Builds the controls of a type 3 item into the variant's buttonFrame: one button per option,
	 * then cancel and done. Each option button is registered in viewOptions, optionsById, the
	 * variant's buttonViews map and allViews.
	 */
	public final void buildOptionPanel(ItemData item, boolean alt) {
		pendingFlag = false;
		overflowRange = 0;

		ViewGroup container = ((EditPanelViews) host.tabPanels.get(alt)).buttonFrame;
		container.removeAllViews();

		RelativeLayout root = (RelativeLayout) getInflater().inflate(R.layout.panel_options, container, false);
		// In the rotated variant the root turns 270 degrees and each button 90 more, so buttons
		// end at 360 and read upright.
		root.setRotation(alt ? 270.0F : 0.0F);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.getLayoutParams();
		lp.width = host.availableWidth;
		root.setLayoutParams(lp);

		LinearLayout row = root.findViewById(R.id.option_row);
		Iterator iterator = item.items.iterator();
		while (iterator.hasNext()) {
			Option option = (Option)iterator.next();
			int res = option.iconRes;
			int id = option.id;
			// An icon id of 0 or less falls back to the default option icon.
			if (res <= 0) {
				res = R.drawable.ic_option_default;
			}
			Drawable icon = ResourcesCompat.getDrawable(getRes(), res, null);
			Button btn = (Button)getInflater().inflate(R.layout.tool_button, row, false);
			btn.setBackground(icon);
			MediaUtils.tintButton(host.editActivity, btn);
			btn.setRotation(alt ? 90.0F : 0.0F);
			btn.setOnClickListener(clickListener);
			LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams)btn.getLayoutParams();
			int margin = Math.round(getRes().getDimension(R.dimen.option_margin));
			if (alt) {
				btnLp.topMargin = margin;
				btnLp.bottomMargin = margin;
			} else {
				btnLp.leftMargin = margin;
				btnLp.rightMargin = margin;
			}
			btn.setLayoutParams(btnLp);
			row.addView(btn);
			viewOptions.put(btn, option);
			optionsById.put(id, option);
			((HashMap)buttonViews.get(alt)).put(id, btn);
			allViews.add(btn);
		}

		Button minusBtn = root.findViewById(R.id.button_cancel);
		Button plusBtn = root.findViewById(R.id.button_done);
		float rot = alt ? 90.0F : 0.0F;
		minusBtn.setRotation(rot);
		plusBtn.setRotation(alt ? 90.0F : 0.0F);
		minusBtn.setOnClickListener(clickListener);
		plusBtn.setOnClickListener(clickListener);

		container.addView(root);
		allViews.add(minusBtn);
		allViews.add(plusBtn);
	}

	public final void buildSeekPanel(ItemData item, boolean alt) {
		ViewGroup container = ((EditPanelViews) host.tabPanels.get(alt)).buttonFrame;
		container.removeAllViews();

		RelativeLayout root = (RelativeLayout) getInflater().inflate(R.layout.panel_seek, container, false);
		root.setRotation(alt ? 270.0F : 0.0F);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.getLayoutParams();
		lp.width = host.availableWidth;
		root.setLayoutParams(lp);

		SeekBar seekBar = root.findViewById(R.id.seek_bar);
		// getSeekProgress must answer on this 0 to 10000 scale, e.g. 5000 for the middle.
		seekBar.setMax(10000);
		Resources res = getRes();
		// A non-zero colorRes colours the thumb and progress. Zero selects the default.
		int colorRes = (item.colorRes == 0) ? R.color.seek_accent : item.colorRes;
		int color = ResourcesCompat.getColor(res, colorRes, null);
		Drawable thumb = seekBar.getThumb();
		MediaUtils.tintDrawable(thumb, color);
		seekBar.setThumb(thumb);
		Drawable progress = seekBar.getProgressDrawable();
		MediaUtils.tintDrawable(progress, color);
		seekBar.setProgressDrawable(progress);
		seekBar.setProgress(getSeekProgress(item.id));

		Button minusBtn = root.findViewById(R.id.button_cancel);
		Button plusBtn = root.findViewById(R.id.button_done);
		minusBtn.setRotation(alt ? 90.0F : 0.0F);
		plusBtn.setRotation(alt ? 90.0F : 0.0F);
		minusBtn.setOnClickListener(clickListener);
		plusBtn.setOnClickListener(clickListener);
		// Changes go to seekListener and touches to touchListener, each shared by both variants.
		seekBar.setOnSeekBarChangeListener(seekListener);
		seekBar.setOnTouchListener(touchListener);

		container.addView(root);
		seekBars.put(alt, seekBar);
		allViews.add(seekBar);
		allViews.add(minusBtn);
		allViews.add(plusBtn);
	}

	/**
	 * Opens the item in both variants. itemId must be in itemsById, since item.type is read
	 * without a check.
	 */
	public void showItems(int itemId) {
		clearViews();
		ItemData item = (ItemData)itemsById.get(itemId);
		// Set before building, because updateSelection finds the open item through selectedId.
		selectedId = itemId;

		// Type 1: a label frame (only outside recycler mode) plus a seek panel in each variant.
		if (item.type == 1) {
			Iterator iterator = BOOLEAN_VALUES.iterator();
			while (iterator.hasNext()) {
				Boolean alt = (Boolean)iterator.next();
				if (!isRecyclerMode()) {
					ViewGroup container = ((EditPanelViews) host.tabPanels.get(alt)).altButtonFrame;
					container.removeAllViews();

					FrameLayout frame = (FrameLayout) getInflater().inflate(R.layout.panel_label, container, false);
					TextView label = frame.findViewById(R.id.panel_label);
					// A positive textRes is shown. Otherwise the plain label is used if set.
					if (item.textRes > 0) {
						label.setText(item.textRes);
					} else if (item.label != null) {
						label.setText(item.label);
					}

					frame.setRotation(alt ? 270.0F : 0.0F);
					container.addView(frame);
					labels.add(label);
				}
				buildSeekPanel(item, alt);
			}

		} else if (item.type == 2) {
			// Type 2: option buttons replace the item row in altButtonRow, and a labelled panel
			// with cancel and done fills buttonFrame.
			clearMaps();
			Iterator iterator = BOOLEAN_VALUES.iterator();
			while (iterator.hasNext()) {
				Boolean alt = (Boolean)iterator.next();

				int screenWidth = host.availableWidth;
				ViewGroup altButtonRow = ((EditPanelViews) host.tabPanels.get(alt)).altButtonRow;
				altButtonRow.removeAllViews();

				int count = item.items.size();
				int marginPx = Math.round(getRes().getDimension(R.dimen.panel_margin));
				int margin = EditToolsController.computeMargin(screenWidth, marginPx, count);
				// E.g. margin 8, marginPx 40 and 5 options on a 200 px width give (16 + 40) * 5 -
				// 200 = 80 px of overflow.
				overflowRange = (margin * 2 + marginPx) * count - screenWidth;

				for (int i = 0; i < count; i++) {
					Option option = (Option) item.items.get(i);
					int res = option.iconRes;
					int id = option.id;
					if (res <= 0) {
						res = R.drawable.ic_option_default;
					}

					Drawable icon = ResourcesCompat.getDrawable(getRes(), res, null);
					Button btn = (Button) getInflater().inflate(R.layout.tool_button, altButtonRow, false);
					btn.setBackground(icon);

					MediaUtils.tintButton(host.editActivity, btn);
					btn.setOnClickListener(clickListener);

					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
					if (alt) {
						lp.topMargin = margin;
						lp.bottomMargin = margin;
						// Inserting at index 0 reverses the order in the rotated variant: options
						// A, B, C end up as C, B, A.
						altButtonRow.addView(btn, 0);
					} else {
						lp.leftMargin = margin;
						lp.rightMargin = margin;
						altButtonRow.addView(btn);
					}

					btn.setLayoutParams(lp);
					viewOptions.put(btn, option);
					optionsById.put(id, option);
					((HashMap)buttonViews.get(alt)).put(id, btn);
					allViews.add(btn);
				}

				ViewGroup buttonFrame = ((EditPanelViews) host.tabPanels.get(alt)).buttonFrame;
				buttonFrame.removeAllViews();

				RelativeLayout root = (RelativeLayout) getInflater().inflate(R.layout.panel_seek_labeled, buttonFrame, false);
				root.setRotation(alt ? 270.0F : 0.0F);

				FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) root.getLayoutParams();
				frameLp.width = screenWidth;
				root.setLayoutParams(frameLp);

				TextView label = root.findViewById(R.id.seek_label);
				Button minusBtn = root.findViewById(R.id.button_cancel);
				Button plusBtn = root.findViewById(R.id.button_done);
				minusBtn.setRotation(alt ? 90.0F : 0.0F);
				plusBtn.setRotation(alt ? 90.0F : 0.0F);
				minusBtn.setOnClickListener(clickListener);
				plusBtn.setOnClickListener(clickListener);

				buttonFrame.addView(root);
				labels.add(label);
				allViews.add(minusBtn);
				allViews.add(plusBtn);
			}
			// A positive option id is preselected. It must match one of the item's options, or
			// the text lookup dereferences null.
			int optionId = getSelectedOptionId();
			if (optionId > 0) {
				updateSelection(optionId);
				setLabelsText(((Option)optionsById.get(optionId)).textRes);
			}

		} else if (item.type == 3) {
			// Type 3: the option panel is built in each variant's buttonFrame.
			clearMaps();
			Iterator iterator = BOOLEAN_VALUES.iterator();
			while (iterator.hasNext()) {
				Boolean alt = (Boolean)iterator.next();
				buildOptionPanel(item, alt);
			}
		}

		// Only now are the frames shown and the rows hidden. The subclass then finishes setup and
		// the lock state is pushed to the activity.
		updatePanelVisibility(item, true);
		onReady();
		host.lastActivity.setToolsLocked(locked);
	}


	public final boolean isEmpty() {
		return items.size() == 0;
	}

	/**
	 * Item buttons from layoutThumbnails register this listener and are viewItems keys; option,
	 * cancel and done buttons go to clickListener instead. Clicks are ignored while locked or
	 * while an item is open.
	 */
	@Override
	public final void onClick(View view) {
		if (!locked) {
			ItemData item = (ItemData)viewItems.get(view);
			if (selectedId == 0) {
				showItems(item.id);
			}
		}
	}

	public void prepareOption(int optionId) {}

	// An option of an option-list item was picked.
	public void onItemChanged(int optionId) {}

	/**
	 * The defaults ignore delivered thumbnails and supply none.
	 */
	@Override
	public void onThumbnailReady(Bitmap highres, int resId) {}

	@Override
	public Bitmap getThumbnail(int resId) {
		return null;
	}


	/**
	 * Does nothing without items. Recycler mode fills itemsById and points the variant's list at a
	 * FilterAdapter. Otherwise one button per item replaces altButtonRow's children.
	 */
	public final void layoutThumbnails(boolean alt) {
		if (!isEmpty()) {
			boolean recycler = isRecyclerMode();
			int itemCount = items.size();

			if (recycler) {
				int screenWidth = host.availableWidth;
				int marginPx = Math.round(getRes().getDimension(R.dimen.recycler_panel_height));
				// spacing goes on both sides of each entry along the variant's scroll axis,
				// through its ItemOffsetDecoration.
				int spacing = EditToolsController.computeMargin(screenWidth, marginPx, itemCount);

				if (alt) {
					ItemOffsetDecoration decoration = (ItemOffsetDecoration) host.tabSections.get(Boolean.TRUE);
					decoration.offsets = new Rect(0, spacing, 0, spacing);
				} else {
					ItemOffsetDecoration decoration = (ItemOffsetDecoration) host.tabSections.get(Boolean.FALSE);
					decoration.offsets = new Rect(spacing, 0, spacing, 0);
				}

				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {
					ItemData item = (ItemData)iterator.next();
					// Filled here because recycler mode has no item buttons to register.
					itemsById.put(item.id, item);
				}

				RecyclerView recyclerView = ((EditPanelViews) host.tabPanels.get(alt)).recyclerList;
				((LruCache) bitmapCache.holder).evictAll();
				// Each variant's adapter is created once and reused until onClose clears adapters.
				if (!adapters.containsKey(alt)) {
					EditActivity activity = host.editActivity;
					FilterAdapter adapter = new FilterAdapter();
					adapter.count = 0;
					adapter.selectedPosition = -1;
					int thumbSize = Math.round(activity.getResources().getDimension(R.dimen.panel_thumb_size));
					adapter.thumbSize = thumbSize;
					// Square dark grey placeholder, panel_thumb_size on each side.
					Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
					adapter.placeholder = bitmap;
					bitmap.eraseColor(Color.DKGRAY);
					adapter.panel = this;
					adapter.cache = bitmapCache;
					adapters.put(alt, adapter);
				}

				recyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManagers.get(alt));
				recyclerView.setAdapter((RecyclerView.Adapter) adapters.get(alt));

				FilterAdapter adapter = (FilterAdapter) adapters.get(alt);
				// count is set on every layout, so notifyDataSetChanged picks up a changed item
				// list.
				adapter.count = itemCount;
				adapter.notifyDataSetChanged();
			} else {
				ViewGroup altButtonRow = ((EditPanelViews) host.tabPanels.get(alt)).altButtonRow;
				altButtonRow.removeAllViews();

				int screenWidth = host.availableWidth;
				int count = items.size();
				int margin = Math.round(getRes().getDimension(R.dimen.panel_margin));
				int adjustedMargin = EditToolsController.computeMargin(screenWidth, margin, count);
				// Same overflow formula as overflowRange in showItems.
				overflow = (adjustedMargin * 2 + margin) * count - screenWidth;

				for (int i = 0; i < count; i++) {
					ItemData item = (ItemData) items.get(i);
					// A positive iconRes is used as the icon; otherwise the default icon is used.
					Drawable icon = ResourcesCompat.getDrawable(getRes(),
							(item.iconRes > 0 ? item.iconRes : R.drawable.ic_option_default),
							null);
					Button btn = (Button) getInflater().inflate(R.layout.tool_button, altButtonRow, false);
					btn.setBackground(icon);

					btn.setEnabled(true);
					// Item buttons report to this class's onClick, unlike option buttons, which
					// use clickListener.
					btn.setOnClickListener(this);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
					if (alt) {
						lp.topMargin = adjustedMargin;
						lp.bottomMargin = adjustedMargin;
						// Reversed order in the rotated variant, as in showItems.
						altButtonRow.addView(btn, 0);
					} else {
						lp.leftMargin = adjustedMargin;
						lp.rightMargin = adjustedMargin;
						altButtonRow.addView(btn);
					}

					btn.setLayoutParams(lp);
					viewItems.put(btn, item);
					itemsById.put(item.id, item);
				}
			}
		}
	}

	public final Resources getRes() {
		return host.editActivity.getResources();
	}

}
