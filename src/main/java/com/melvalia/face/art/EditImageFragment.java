/*
 * The fragment is the editing screen that shows the image from AdjustImageFragment and lets the
 * user layer a warp brush, paint strokes, a draggable text label and sticker images over it in one
 * container layout. Toolbar clicks all arrive in onClick, which switches mode by toggling the warp
 * brush, the static paint-mode flag and which popup or toolbar is visible, while every seek bar
 * reports to onProgressChanged. The shared undo stack records edits as codes, and undo() pops
 * them, hiding the matching sticker, path or label, while undoCount tracks stickers hidden at the
 * end of the container. The done action captures the container into a static bitmap and moves on
 * to the save-confirmation screen.
 */
package com.melvalia.face.art;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolin.view.ImageZoomView;
import com.melvalia.face.art.adapter.BeardAdapter;
import com.melvalia.face.art.adapter.GlassesAdapter;
import com.melvalia.face.art.adapter.HairAdapter;
import com.melvalia.face.art.adapter.HatAdapter;
import com.melvalia.face.art.base.BaseFragment;
import com.melvalia.face.art.font.FontPicker;
import com.melvalia.face.art.liquify.ImageWarper;
import com.melvalia.face.art.media.BitmapHelper;
import com.melvalia.face.art.paint.PaintingView;

import java.util.Stack;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Handles both the view clicks and the seek-bar changes itself, so one listener instance is passed
 * to every button and slider, including those inside the popups and the text dialog.
 */
public class EditImageFragment extends BaseFragment implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Static, so it is shared by every instance of the fragment; onViewCreated sets it to the
	 * adjusted image.
	 */
	public static ImageView imageView;
	private LinearLayout mainLayout;
	private LinearLayout funnyLayout;
	private LinearLayout textLayout;
	/**
	 * Category codes matched by the gallery click handler; they share the values 0 to 2 with
	 * hairTab, beardTab and gogglesTab below, which onClick assigns to category.
	 */
	private final int hairCategory = 0;
	private final int beardCategory = 1;
	private final int gogglesCategory = 2;
	private SeekBar angleSeekBar;
	private ImageZoomView stickerView;
	private HairAdapter hairAdapter;
	private BeardAdapter beardAdapter;
	private GlassesAdapter gogglesAdapter;
	private HatAdapter hatAdapter;
	private Gallery gallery;
	/**
	 * Entries pushed in this file are 0 when a sticker is added and 2 when the text label first
	 * becomes visible; undo() also handles 1 as a paint path. Undone entries move to redoStack,
	 * and each new edit clears it.
	 */
	public static Stack<Integer> undoStack;
	public static Stack<Integer> redoStack;
	/**
	 * Indexed by gallery position. Each of the four icon arrays holds 12 drawables and the click
	 * handler bounds the position by beardIcons.length, so the arrays must keep the same length.
	 */
	private int[] hairIcons = new int[] { R.drawable.img_hair_0,
			R.drawable.img_hair_1, R.drawable.img_hair_2, R.drawable.img_hair_3,
			R.drawable.img_hair_4, R.drawable.img_hair_5, R.drawable.img_hair_6,
			R.drawable.img_hair_7, R.drawable.img_hair_8, R.drawable.img_hair_9,
			R.drawable.img_hair_10, R.drawable.img_hair_11 };

	private int[] hatIcons = new int[] { R.drawable.img_hat_0,
			R.drawable.img_hat_1, R.drawable.img_hat_2, R.drawable.img_hat_3,
			R.drawable.img_hat_4, R.drawable.img_hat_5, R.drawable.img_hat_6,
			R.drawable.img_hat_7, R.drawable.img_hat_8, R.drawable.img_hat_9,
			R.drawable.img_hat_10, R.drawable.img_hat_11 };

	private int[] glassesIcons = new int[] { R.drawable.img_glasses_0,
			R.drawable.img_glasses_1, R.drawable.img_glasses_2,
			R.drawable.img_glasses_3, R.drawable.img_glasses_4,
			R.drawable.img_glasses_5, R.drawable.img_glasses_6,
			R.drawable.img_glasses_7, R.drawable.img_glasses_8,
			R.drawable.img_glasses_9, R.drawable.img_glasses_10,
			R.drawable.img_glasses_11 };

	private int[] beardIcons = new int[] { R.drawable.img_beard_0,
			R.drawable.img_beard_1, R.drawable.img_beard_2,
			R.drawable.img_beard_3, R.drawable.img_beard_4,
			R.drawable.img_beard_5, R.drawable.img_beard_6,
			R.drawable.img_beard_7, R.drawable.img_beard_8,
			R.drawable.img_beard_9, R.drawable.img_beard_10,
			R.drawable.img_beard_11 };

	/**
	 * Chooses which icon array the gallery click decodes from; set by the hat, hair, beard and
	 * goggles buttons.
	 */
	private int category;

	/**
	 * Written when the done action captures the container; being static, it outlives this fragment
	 * instance.
	 */
	public static Bitmap resultBitmap;
	/**
	 * True only after the paint action; the smudge, text and funny actions clear it. Read from
	 * outside through isPaintMode().
	 */
	private static boolean paintMode = false;
	private PaintingView paintingView;

	private RelativeLayout container;
	private int zeroState = 0;
	private int oneState = 1;
	private View textDialogView;
	private Dialog textDialog;
	private AlertDialog.Builder textDialogBuilder;
	private View colorBox;

	/**
	 * The warp brush. setWarpEnabled(true) is called only in the smudge case, and its restore mode
	 * follows the eraser toggle.
	 */
	private ImageWarper brushController;

	private LayoutInflater inflater;
	private ImageView eraserView;

	/**
	 * Kept in step with the brush's restore mode and the eraser icon; all three change together in
	 * the eraser case.
	 */
	private boolean eraserActive;

	private int paintColor;

	private int textColor;

	private EditText textEditField;

	public BitmapHelper viewHelper;

	private TextView textView;

	private FontPicker fontHelper;

	/**
	 * Counts stickers at the end of the container that undo has hidden. The gallery click removes
	 * that many children before adding a new sticker and then resets it to 0.
	 */
	public static int undoCount;

	/**
	 * undo() stops once undoCount reaches this cap of 10.
	 */
	private final int maxUndo = 10;

	/**
	 * The three popups are built lazily by their show methods and set back to null by
	 * dismissPopups, so the next show inflates a fresh view and wires its listeners again.
	 */
	private PopupWindow paintPopup;

	private PopupWindow smudgePopup;

	private PopupWindow funnyPopup;

	/**
	 * Returns a fragment with an empty argument bundle.
	 */
	public static EditImageFragment newInstance(String t) {
		Bundle b = new Bundle();
		EditImageFragment f = new EditImageFragment();
		f.setArguments(b);
		return f;
	}

	/**
	 * Reports the screen to the application's tracking each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		FaceArtApplication.getInstance().trackScreen(getScreenName());
	}

	/**
	 * The simple class name serves as both the tracked screen name and the category of every
	 * tracked click event.
	 */
	public static String getScreenName() {
		return EditImageFragment.class.getSimpleName();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_edit_image;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FaceArtApplication.getInstance().trackScreen(getScreenName());

		// These stacks are static, so they are replaced whenever a new fragment is created,
		// dropping any history from the previous screen. The new container has no hidden
		// stickers yet.
		undoStack = new Stack<Integer>();
		redoStack = new Stack<Integer>();
		undoCount = 0;

		// Used by the done action to render the container into a bitmap.
		viewHelper = new BitmapHelper(getBaseActivity());

		hairAdapter = new HairAdapter(getBaseActivity());
		beardAdapter = new BeardAdapter(getBaseActivity());
		gogglesAdapter = new GlassesAdapter(getBaseActivity());
		hatAdapter = new HatAdapter(getBaseActivity());

		// Defaults: black paint, red text, and the hair category for the sticker gallery.
		paintColor = Color.BLACK;
		textColor = Color.RED;

		// The text dialog is built here, before the fragment has a view, so onViewCreated can wire
		// its buttons. The same dialog is shown and hidden many times and only dismissed in
		// onDestroy.
		textDialogView = getBaseActivity().getLayoutInflater().inflate(
				R.layout.dialog_edit_text, null);
		textDialogBuilder = new AlertDialog.Builder(getBaseActivity())
				.setView(textDialogView);
		textDialog = textDialogBuilder.create();

		category = hairCategory;
		inflater = (LayoutInflater) getBaseActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		brushController = new ImageWarper(getBaseActivity(), true);

		// Displays the bitmap produced by the adjust step.
		imageView.setImageBitmap(AdjustImageFragment.resultBitmap);

		view.findViewById(R.id.action_text_back).setOnClickListener(this);
		view.findViewById(R.id.action_paint).setOnClickListener(this);
		view.findViewById(R.id.action_text).setOnClickListener(this);
		view.findViewById(R.id.action_funny).setOnClickListener(this);
		view.findViewById(R.id.action_smudge).setOnClickListener(this);
		view.findViewById(R.id.action_hat).setOnClickListener(this);
		view.findViewById(R.id.action_hair).setOnClickListener(this);
		view.findViewById(R.id.action_goggles).setOnClickListener(this);
		view.findViewById(R.id.action_beard).setOnClickListener(this);
		view.findViewById(R.id.action_back_funny).setOnClickListener(this);
		view.findViewById(R.id.action_done).setOnClickListener(this);
		view.findViewById(R.id.tv_color).setOnClickListener(this);
		view.findViewById(R.id.tv_font).setOnClickListener(this);
		view.findViewById(R.id.tv_size).setOnClickListener(this);
		view.findViewById(R.id.tv_edit).setOnClickListener(this);
		container = (RelativeLayout) view.findViewById(R.id.container);

		textDialogView.findViewById(R.id.img_edit_done).setOnClickListener(
				this);
		textEditField = (EditText) textDialogView.findViewById(R.id.edit_text);
		textDialogView.findViewById(R.id.img_edit_cancel)
				.setOnClickListener(this);
		textLayout = (LinearLayout) view.findViewById(R.id.ll_action_text);
		funnyLayout = (LinearLayout) view
				.findViewById(R.id.ll_action_funny_objects);
		mainLayout = (LinearLayout) view.findViewById(R.id.ll_action_main);
		// Both secondary toolbars start hidden; the text and funny actions reveal them and their
		// back buttons hide them again.
		textLayout.setVisibility(View.GONE);
		funnyLayout.setVisibility(View.GONE);

		paintingView = (PaintingView) view.findViewById(R.id.view_glass);
		textView = (TextView) view.findViewById(R.id.txt_view);

		fontHelper = new FontPicker(getBaseActivity(), textView);

		// Shadow of radius 0.01 offset 3 px right and down, in black at alpha 100 of 255; the text
		// color picker reapplies the same shadow after a color change.
		textView.setShadowLayer(0.01f, 3.0f, 3.0f,
				Color.argb(100, 0, 0, 0));

		// Drag the text label around while the text toolbar is shown
		textView.setOnTouchListener(new View.OnTouchListener() {
			int downRawX = 0, downRawY = 0, deltaX = 0, deltaY = 0;
			int startLeft = 0, startTop = 0;

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches pass through, so the label can be dragged only
				// while the text toolbar is visible.
				if (textLayout.getVisibility() != View.VISIBLE) {
					return false;
				}

				// Copies the current layout params so their other rules are kept; only the margins
				// are rewritten below.
				LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						v.getLayoutParams());

				switch (event.getAction()) {
				// Pins the label's current position into its margins and records the raw pointer
				// position; later moves are measured from both.
				case MotionEvent.ACTION_DOWN:
					layoutParams.topMargin = textView.getTop();
					layoutParams.leftMargin = textView.getLeft();
					startLeft = layoutParams.leftMargin;
					startTop = layoutParams.topMargin;
					v.setLayoutParams(layoutParams);
					downRawX = (int) event.getRawX();
					downRawY = (int) event.getRawY();
					break;

				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					int eventX = (int) event.getRawX();
					int eventY = (int) event.getRawY();

					// Only the horizontal pointer position is clamped to the screen width before
					// the delta is taken.
					eventX = eventX > MainActivity.screenWidth ? MainActivity.screenWidth
							: eventX;

					deltaX = eventX - downRawX;
					deltaY = eventY - downRawY;

					// Example: startLeft 100, touch down at rawX 300 and moved to 350 gives left
					// 150; with a label 200 wide on a 320-wide screen, 150 + 200 > 320 pulls it
					// back to 120.
					layoutParams.leftMargin = startLeft + deltaX;
					if (layoutParams.leftMargin < 0) {
						layoutParams.leftMargin = 0;
					}

					if ((layoutParams.leftMargin + textView.getWidth()) > MainActivity.screenWidth) {
						layoutParams.leftMargin = MainActivity.screenWidth
								- textView.getWidth();
					}

					// The top margin is clamped only at the bottom edge, so the label stops with
					// its lower edge at screenHeight.
					layoutParams.topMargin = startTop + deltaY;
					if ((layoutParams.topMargin + textView.getHeight()) > MainActivity.screenHeight) {
						layoutParams.topMargin = MainActivity.screenHeight
								- textView.getHeight();
					}
					v.setLayoutParams(layoutParams);
					break;

				}
				// Consuming the event is what keeps the MOVE events of the same gesture coming to
				// this listener.
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.action_text_back:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click text back", "none");
			if (textLayout.getVisibility() == View.VISIBLE) {
				textLayout.setVisibility(View.GONE);
			}

			dismissPopups();
			break;
		case R.id.img_edit_cancel:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click edi cancel", "none");
			textDialog.hide();
			if (textLayout.getVisibility() == View.VISIBLE) {
				textLayout.setVisibility(View.GONE);
			}
			dismissPopups();
			break;
		case R.id.img_edit_done:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click edit done", "none");
			// An undo entry is pushed only when the label goes from invisible to visible, so
			// editing text that is already shown adds none; undo case 2 hides the label again.
			if (textView.getVisibility() == View.INVISIBLE) {
				undoStack.push(2);
			}

			textView.setText(((EditText) textDialogView
					.findViewById(R.id.edit_text)).getText());
			textView.setTextColor(textColor);
			textView.invalidate();
			textView.setVisibility(View.VISIBLE);

			// set undo to default value
			undoCount = 0;
			redoStack.clear();
			textDialog.hide();
			break;

		case R.id.action_done:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click action done", "none");
			dismissPopups();
			// The capture is taken before this fragment is popped, while the container still holds
			// every sticker and edit.
			resultBitmap = viewHelper.captureLayout(container);
			popBackStack(getFragmentManager());
			getBaseActivity().showInterstitial();
			this.replaceFragment(getBaseActivity(),
					SaveConfirmFragment.newInstance(null),
					SaveConfirmFragment.getScreenName());
			break;

		case R.id.tv_color:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click text color", "none");
			showTextColorPicker();
			break;
		case R.id.tv_font:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click text font", "none");
			fontHelper.showFontList();
			break;
		case R.id.tv_size:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click text size ", "none");
			fontHelper.showTextSizeDialog();
			break;

		case R.id.tv_edit:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click text edit", "none");
			textDialog.show();
			break;
		case R.id.iv_eraser:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click eraser", "none");
			// Toggles restore mode on the warp brush, swapping the eraser icon to match.
			if (eraserActive) {
				eraserView.setBackgroundResource(R.drawable.eraser_normal);
				brushController.setRestoreMode(false);
				eraserActive = false;
			} else {
				eraserView.setBackgroundResource(R.drawable.eraser_selected);
				brushController.setRestoreMode(true);
				eraserActive = true;
			}

			break;

		case R.id.iv_paint_undo:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click paint undo", "none");
			undo();
			break;

		case R.id.color_box:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click color box", "none");
			showPaintColorPicker();
			break;

		case R.id.object_undo:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click object undo", "none");
			undo();
			break;

		case R.id.action_hat:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click hat", "none");
			// hatTab is 3, matching the case hatTab branch in the gallery handler.
			category = hatTab;
			gallery.setAdapter(hatAdapter);
			break;

		case R.id.action_goggles:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click goggle", "none");
			category = gogglesTab;
			gallery.setAdapter(gogglesAdapter);
			break;

		case R.id.action_beard:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click beard", "none");
			category = beardTab;
			gallery.setAdapter(beardAdapter);
			break;

		case R.id.action_hair:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click hair", "none");
			category = hairTab;
			gallery.setAdapter(hairAdapter);
			break;

		case R.id.action_paint:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click paint", "none");
			// Paint mode turns the warp brush off and raises the painting view to the top of its
			// parent's drawing order.
			dismissPopups();
			brushController.setWarpEnabled(false);
			showPaintPopup(v);
			paintMode = true;
			paintingView.bringToFront();
			break;
		case R.id.action_smudge:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click smudge", "none");
			// Smudge starts with the eraser off, as a new smudge popup shows it.
			eraserActive = false;
			brushController.setRestoreMode(false);
			brushController.setWarpEnabled(true);
			showSmudgePopup(v);
			paintMode = false;
			showSmudgePopup(v);
			break;

		case R.id.action_text:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click text", "none");
			brushController.setWarpEnabled(false);
			textLayout.setVisibility(View.VISIBLE);

			dismissPopups();
			paintMode = false;
			// The edit dialog opens automatically only when no text is shown yet; otherwise the
			// tv_edit button reopens it.
			if (textView.getVisibility() == View.INVISIBLE) {
				textDialog.show();
			}

			break;

		case R.id.action_back_funny:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click funny back", "none");
			if (funnyLayout.getVisibility() == View.VISIBLE) {
				funnyLayout.setVisibility(View.GONE);
			}

			dismissPopups();
			break;
		case R.id.action_funny:
			FaceArtApplication.getInstance().trackEvent(getScreenName(),
					"click funny", "none");
			brushController.setWarpEnabled(false);
			funnyLayout.setVisibility(View.VISIBLE);
			showFunnyPopup(v);
			// The sticker gallery starts on the hair icons each time the funny toolbar opens.
			gallery.setAdapter(hairAdapter);
			paintMode = false;
			break;

		default:
			break;

		}

	}

	/**
	 * Only popups that are currently showing are dismissed and cleared.
	 */
	private void dismissPopups() {

		if ((funnyPopup != null) && (funnyPopup.isShowing())) {
			funnyPopup.dismiss();
			funnyPopup = null;
		}

		if ((paintPopup != null) && paintPopup.isShowing()) {
			paintPopup.dismiss();
			paintPopup = null;
		}

		if ((smudgePopup != null) && smudgePopup.isShowing()) {
			smudgePopup.dismiss();
			smudgePopup = null;
		}

	}

	/**
	 * Opens the color dialog at the current text color. OK stores and applies the color; cancel
	 * leaves text and shadow untouched.
	 */
	private void showTextColorPicker() {
		AmbilWarnaDialog picker = new AmbilWarnaDialog(
				getBaseActivity(), textColor,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						textColor = color;
						textView.setTextColor(color);
						textView.setShadowLayer(0.01f, 3.0f, 3.0f,
								Color.argb(100, 0, 0, 0));
						textView.invalidate();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});

		picker.show();
	}

	public static boolean isPaintMode() {
		return paintMode;
	}

	/**
	 * colorBox is assigned when the paint popup is inflated, and the color box click comes only
	 * from that popup, so the swatch exists whenever OK runs here.
	 */
	private void showPaintColorPicker() {
		AmbilWarnaDialog picker = new AmbilWarnaDialog(
				getBaseActivity(), paintColor,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						paintColor = color;
						colorBox.setBackgroundColor(color);
						paintingView.setPaintColor(color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}
				});

		picker.show();
	}

	/**
	 * The seek bar's id selects which tool receives the new value.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {

		case R.id.sb_paint:
			// Integer division halves the value: progress 25 gives stroke width 12.
			paintingView.setStrokeWidth(progress / 2);
			break;

		case R.id.sb_funny_object:
			if (stickerView != null) {
				// Progress 50 is the zero angle and each step from it is 3 degrees: 30 gives -60,
				// 80 gives 90. A new sticker resets the bar to 50, which lands in the zero branch.
				if (progress < 50) {
					stickerView.setAngle(-(50 - progress) * 3f);
				} else if (progress > 50) {
					stickerView.setAngle((progress - 50) * 3f);
				} else {
					stickerView.setAngle(0);
				}
				stickerView.invalidate();
			}
			break;

		case R.id.sb_smudge:
			// The smudge value goes to the warp brush's touch size unchanged.
			brushController.setTouchSize(progress);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Acts on the newest undo entry and does nothing when the stack is empty or undoCount has
	 * reached maxUndo.
	 */
	private void undo() {
		if (undoCount < maxUndo && !undoStack.isEmpty()) {
			switch (undoStack.lastElement()) {
			case 0:
				// Stickers are appended to the end of the container, so this hides the newest one
				// not yet hidden. Example: 5 children with undoCount 1 hides index 3.
				container.getChildAt(
						container.getChildCount() - undoCount - 1)
						.setVisibility(View.INVISIBLE);
				break;
			case 1:
				// The decrement offsets the increment after the switch, so undoing a path or text
				// leaves undoCount unchanged.
				undoCount--;
				paintingView.undoPath(0);
				break;
			case 2:
				undoCount--;
				textView.setVisibility(View.INVISIBLE);
				break;
			}
			// The popped entry moves to the redo stack and undoCount grows by one.
			redoStack.push(undoStack.pop());
			undoCount++;
		}
	}

	private final int hairTab = 0;
	private final int beardTab = 1;
	private final int gogglesTab = 2;
	private final int hatTab = 3;

	/**
	 * Inflates the smudge popup only while none exists, wiring its seek bar and eraser icon, and
	 * shows it below the button offset by a third of the button's height.
	 */
	private void showSmudgePopup(View v) {
		if (smudgePopup == null) {
			View smudge = inflater.inflate(R.layout.view_smudge, null);
			eraserView = (ImageView) smudge.findViewById(R.id.iv_eraser);

			SeekBar smudgeBar = (SeekBar) smudge.findViewById(R.id.sb_smudge);
			smudgeBar.setOnSeekBarChangeListener(this);
			eraserView.setOnClickListener(this);
			smudgePopup = new PopupWindow(smudge, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			if (!smudgePopup.isShowing()) {
				smudgePopup.showAsDropDown(v, 0, v.getHeight() / 3);
			}
		}
	}

	/**
	 * Inflates the paint popup once, wiring its undo button, color swatch and stroke-width bar to
	 * this fragment, then shows it below the button.
	 */
	private void showPaintPopup(View v) {
		if (paintPopup == null) {
			View paint = inflater.inflate(R.layout.view_paint, null);
			colorBox = paint.findViewById(R.id.color_box);
			paint.findViewById(R.id.iv_paint_undo).setOnClickListener(this);
			colorBox.setOnClickListener(this);
			SeekBar paintBar = (SeekBar) paint.findViewById(R.id.sb_paint);
			paintBar.setOnSeekBarChangeListener(this);
			paintPopup = new PopupWindow(paint, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			if (!paintPopup.isShowing()) {
				paintPopup.showAsDropDown(v, 0, v.getHeight() / 3);
			}
		}
	}

	/**
	 * Builds the sticker popup with the gallery, undo button and angle bar; the gallery's click
	 * listener is attached here, so gallery stays unset until this popup has been built once.
	 */
	private void showFunnyPopup(View v) {
		if (funnyPopup == null) {
			View funnyObjects = inflater.inflate(
					R.layout.sub_view_funny_objects, null);

			SeekBar funnyObjectsBar = (SeekBar) funnyObjects
					.findViewById(R.id.sb_funny_object);
			funnyObjectsBar.setOnSeekBarChangeListener(this);

			gallery = (Gallery) funnyObjects.findViewById(R.id.object_gallery);

			funnyObjects.findViewById(R.id.object_undo)
					.setOnClickListener(this);

			angleSeekBar = (SeekBar) funnyObjects
					.findViewById(R.id.sb_funny_object);
			angleSeekBar.setOnSeekBarChangeListener(this);

			funnyPopup = new PopupWindow(funnyObjects, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			if (!funnyPopup.isShowing()) {
				funnyPopup.showAsDropDown(v, 0, v.getHeight() / 3);
			}

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Turns off touch on the previous sticker so only the newest one responds to
					// gestures.
					if (stickerView != null) {
						stickerView.setTouchEnabled(false);
					}
					// Positions at or past 12 are ignored, guarding every icon array.
					if (position < beardIcons.length) {
						// Stickers hidden by undo are removed before the new one is added, so they
						// are dropped rather than kept. Example: 6 children with undoCount 2
						// removes indices 4 and 5.
						container.removeViews(
								container.getChildCount() - undoCount,
								undoCount);
						switch (category) {
						case hairCategory:
							// Each branch decodes the icon at the clicked position from the
							// current category's array and passes the height and width of the
							// adjusted image.
							stickerView = new ImageZoomView(getBaseActivity(),
									BitmapFactory.decodeResource(getResources(),
											hairIcons[position]), 0, 0,
									AdjustImageFragment.resultBitmap.getHeight(),
									AdjustImageFragment.resultBitmap.getWidth(), true);

							break;
						case beardCategory:
							stickerView = new ImageZoomView(getBaseActivity(),
									BitmapFactory.decodeResource(getResources(),
											beardIcons[position]), 0, 0,
									AdjustImageFragment.resultBitmap.getHeight(),
									AdjustImageFragment.resultBitmap.getWidth(), true);
							break;
						case gogglesCategory:
							stickerView = new ImageZoomView(getBaseActivity(),
									BitmapFactory.decodeResource(getResources(),
											glassesIcons[position]), 0, 0,
									AdjustImageFragment.resultBitmap.getHeight(),
									AdjustImageFragment.resultBitmap.getWidth(), true);

							break;
						case hatTab:
							stickerView = new ImageZoomView(getBaseActivity(),
									BitmapFactory.decodeResource(getResources(),
											hatIcons[position]), 0, 0,
									AdjustImageFragment.resultBitmap.getHeight(),
									AdjustImageFragment.resultBitmap.getWidth(), true);

							break;
						}

						// The new sticker becomes the last child, its undo entry is pushed, the
						// angle bar is re-centered, and both this fragment's redo stack and the
						// painting view's redo paths are cleared.
						container.addView(stickerView);
						undoCount = 0;
						undoStack.push(0);
						angleSeekBar.setProgress(50);
						redoStack.clear();
						PaintingView.redoPaths.clear();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Popups and the text dialog are dismissed before the fragment is destroyed so their
		// windows do not outlive it.
		dismissPopups();
		textDialog.dismiss();
		super.onDestroy();
	}
}
