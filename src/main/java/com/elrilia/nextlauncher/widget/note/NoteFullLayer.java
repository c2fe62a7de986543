/*
 * An editing layer for one note of a note widget, with an expandable text editor and a doodle
 * canvas on a chosen background, plus slide-down panels for pen color, pen size, eraser size, text
 * size and text color. showNote inflates the edit layout once, binds its views and radio buttons,
 * and then loadNote reads the paths and style ids for the chosen index from NoteView, loads the
 * text and picture, and inserts a database row when none exists. Clicks and radio picks change the
 * shared style ids and the dirty flag, and updateButtonStates turns these into the enabled state
 * of the save, undo, redo and reset buttons. performSave writes the doodle thumbnail, the text and
 * a composed texture bitmap to files, then inserts or updates the row through NoteUpdateHandler.
 */
package com.elrilia.nextlauncher.widget.note;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageButton;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.widget.GLview.ExpandListener;
import com.elrilia.nextlauncher.widget.GLview.GLBackgroundRadioButton;
import com.elrilia.nextlauncher.widget.GLview.GLColorRadioButton;
import com.elrilia.nextlauncher.widget.GLview.GLDoodleView;
import com.elrilia.nextlauncher.widget.GLview.GLExpandableEditText;
import com.elrilia.nextlauncher.widget.GLview.GLSizeRadioButton;
import com.elrilia.nextlauncher.widget.GLview.GLTextSizeRadioButton;
import com.elrilia.nextlauncher.widget.GLview.RadioSelectionListener;
import com.elrilia.nextlauncher.widget.config.AppConfig;
import com.elrilia.nextlauncher.widget.db.NoteProvider;
import com.elrilia.nextlauncher.widget.storage.NoteStorage;
import com.elrilia.nextlauncher.widget.storage.PictureStorage;
import com.elrilia.nextlauncher.widget.util.BitmapLoader;
import com.elrilia.nextlauncher.widget.util.ClickThrottle;
import com.evrotia.core.graphics.transition.PageFlipTransitionView3D;
import com.evrotia.core.graphics.transition.TransitionAnimation3D;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The layer is its own click listener for the mode and tool buttons, the dialog buttons and the
 * tablet touch targets. It is also the selection listener for every radio button and the expand
 * listener of the text editor, so the onClick, onSelected and onExpandChanged methods below
 * receive events from all of these.
 */
public class NoteFullLayer extends GLFrameLayout implements GLView.OnClickListener, RadioSelectionListener, ExpandListener {

    /**
     * Holds whether adjustLayout last ran in edit placement. setEditing compares against it, so
     * the layout is only recomputed when the flag actually flips.
     */
    private boolean editing = false;
    /**
     * Gates every button case in onClick. disableInteraction clears it before a save or confirmed
     * clear, and enableInteraction sets it again and resets dirty.
     */
    boolean interactive = true;
    private int screenWidth;
    private int screenHeight;
    private int penColorIndex;
    private int penSizeIndex;
    private int textColorValue;
    private float textSizeValue;
    private int bgValue;
    private int penColorValue;
    private float penSizeValue;
    private int eraserSizeIndex;
    private float eraserSizeValue;
    private int spareK = 2;
    private String noteText = "";
    private String cachedPicturePath = "";
    private float density;
    private Drawable translucentBg;
    private boolean portrait = true;
    /**
     * Indexed by the same 0–5 id as the cases of applyBackground. The picked entry becomes
     * bgColorHex, which is parsed with Color.parseColor for stroke and eraser colors and also
     * embedded in file names.
     */
    private String[] bgColors = new String[]{
            "#CFB5FA",
            "#BDE3A9",
            "#ABD4E6",
            "#F8F7B8",
            "#FAB9BF",
            "#E1E3E8"
    };
    /**
     * Both flip offsets are in density-independent units and are multiplied by density in
     * revealBackground and hideBackground. The X value is fixed, while computeFlipOffset fills in
     * the Y value the first time it runs.
     */
    private float flipOffsetX = -30f;
    private float flipOffsetY = 0;
    /**
     * Set only by applyBackground. It goes into every new picture, texture and text file name as
     * the middle part of PREFIX_hex_suffix, and performSave rewrites existing names with it.
     */
    private String bgColorHex;
    /**
     * Takes the doodle view's thumbnail at the start of each performSave. captureBitmap draws it
     * over the background, so captureBitmap must run after performSave has set it.
     */
    private Bitmap doodleBitmap;
    private Bitmap composedBitmap;
    /**
     * The note index passed to showNote. Together with widgetId it forms the where clause for
     * database updates and is passed to noteView.closeFullNote.
     */
    int noteId = 1;
    /**
     * Tokens given to NoteUpdateHandler to tell operations apart. loadNote passes insertToken for
     * the first insert of a note that is not yet in the database, and performSave takes its token
     * from the caller.
     */
    int saveToken = 0;
    private int spareOne = 1;
    private int spareTwo = 2;
    int insertToken = 3;
    private int spareFour = 4;
    private int defaultColor = Color.BLACK;
    private final int maxSize = 100;
    private ContentResolver resolver;
    private PictureStorage pictureStorage;
    private NoteStorage noteStorage;
    /**
     * Reset to false at the start of each performSave and set from the results of
     * pictureStorage.saveBitmap. If both stay false and there is no text path, the save ends by
     * closing the note without a database write.
     */
    boolean picSaved = false;
    boolean textureSaved = false;
    String textPath;
    String picturePath;
    String texturePath;
    /**
     * Created once in showNote around the content resolver. saveToDatabase sends all inserts and
     * updates through its startInsert and startUpdate.
     */
    private NoteUpdateHandler updateHandler;
    private int extraTag;
    /**
     * Decides insert versus update in saveToDatabase. loadNote sets it to true right after the
     * first insert, so every later save of the same note becomes an update.
     */
    private boolean existsInDb;
    private boolean spareFlag = false;
    /**
     * Receives the empty messages 500 and 501 from performSave when a texture cannot be composed
     * or an SD-prefixed file cannot be written, and only when AppConfig.showTips is set.
     */
    private SaveFailureHandler failHandler;
    private boolean largeScreen = false;
    /**
     * Set by undo, redo and style picks that differ from the saved ids. It is cleared by
     * enableInteraction, and updateButtonStates reads it to decide whether save is enabled.
     */
    boolean dirty = false;
    /**
     * Forces the save button on even when nothing else changed. loadNote clears it for each newly
     * shown note.
     */
    boolean savePending = false;
    /**
     * Chosen by showConfirmDialog. When it is true, the dialog's confirm button runs the
     * clear-background runnable, and when it is false it runs the reset runnable.
     */
    boolean saveMode;
    boolean animating = false;
    /**
     * Picks which group of tool panels hasOpenPanel and hideSubPanels look at. setMode changes it.
     */
    NoteMode mode = NoteMode.doodlemode;
    /**
     * Created in bindViews and inserted as the first child of editContent. onDetachedFromWindow
     * removes it, detaches its listeners and sets the field back to null.
     */
    GLExpandableEditText textEditor = null;
    private TextWatcher textWatcher;
    GestureDetector gestureDetector;
    private LayerGestureListener gestureListener;
    /**
     * When it is true, mode switches, the tool-panel buttons and hideBackground ignore input.
     * Undo, redo, save and reset do not check it.
     */
    public boolean busy;
    /**
     * Given to attachView. In tablet mode five transparent touch targets are added and loadNote
     * clears every radio selection before restoring the new note's ones.
     */
    private boolean tabletMode;
    private int savedBgId;
    /**
     * The saved ids are the text size, text color and background of the note as stored. The
     * unprefixed ids are the current picks. Comparing the two drives dirty and the save button,
     * and the current ids are what performSave and saveToDatabase write.
     */
    int savedTextSizeId;
    int savedTextColorId;
    int textSizeId;
    int textColorId;
    int bgId;
    /**
     * The left and top anchor that adjustLayout computes for the note, which is 20 dp in from the
     * left and at the note's top margin. bindViews passes them to setDrawingAnchor.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Cached by adjustLayout from the edit top bar's height and the note's width. flipIn and
     * flipBack derive their fold geometry from noteWidth.
     */
    private float topBarHeight;
    private float noteWidth;
    InputMethodManager inputManager;
    /**
     * toolFlipView flips the edit top bar in and out, and bgFlipView flips between the operation
     * layout and the background color chooser.
     */
    PageFlipTransitionView3D toolFlipView;
    PageFlipTransitionView3D bgFlipView;
    GLDoodleView doodleView;
    GLFrameLayout editLayout;


    private GLFrameLayout mainLayout;
    private GLFrameLayout rootLayout;
    private GLFrameLayout topFrame;
    private GLFrameLayout editTopFrame;
    GLFrameLayout editTopContent;
    private GLFrameLayout editContent;

    /**
     * Transparent touch targets that only exist in tablet mode, with view ids 0 to 4. onLayout
     * places slots 0–3 over the four card positions and the tape target above card 0, and onClick
     * turns taps on them into noteView.flipTo or slideToFull.
     */
    GLView slotTouch0;
    GLView slotTouch1;
    GLView slotTouch2;
    GLView slotTouch3;
    GLView tapeTouch;

    int widgetId;
    private GLLinearLayout bottomBar;
    GLLinearLayout cancelButton;
    GLLinearLayout confirmButton;
    private GLLinearLayout switchModeLayout;
    private GLLinearLayout textToolsLayout;
    private GLLinearLayout textToolsButtonLayout;
    private GLLinearLayout doodleToolsLayout;
    private GLLinearLayout doodlePaintToolsLayout;
    private GLLinearLayout penColorPanel;
    private GLLinearLayout textColorPanel;
    private GLLinearLayout textSizePanel;
    private GLLinearLayout penSizePanel;
    private GLLinearLayout eraserSizePanel;
    private GLLinearLayout bgPanel;
    GLLinearLayout bgColorLayout;
    GLLinearLayout operationLayout;

    private GLImageButton flipButton;
    private GLImageButton penColorButton;

    private GLImageButton textColorButton;
    GLImageButton undoButton;
    private GLImageButton redoButton;
    GLImageButton resetButton;
    GLImageButton saveButton;
    private GLImageButton eraserButton;
    private GLImageButton textModeButton;
    private GLImageButton paintModeButton;
    private GLImageButton penSizeButton;

    private GLImageButton textSizeButton;

    private GLFrameLayout dialogLayer;
    private GLFrameLayout dialogFrame;
    private GLTextViewWrapper dialogTips;
    /**
     * The screen rectangle given to attachView. onLayout lays the content container out to it on
     * every pass, so it has to be set before the first layout that finds a container.
     */
    private Rect bounds;

    /**
     * Filled by initSizeButtons and initColorButtons with five size buttons and eight color
     * buttons per kind, and by initBackgroundButtons with six background buttons. The selected ids
     * index these arrays directly in restoreSelections.
     */
    private GLSizeRadioButton[] penSizeButtons;
    private GLTextSizeRadioButton[] textSizeButtons;
    private GLSizeRadioButton[] eraserSizeButtons;
    private GLColorRadioButton[] penColorButtons;
    private GLColorRadioButton[] textColorButtons;
    private GLBackgroundRadioButton[] bgButtons;
    NoteView noteView;
    private GLLayoutInflater inflater;
    private ContentContainer contentContainer;

    /**
     * Static scratch objects reused by setDrawingAnchor. All instances share them, so they are
     * only valid for the length of one call on the UI thread.
     */
    private static final Point tmpPoint = new Point();
    private static final Transformation3D tmpTransform = new Transformation3D();
    private static final int[] tmpLocation = new int[2];

    /**
     * Each constructor reads the display size and density once. onLayout refreshes the size later,
     * while density is only read here.
     */
    public NoteFullLayer(Context context) {
        super(context);
        // On a newly built instance the field is still null, so this test always creates the
        // handler that performSave posts failure messages to.
        if (failHandler == null) {
            failHandler = new SaveFailureHandler(this);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public NoteFullLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (failHandler == null) {
            failHandler = new SaveFailureHandler(this);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * Delegates to the three-argument constructor with defStyle 0 and then repeats the same
     * metrics and handler setup. Because of the null check the handler is still created only once.
     */
    public NoteFullLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        if (failHandler == null) {
            failHandler = new SaveFailureHandler(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        // After the default layout, the content container and the tablet touch targets are placed
        // by hand from NoteView's static slot geometry rather than by layout params.
        super.onLayout(changed, left, top, width, height);
        // The container exists only after attachView, and bounds is set in that same call. Before
        // then, this step is skipped.
        if (null != contentContainer) {
            contentContainer.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        if (null != slotTouch0) {
            // Each slot target is a cardSize square centred on the slot point. For example, slotX
            // 200, slotY 300 and cardSize 160 give the box 120, 220, 280, 380.
            int left0 = (int) (NoteView.slotX[0] - NoteView.cardSize / 2f);
            int top0 = (int) (NoteView.slotY[0] - NoteView.cardSize / 2f);
            int right0 = (int) (NoteView.slotX[0] + NoteView.cardSize / 2f);
            int bottom0 = (int) (NoteView.slotY[0] + NoteView.cardSize / 2f);
            slotTouch0.layout(left0, top0, right0, bottom0);
        }
        if (null != slotTouch1) {
            int left1 = (int) (NoteView.slotX[1] - NoteView.cardSize / 2f);
            int top1 = (int) (NoteView.slotY[1] - NoteView.cardSize / 2f);
            int right1 = (int) (NoteView.slotX[1] + NoteView.cardSize / 2f);
            int bottom1 = (int) (NoteView.slotY[1] + NoteView.cardSize / 2f);
            slotTouch1.layout(left1, top1, right1, bottom1);
        }
        if (null != slotTouch2) {
            int left2 = (int) (NoteView.slotX[2] - NoteView.cardSize / 2f);
            int top2 = (int) (NoteView.slotY[2] - NoteView.cardSize / 2f);
            int right2 = (int) (NoteView.slotX[2] + NoteView.cardSize / 2f);
            int bottom2 = (int) (NoteView.slotY[2] + NoteView.cardSize / 2f);
            slotTouch2.layout(left2, top2, right2, bottom2);
        }
        if (null != slotTouch3) {
            int left3 = (int) (NoteView.slotX[3] - NoteView.cardSize / 2f);
            int top3 = (int) (NoteView.slotY[3] - NoteView.cardSize / 2f);
            int right3 = (int) (NoteView.slotX[3] + NoteView.cardSize / 2f);
            int bottom3 = (int) (NoteView.slotY[3] + NoteView.cardSize / 2f);
            slotTouch3.layout(left3, top3, right3, bottom3);
        }
        if (null != tapeTouch) {
            // The tape target is tapeWidth wide, centred on slot 0, and tapeHeight tall, centred
            // on the top edge of card 0. It therefore straddles that edge by half of tapeHeight
            // above and below.
            int tapeLeft = (int) (NoteView.slotX[0] - NoteView.tapeWidth / 2f);
            int tapeTop = (int) (NoteView.slotY[0] - NoteView.cardSize / 2f - NoteView.tapeHeight / 2f);
            int tapeRight = (int) (NoteView.slotX[0] + NoteView.tapeWidth / 2f);
            int tapeBottom = (int) (NoteView.slotY[0] - NoteView.cardSize / 2f + NoteView.tapeHeight / 2f);
            tapeTouch.layout(tapeLeft, tapeTop, tapeRight, tapeBottom);
        }
        // 获取宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The size is refreshed on every layout so that a later adjustLayout, computeFlipOffset or
        // showConfirmDialog uses the dimensions of the current orientation.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Must be called before showNote. It stores the NoteView that all note data is read from,
     * wraps that view in a ContentContainer inside the noteView frame, and records the bounds
     * onLayout uses.
     */
    public void attachView(NoteView view, Rect screen, boolean tabletMode) {
        this.tabletMode = tabletMode;
        inflater = GLLayoutInflater.from(mContext);
        this.noteView = view;
        widgetId = view.getWidgetId();
        // The container holds the widget's NoteView. It is made non-clickable so that taps on the
        // note reach the layer's own touch targets and listeners rather than the container.
        contentContainer = new ContentContainer(this, getContext());
        contentContainer.setContent(view);
        bounds = screen;
        GLFrameLayout noteFrame = (GLFrameLayout) findViewById(R.id.noteView);
        noteFrame.addView(contentContainer);
        contentContainer.setClickable(false);
        // Fetched once here. adjustLayout, setMode and showConfirmDialog use it to hide the soft
        // keyboard through the text editor's window token.
        inputManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (tabletMode) {
            slotTouch0 = new GLView(mContext);
            // These plain ids 0 to 4 are what onClick tests in its tablet branch to choose a slot
            // flip or the tape action.
            slotTouch0.setId(0);
            slotTouch0.setOnClickListener(this);
            addView(slotTouch0);

            slotTouch1 = new GLView(mContext);
            slotTouch1.setId(1);
            slotTouch1.setOnClickListener(this);
            addView(slotTouch1);

            slotTouch2 = new GLView(mContext);
            slotTouch2.setId(2);
            slotTouch2.setOnClickListener(this);
            addView(slotTouch2);

            slotTouch3 = new GLView(mContext);
            slotTouch3.setId(3);
            slotTouch3.setOnClickListener(this);
            addView(slotTouch3);

            tapeTouch = new GLView(mContext);
            tapeTouch.setId(4);
            tapeTouch.setOnClickListener(this);
            addView(tapeTouch);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The text editor is torn down in reverse order of bindViews and bindListeners: the expand
        // listener is cleared, the editor is removed from its parent, the text watcher is removed,
        // and then cleanup runs.
        if (null != textEditor) {
            textEditor.setExpandListener(null);
            editContent.removeView(textEditor);
            textEditor.removeTextChangedListener(textWatcher);
            textEditor.cleanup();
            textEditor = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void cleanup() {
        super.cleanup();
    }

    /**
     * @param index
     */
    public void showNote(int index) {
        // refresh is true only on the first call, when the edit layout is inflated. On later calls
        // the layout, buttons, listeners, handler and storage objects are reused and only the note
        // data is reloaded.
        boolean refresh = false;
        if (null == editLayout) {
            // The layout is inflated against the GL parent without being attached, then added to
            // this layer. It starts invisible until the show runnable that loadNote posts runs.
            editLayout = (GLFrameLayout) inflater.inflate(R.layout.edit_mode_layout, (GLViewGroup) getGLParent(), false);
            addView(editLayout);
            // bindViews has to run before adjustLayout and resetViewState, because both of them
            // use the layouts, flip views and buttons it looks up.
            bindViews();
            editLayout.setVisibility(GLView.INVISIBLE);
            // The first layout uses edit placement, with the note below the top bar. This matches
            // editing only after setEditing(true) later changes the flag.
            adjustLayout(true);
            refresh = true;
        }
        // Runs on every showNote and starts the top-bar flip and the bottom-bar button animation
        // again for the newly shown note.
        resetViewState();
        if (refresh) {
            initColorButtons();
            initSizeButtons();
            initBackgroundButtons();
            bindListeners();
            gestureListener = new LayerGestureListener(this);
            // The gesture detector is built around the layer's gesture listener and kept in a
            // field. The touch listeners set in bindViews and bindListeners can then feed events
            // to it.
            gestureDetector = new GestureDetector(gestureListener);
            resolver = getApplicationContext().getContentResolver();
            updateHandler = new NoteUpdateHandler(this, resolver);
            pictureStorage = new PictureStorage();
            noteStorage = new NoteStorage();
        }
        // loadNote needs noteStorage, textEditor and the radio button arrays, so it has to come
        // after the one-time setup above.
        loadNote(index);
    }

    /**
     * Loads the note at index into the editor. It reads paths and style ids from NoteView, makes
     * sure text and picture files exist, fills the editor and doodle view, inserts a database row
     * for a note that has never been stored, restores selections, and posts the runnable that
     * shows the widget.
     */
    private void loadNote(int index) {
        if (tabletMode) {
            clearSelections();
        }
        // Changing noteId here means that any later saveToDatabase call targets the new note's
        // row.
        noteId = index;
        textPath = noteView.getTextPath(index);
        picturePath = noteView.getPicturePath(index);
        texturePath = noteView.getTexturePath(index);
        // existsInDb comes from NoteView's edited flag for this index and decides whether the
        // first insert below happens.
        existsInDb = noteView.isEdited(index);
        savedTextSizeId = noteView.getTextSize(index);
        savedTextColorId = noteView.getTextColor(index);
        savedBgId = noteView.getBgId(index);

        // The current ids start equal to the saved ids, so nothing is dirty until the user picks a
        // different style.
        textSizeId = savedTextSizeId;
        textColorId = savedTextColorId;
        bgId = savedBgId;
        // Null paths are turned into empty strings, because every later test compares with "" or
        // calls methods on the string.
        if (textPath == null) {
            textPath = "";
        }
        if (picturePath == null) {
            picturePath = "";
        }
        if (texturePath == null) {
            texturePath = "";
        }
        // 初始化
        if (textPath.equals("")) {
            // For a note with no text file, saveText writes an empty file under a new name and
            // sets textPath, so the read below always has a path to read.
            saveText("");
        }
        // 文本
        if (!textPath.equals("")) {
            // noteText keeps the text of the last note read. The editor is cleared and then filled
            // with it.
            noteText = noteStorage.readText(textPath);
        }
        textEditor.clearText();
        textEditor.setText(noteText);
        // 涂鸦
        if (!picturePath.equals("")) {
            cachedPicturePath = picturePath;
        } else {
            // A note without a picture gets a fresh 1×1 PNG from createPicturePath. This keeps the
            // decode below and later renames in performSave working on a real file.
            picturePath = createPicturePath();
            cachedPicturePath = picturePath;
        }
        // An OutOfMemoryError while decoding is caught and only logged. clear() and setBitmap are
        // then skipped, and the doodle view keeps whatever it had.
        try {
            // The decoded bitmap replaces the doodle contents. The false flag is passed to
            // setBitmap unchanged, and clear() runs first so that no strokes of the previous note
            // remain.
            Bitmap bm = BitmapFactory.decodeFile(picturePath);
            doodleView.clear();
            doodleView.setBitmap(bm, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The insert carries a null texture path, and saveToDatabase leaves out the texture column
        // when it is given null. After this, existsInDb is set so later saves update the row.
        if (existsInDb == false) {
            saveToDatabase(picturePath, textPath, null, insertToken);
            existsInDb = true;
        }
        // restoreSelections applies the loaded ids, which sets the background via applyBackground,
        // so bgColorHex is only known for this note after this call.
        restoreSelections();
        savePending = false;
        updateButtonStates();
        // Posting with a zero delay runs the show runnable on the next turn of the message loop,
        // after the current layout and loading work has finished.
        new Handler().postDelayed(new ShowWidgetRunnable(this), 0);
    }

    /**
     * Sizes and positions the note, top bar and pickers for the current orientation. change
     * selects edit placement in portrait. For example, with a screen width of 1080 and density 3,
     * the portrait note width is 1080 − 120 = 960, each color panel is (1080 − 120 − 96) / 8 = 108
     * tall, and the background panel is (1080 − 156 − 420) / 6 = 84 tall.
     */
    final void adjustLayout(boolean change) {
        FrameLayout.LayoutParams mainPara = (FrameLayout.LayoutParams) rootLayout.getLayoutParams(); // 得到当前参数
        FrameLayout.LayoutParams topPara = (FrameLayout.LayoutParams) topFrame.getLayoutParams(); // 得到当前参数
        FrameLayout.LayoutParams editTopPara = (FrameLayout.LayoutParams) editTopFrame.getLayoutParams(); // 得到当前参数
        FrameLayout.LayoutParams penColorPara = (FrameLayout.LayoutParams) penColorPanel.getLayoutParams(); // 得到当前参数
        FrameLayout.LayoutParams textColorPara = (FrameLayout.LayoutParams) textColorPanel.getLayoutParams(); // 得到当前参数
        LinearLayout.LayoutParams bgPara = (LinearLayout.LayoutParams) bgPanel.getLayoutParams(); // 得到当前参数
        // Only landscape and portrait are handled. Under any other configuration value the params
        // keep their old sizes and are still written back below.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.portrait = false;
            // In landscape the height leaves a 20 dp margin at top and bottom, the width follows
            // from AppConfig.aspectRatio, and the note is centred vertically. The change flag has
            // no effect in landscape.
            mainPara.height = (int) (screenHeight - 20 * density * 2);
            mainPara.width = (int) (mainPara.height * AppConfig.aspectRatio);
            mainPara.topMargin = (this.getRootView().getHeight() - mainPara.height) / 2;
            // In landscape the top frame shares the note's top margin. In portrait it sits above
            // the note by the edit top bar's height, less 8 dp.
            topPara.topMargin = mainPara.topMargin; // 左上角重合
            // Eight color buttons share the short screen side, less a 20 dp margin on each side
            // and 4 dp per button.
            penColorPara.height = (int) ((screenHeight - 20 * density * 2 - 4 * density * 8) / 8);
            textColorPara.height = (int) ((screenHeight - 20 * density * 2 - 4 * density * 8) / 8);
            // Six background entries share the short side, less a 26 dp margin on each side and 20
            // dp for each of the seven gaps.
            bgPara.height = (int) ((screenHeight - 26 * density * 2 - 20 * density * 7) / 6);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.portrait = true;
            // In portrait the width is fixed by the screen and the height comes from
            // AppConfig.aspectRatio.
            mainPara.width = (int) (screenWidth - 20 * density * 2);
            mainPara.height = (int) (mainPara.width * AppConfig.aspectRatio);
            // Outside editing, the note is centred vertically in the root view and the soft
            // keyboard is hidden. setCursorVisible is turned off and then on again, so the editor ends
            // up editable.
            if (!change) {
                mainPara.topMargin = (this.getRootView().getHeight() - mainPara.height) / 2;
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                    textEditor.setCursorVisible(false);
                    textEditor.setCursorVisible(true);
                }
            } else {
                // While editing, the note is placed just below the edit top bar, overlapping it by
                // 16 dp. For example, a 180 px bar at density 3 gives a top margin of 132, and the
                // top frame then gets 132 − 180 + 24 = −24.
                mainPara.topMargin = (int) (editTopPara.height - 16 * density);

            }

            topPara.topMargin = (int) (mainPara.topMargin - editTopPara.height + 8 * density);
            penColorPara.height = (int) ((screenWidth - 20 * density * 2 - 4 * density * 8) / 8);
            textColorPara.height = (int) ((screenWidth - 20 * density * 2 - 4 * density * 8) / 8);
            bgPara.height = (int) ((screenWidth - 26 * density * 2 - 20 * density * 7) / 6);
        }
        // These anchors are only stored here. bindViews passes them to setDrawingAnchor, but the
        // top content's anchor is set directly below from the top frame's margin.
        anchorX = 20 * density;
        anchorY = mainPara.topMargin;
        rootLayout.setLayoutParams(mainPara);
        topPara.width = mainPara.width;
        topFrame.setLayoutParams(topPara);
        // The cached drawing of the edit top content is anchored at the top frame's position, so
        // flips of that content render where the frame sits.
        setDrawingAnchor(20 * density, topPara.topMargin, editTopContent);

        // flipIn and flipBack read these values, so a new layout also changes the geometry of the
        // next top-bar flip.
        topBarHeight = editTopPara.height;
        noteWidth = mainPara.width;
        penColorPanel.setLayoutParams(penColorPara);
        textColorPanel.setLayoutParams(textColorPara);
        bgPanel.setLayoutParams(bgPara);
    }

    /**
     * Looks up every view of the inflated edit layout, hides the picker panels and the background
     * chooser, creates the text editor, and registers this layer as the click listener of each
     * tool button.
     */
    public void bindViews() {
        rootLayout = (GLFrameLayout) findViewById(R.id.note_view_root_layout);
        topFrame = (GLFrameLayout) findViewById(R.id.note_top);
        editTopFrame = (GLFrameLayout) findViewById(R.id.note_edit_top);
        editTopContent = (GLFrameLayout) findViewById(R.id.note_edit_top_content);
        penColorPanel = (GLLinearLayout) findViewById(R.id.doodle_paint_color_choosen_layout);
        // Each picker panel starts invisible. The click cases in onClick test for INVISIBLE to
        // decide between sliding in and sliding out.
        penColorPanel.setBackgroundResource(R.drawable.size_and_color_choosen_bg);
        penColorPanel.setVisibility(GLView.INVISIBLE);
        penSizePanel = (GLLinearLayout) findViewById(R.id.doodle_paint_size_choosen_layout);
        penSizePanel.setBackgroundResource(R.drawable.size_and_color_choosen_bg);
        penSizePanel.setVisibility(GLView.INVISIBLE);
        eraserSizePanel = (GLLinearLayout) findViewById(R.id.doodle_eraser_size_choosen_layout);
        eraserSizePanel.setBackgroundResource(R.drawable.size_and_color_choosen_bg);
        eraserSizePanel.setVisibility(GLView.INVISIBLE);
        textColorPanel = (GLLinearLayout) findViewById(R.id.text_color_choosen_layout);
        textColorPanel.setBackgroundResource(R.drawable.size_and_color_choosen_bg);
        textColorPanel.setVisibility(GLView.INVISIBLE);
        textSizePanel = (GLLinearLayout) findViewById(R.id.text_size_choosen_layout);
        textSizePanel.setBackgroundResource(R.drawable.size_and_color_choosen_bg);
        textSizePanel.setVisibility(GLView.INVISIBLE);
        bgPanel = (GLLinearLayout) findViewById(R.id.background_choosen_layout);

        mainLayout = (GLFrameLayout) findViewById(R.id.main_layout);
        operationLayout = (GLLinearLayout) findViewById(R.id.edit_operation_layout);
        // anchorX and anchorY hold whatever adjustLayout last computed. On the first showNote they
        // are still 0, because bindViews runs before adjustLayout.
        setDrawingAnchor(anchorX, anchorY, operationLayout);
        editContent = (GLFrameLayout) findViewById(R.id.note_edit_content);
        bottomBar = (GLLinearLayout) (findViewById(R.id.note_edit_bottom));
        // The top bar, the edit content, the bottom bar and the background flip view each get
        // their own ImageTouchListener bound to this layer.
        editTopFrame.setOnTouchListener(new ImageTouchListener(this));
        editContent.setOnTouchListener(new ImageTouchListener(this));
        bottomBar.setOnTouchListener(new ImageTouchListener(this));
        switchModeLayout = (GLLinearLayout) findViewById(R.id.switch_edit_mode_layout);
        textToolsLayout = (GLLinearLayout) findViewById(R.id.text_tools_layout);
        textToolsLayout.setVisibility(GLView.INVISIBLE);
        textToolsButtonLayout = (GLLinearLayout) findViewById(R.id.text_tools_button_layout);
        doodleToolsLayout = (GLLinearLayout) findViewById(R.id.doodle_tools_layout);
        doodlePaintToolsLayout = (GLLinearLayout) findViewById(R.id.doodle_paint_tools_button_layout);
        flipButton = (GLImageButton) findViewById(R.id.flip_page);
        // The tool flip view renders the edit top content during flipIn and flipBack, and the
        // background flip view switches between operationLayout and bgColorLayout.
        toolFlipView = (PageFlipTransitionView3D) findViewById(R.id.toolsTranslationView);
        bgColorLayout = (GLLinearLayout) findViewById(R.id.switch_bg_color_layout);
        setDrawingAnchor(anchorX, anchorY, bgColorLayout);
        bgFlipView = (PageFlipTransitionView3D) findViewById(R.id.translationView);
        bgColorLayout.setVisibility(GLView.INVISIBLE);
        bgFlipView.setVisibility(GLView.INVISIBLE);
        bgFlipView.setOnTouchListener(new ImageTouchListener(this));
        doodleView = (GLDoodleView) findViewById(R.id.graffito_display);
        // The editor is built from noteView.appContext, not from this layer's context, and is
        // inserted at child index 0 so that it sits beneath the other children of editContent.
        textEditor = new GLExpandableEditText(noteView.appContext);
        editContent.addView(textEditor, 0);
        textEditor.setExpandListener(this);
        textEditor.setGravity(Gravity.TOP);
        textEditor.setVerticalScrollBarEnabled(true);
        textModeButton = (GLImageButton) findViewById(R.id.mode_text_button);
        paintModeButton = (GLImageButton) findViewById(R.id.mode_paint_button);
        textSizeButton = (GLImageButton) findViewById(R.id.text_size_button);
        textColorButton = (GLImageButton) findViewById(R.id.text_color_button);
        penSizeButton = (GLImageButton) findViewById(R.id.pencil_size_choose_button);
        penColorButton = (GLImageButton) findViewById(R.id.pencil_color_choose_button);
        eraserButton = (GLImageButton) findViewById(R.id.doodle_eraser_button);
        undoButton = (GLImageButton) findViewById(R.id.doodle_undo_button);
        redoButton = (GLImageButton) findViewById(R.id.doodle_resume_button);
        resetButton = (GLImageButton) findViewById(R.id.reset_button);
        saveButton = (GLImageButton) findViewById(R.id.save_button);
        // The button images start in the state for doodle mode, which matches the default value of
        // mode.
        textModeButton.setBackgroundResource(R.drawable.text_mode_choose_off);
        paintModeButton.setBackgroundResource(R.drawable.doodle_mode_choose);
        textModeButton.setOnClickListener(this);
        paintModeButton.setOnClickListener(this);
        textSizeButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        penSizeButton.setOnClickListener(this);
        penColorButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        flipButton.setBackgroundResource(R.drawable.flip_operation_selector);
    }

    /**
     * Prepares the top bar and bottom bar for a newly shown note. The tool flip view and top
     * content start hidden, and then the flip-in and the button pop-in animations start.
     */
    void resetViewState() {
        toolFlipView.setVisibility(GLView.INVISIBLE);
        editTopContent.setVisibility(GLView.INVISIBLE);
        editTopFrame.setVisibility(GLView.VISIBLE);
        flipIn();
        animateButtonsIn(bottomBar);
    }

    /**
     * Runs the reverse of resetViewState. fromDestroy is passed on to the flip-back listener, and
     * the bottom buttons shrink out with the exit listener attached.
     */
    public void exitEditMode(boolean fromDestroy) {
        flipBack(fromDestroy);
        animateButtonsOut(bottomBar, true);
    }

    /**
     * Writes text to the current text file. With an empty textPath it first builds a new name as
     * PREFIX_hex_millis.txt, on the SD card when mounted or in the app's files directory
     * otherwise. An existing path is only rewritten when its file name contains an underscore.
     */
    private void saveText(String text) {
        boolean saveToSdCard = PictureStorage.isSdCardMounted();
        if (textPath.equals("")) {
            if (saveToSdCard) {
                noteStorage.createDirectory(NoteStorage.notesPath);
                textPath = new StringBuilder(NoteStorage.notesPath).append("SD_").append(bgColorHex).append("_").append(System.currentTimeMillis()).append(".txt").toString();
            } else {
                noteStorage.createDirectory("/data/data/com.elrilia.nextlauncher.widget.note/files/note/");
                textPath = "/data/data/com.elrilia.nextlauncher.widget.note/files/note/APP_" + bgColorHex + "_"
                        + System.currentTimeMillis() + ".txt";
            }
            noteStorage.writeText(textPath, text);
        } else if (textPath.lastIndexOf("/") != -1
                && textPath.substring(textPath.lastIndexOf("/") + 1).indexOf("_") != -1) {
            // A path whose last segment has no underscore is left untouched and nothing is
            // written.
            noteStorage.writeText(textPath, text);
        }
    }

    /**
     * Creates an empty 1x1 picture file for the doodle and returns its path.
     */
    public String createPicturePath() {
        // The name follows the pattern PREFIX_hex_millis.png, with SD or APP as the prefix chosen
        // by whether the card is mounted. performSave later splits this pattern at the first and
        // last underscore.
        File file = null;
        boolean saveToSdCard = PictureStorage.isSdCardMounted();
        long time = System.currentTimeMillis();
        String fileName;
        String fileDir;
        if (saveToSdCard) {
            fileName = new StringBuilder("SD").append("_").append(bgColorHex).append("_").append(time).append(".png").toString();
            fileDir = PictureStorage.picturePath;
            file = new File(new StringBuilder(PictureStorage.picturePath).append(fileName).toString());
        } else {
            fileName = new StringBuilder("APP").append("_").append(bgColorHex).append("_").append(time).append(".png").toString();
            fileDir = "/data/data/com.elrilia.nextlauncher.widget.note/files/doodlePicture/";
            file = new File("/data/data/com.elrilia.nextlauncher.widget.note/files/doodlePicture/" + fileName);
        }
        FileOutputStream fos = null;
        // The 1×1 ARGB bitmap is only a placeholder written as PNG. It is recycled in the finally
        // block whether or not the write worked.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        try {
            File dirFile = new File(fileDir);
            // The directory is created if needed, and an existing file with the same name is
            // deleted so that createNewFile can succeed.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            // If createNewFile returns false, no stream is opened and no image is written, but the
            // path is still returned.
            if (file.createNewFile()) {
                fos = new FileOutputStream(file);
            }
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed only when it was opened. An IOException from
            // closing is logged and the bitmap is recycled before that point.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The returned path is always directory plus name, so a later decode of a file that was
        // never written simply fails to load in loadNote.
        return new StringBuilder(fileDir).append(fileName).toString();
    }

    /**
     * Reports whether any picker panel of the current mode is visible. Undo, redo and reset use a
     * true result to only close the panels and not act on that tap.
     */
    final boolean hasOpenPanel() {
        if (mode == NoteMode.doodlemode) {
            return eraserSizePanel.getVisibility() == GLView.VISIBLE
                    || penSizePanel.getVisibility() == GLView.VISIBLE
                    || penColorPanel.getVisibility() == GLView.VISIBLE;
        } else {
            return textColorPanel.getVisibility() == GLView.VISIBLE
                    || textSizePanel.getVisibility() == GLView.VISIBLE;
        }
    }

    /**
     * Connects the doodle view's callback, the editor's touch listener and the text watcher. It is
     * called once from showNote, and onDetachedFromWindow removes the same watcher.
     */
    private void bindListeners() {
        doodleView.setDoodleListener(new ButtonTouchCallback(this));
        textEditor.setOnTouchListener(new LayerTouchListener(this));

        textWatcher = new EditTextWatcher(this);
        textEditor.addTextChangedListener(textWatcher);
    }

    /**
     * Computes the vertical fold offset of the background flip only once, since any non-zero value
     * is kept for later calls, including after an orientation change.
     */
    private void computeFlipOffset() {
        if (flipOffsetY == 0.0f) {
            // largeScreen starts false and is not set anywhere in this class, so the branch below
            // based on the main layout's drawing rect runs only if it is set elsewhere.
            if (largeScreen) {
                Rect rect = new Rect();
                mainLayout.getDrawingRect(rect);
                int orientation = this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    flipOffsetY = -(rect.width() / 4 + 50 * density);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    flipOffsetY = -(rect.height() / 4 + 30 * density);
                }
            } else {
                if (portrait) {
                    // Small-screen portrait example: a width of 1080 at density 3 gives −((1080 −
                    // 90) / 6 + 26 / 3) ≈ −173.7. revealBackground multiplies this by density,
                    // giving about −521 px.
                    flipOffsetY = -((screenWidth - 30 * density) / (2 * density) + 26 / density);
                } else {
                    flipOffsetY = -((screenHeight - 30 * density) / (2 * density) + 26 / density);
                }
            }
        }
    }

    // 收起子面板
    public void hideSubPanels() {
        // Only the panels of the current mode are hidden, without animation. Panels of the other
        // mode are already hidden by setMode.
        if (mode == NoteMode.doodlemode) {
            if (eraserSizePanel.getVisibility() == GLView.VISIBLE) {
                eraserSizePanel.setVisibility(GLView.INVISIBLE);
            }
            if (penSizePanel.getVisibility() == GLView.VISIBLE) {
                penSizePanel.setVisibility(GLView.INVISIBLE);
            }
            if (penColorPanel.getVisibility() == GLView.VISIBLE) {
                penColorPanel.setVisibility(GLView.INVISIBLE);
            }
        } else {
            if (textSizePanel.getVisibility() == GLView.VISIBLE) {
                textSizePanel.setVisibility(GLView.INVISIBLE);
            }
            if (textColorPanel.getVisibility() == GLView.VISIBLE) {
                textColorPanel.setVisibility(GLView.INVISIBLE);
            }
        }
    }

    /**
     * Save is disabled only when the doodle's undo stack is empty, no save is pending, and
     * either nothing is dirty or all three style ids are back at their saved values.
     */
    public void updateButtonStates() {
        // 保存是否可点击
        if (doodleView.isUndoStackEmpty() && savePending == false
                && (dirty == false || (bgId == savedBgId && textColorId == savedTextColorId && textSizeId == savedTextSizeId))) {
            saveButton.setEnabled(false);
            saveButton.setClickable(false);
        } else {
            saveButton.setEnabled(true);
            saveButton.setClickable(true);
        }
        // 撤销是否可点击
        if (doodleView.isUndoStackEmpty()) {
            undoButton.setEnabled(false);
            undoButton.setClickable(false);
        } else {
            undoButton.setEnabled(true);
            undoButton.setClickable(true);
        }
        // 重做是否可点击
        if (doodleView.isRedoStackEmpty()) {
            redoButton.setEnabled(false);
            redoButton.setClickable(false);
        } else {
            redoButton.setEnabled(true);
            redoButton.setClickable(true);
        }
        // 重置是否可点击
        if (doodleView.isEmpty() && textEditor.getText().toString().equals("")) {
            resetButton.setEnabled(false);
            resetButton.setClickable(false);
        } else if (doodleView.getBitmap() != null) {
            // A 1×1 bitmap, such as the placeholder from createPicturePath, counts as no drawing.
            // With empty text it leaves reset disabled even when the doodle view does not report
            // empty.
            if ((doodleView.getBitmap().getWidth() > 1 && doodleView.getBitmap().getHeight() > 1)
                    || !textEditor.getText().toString().equals("")) {
                resetButton.setEnabled(true);
                resetButton.setClickable(true);
            } else {
                resetButton.setEnabled(false);
                resetButton.setClickable(false);
            }
        } else {
            resetButton.setEnabled(true);
            resetButton.setClickable(true);
        }
    }

    /**
     * The same AnimationSet is started on every child, so all buttons fade in and scale up
     * together from their centres over 600 ms with an overshoot. setFillAfter keeps their final
     * state.
     */
    private void animateButtonsIn(GLLinearLayout view) {
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(600);
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600);
        scale.setInterpolator(new OvershootInterpolator(1.8f));
        // Picker panels are hidden before the buttons animate in, so that no panel of the old mode
        // stays open over the new buttons.
        hideSubPanels();
        set.addAnimation(scale);
        set.addAnimation(fade);
        int buttons = view.getChildCount();
        // Only direct children of view are animated. Nested buttons move with their parent.
        for (int i = 0; i < buttons; i++) {
            view.getChildAt(i).startAnimation(set);
        }

    }

    /**
     * Fades the children out while they scale to 20 % of their size over 600 ms. When isExitMode
     * is set, the scale animation reports to the exit listener, and setMode passes false for its
     * tool-bar swap.
     */
    private void animateButtonsOut(GLViewGroup view, boolean isExitMode) {
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(600);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600);
        if (isExitMode) {
            scale.setAnimationListener(new EmptyAnimationListener(this));
        }
        set.addAnimation(scale);
        set.addAnimation(fade);
        int buttons = view.getChildCount();
        for (int i = 0; i < buttons; i++) {
            view.getChildAt(i).startAnimation(set);
        }
    }

    /**
     * Slides the panel down from one panel-height above into place with a bounce over 600 ms. The
     * panel is made visible before the animation starts, so the open and close tests in onClick
     * see it as open at once.
     */
    public synchronized void slideInPanel(GLViewGroup view) {
        float px = view.getHeight();
        TranslateAnimation trans = new TranslateAnimation(0.1f, 0.1f, -px, 0);
        trans.setDuration(600);
        trans.setInterpolator(new BounceInterpolator());
        trans.setAnimationListener(new ShowGroupAnimationListener(this, view));
        // Clearing any running animation first lets a quick reopen start cleanly from the top.
        view.clearAnimation();
        view.setVisibility(VISIBLE);
        view.startAnimation(trans);
    }

    /**
     * Slides the panel up by its own height over 600 ms. This method does not change visibility
     * itself, so the panel keeps counting as open until the attached listener acts.
     */
    public void slideOutPanel(GLLinearLayout view) {
        float px = view.getHeight();
        TranslateAnimation trans = new TranslateAnimation(0.1f, 0.1f, 0, -px);
        trans.setDuration(600);
        trans.setAnimationListener(new HideLayoutAnimationListener(this, view));
        view.clearAnimation();
        view.startAnimation(trans);
    }

    /**
     * Flips the edit top content into place from a fold point far to the left. The fold starts at
     * (−2(noteWidth − 30 dp) − 20 dp, −60 dp) and moves to (0, 0) over 600 ms. For example,
     * noteWidth 960 at density 3 gives a start of (−1800, −180).
     */
    public void flipIn() {
        toolFlipView.setViews(editTopContent, null);
        TransitionAnimation3D transition = new TransitionAnimation3D();
        transition.setDuration(600);
        transition.setInterpolator(new AccelerateInterpolator(1.0f));
        toolFlipView.updateFoldGeometry(-2 * (noteWidth - 30 * density) - 20 * density, -60 * density);
        toolFlipView.startFlipAnimation(0, 0);
        toolFlipView.setTransitionAnimation(transition);
        toolFlipView.startTransition(transition);
        transition.setAnimationListener(new SwapViewsAnimationListener(this));
    }

    /**
     * Reverses flipIn over 800 ms. The two fold points are passed the other way round, and the
     * listener learns whether the flip came from destruction.
     */
    public void flipBack(boolean fromDestroy) {
        toolFlipView.setViews(editTopContent, null);
        TransitionAnimation3D transition = new TransitionAnimation3D();
        transition.setDuration(800);
        transition.setInterpolator(new DecelerateInterpolator(1.0f));
        toolFlipView.startFlipAnimation(-2 * (noteWidth - 30 * density) - 20 * density, -60 * density);
        toolFlipView.updateFoldGeometry(0, 0);
        toolFlipView.setTransitionAnimation(transition);
        toolFlipView.startTransition(transition);
        transition.setAnimationListener(new ConditionalAnimationListener(this, fromDestroy));
    }

    /**
     * Flips the operation layout away to uncover the background color chooser. The fold goes from
     * (0, 0) to the offset in pixels, and the edge stroke is tinted with the current background
     * color.
     */
    public void revealBackground() {
        computeFlipOffset();
        bgFlipView.setVisibility(VISIBLE);
        bgFlipView.setViews(operationLayout, bgColorLayout);
        TransitionAnimation3D transition = new TransitionAnimation3D();
        transition.setDuration(600);
        transition.setInterpolator(new DecelerateInterpolator(1.5f));
        bgFlipView.updateFoldGeometry(0, 0);
        bgFlipView.startFlipAnimation(flipOffsetX * density, flipOffsetY * density);
        bgFlipView.setStrokeColor(Color.parseColor(bgColorHex));
        bgFlipView.setTransitionAnimation(transition);
        bgFlipView.startTransition(transition);
        transition.setAnimationListener(new FadeAnimationListener(this));
    }

    public void hideBackground() {
        // While busy, the call is ignored and the chooser stays open.
        if (!busy) {
            bgFlipView.setViews(operationLayout, bgColorLayout);
            TransitionAnimation3D transition = new TransitionAnimation3D();
            transition.setDuration(400);
            transition.setInterpolator(new DecelerateInterpolator(1.5f));
            // The fold runs from the stored offset back to (0, 0) in 400 ms, mirroring
            // revealBackground.
            bgFlipView.updateFoldGeometry(flipOffsetX * density, flipOffsetY * density);
            bgFlipView.startFlipAnimation(0, 0);
            bgFlipView.setStrokeColor(Color.parseColor(bgColorHex));
            bgFlipView.setTransitionAnimation(transition);
            bgFlipView.startTransition(transition);
            transition.setAnimationListener(new SwitchViewAnimationListener(this));
        }
    }

    /**
     * Applies background id which to the note surfaces, the bottom bar, the top bar (with a
     * landscape variant) and the translucent drawable of the background flip view. Ids outside 0–5
     * fall back to the set for 0, but callers store the raw id in bgId.
     */
    public void applyBackground(int which) {
        switch (which) {
            case 0:
                bgColorHex = bgColors[0];
                operationLayout.setBackgroundResource(R.drawable.note_background_0);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_red);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_red);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_red_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.red_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
            case 1:
                bgColorHex = bgColors[1];
                operationLayout.setBackgroundResource(R.drawable.note_background_1);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_yellow);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_yellow);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_yellow_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.yellow_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
            case 2:
                bgColorHex = bgColors[2];
                operationLayout.setBackgroundResource(R.drawable.note_background_2);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_green);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_green);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_green_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.green_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
            case 3:
                bgColorHex = bgColors[3];
                operationLayout.setBackgroundResource(R.drawable.note_background_3);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_blue);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_blue);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_blue_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.blue_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
            case 4:
                bgColorHex = bgColors[4];
                operationLayout.setBackgroundResource(R.drawable.note_background_4);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_purple);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_purple);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_purple_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.purple_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
            case 5:
                bgColorHex = bgColors[5];
                operationLayout.setBackgroundResource(R.drawable.note_background_5);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_white);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_white);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_white_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.white_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
            default:
                bgColorHex = bgColors[0];
                operationLayout.setBackgroundResource(R.drawable.note_background_0);
                bottomBar.setBackgroundResource(R.drawable.bottom_background_red);
                if (portrait) {
                    editTopContent.setBackgroundResource(R.drawable.top_background_red);
                } else {
                    editTopContent.setBackgroundResource(R.drawable.top_background_red_land);
                }
                translucentBg = getResources().getDrawable(R.drawable.red_bg_translucent);
                bgFlipView.setDrawables(null, translucentBg, 0);
                break;
        }
        // in eraser mode the paint takes the background color
        if (doodleView.getMode() == 268435457) {
            // This is the mode value the eraser button sets. While it is active, the paint color
            // follows the background so that erased strokes take the new color.
            doodleView.setPaintColor(Color.parseColor(bgColorHex));
        }
        // The flip edge is recoloured only while the background chooser is showing.
        if (bgFlipView.getVisibility() == GLView.VISIBLE) {
            bgFlipView.setStrokeColor(Color.parseColor(bgColorHex));
        }
    }

    // composes background, text and doodle into one texture bitmap
    private Bitmap captureBitmap() {
        // Builds one bitmap the size of the operation layout. It draws the stored background image
        // for bgId stretched to fill, then the editor's drawing cache and doodleBitmap at their
        // offsets relative to the layout. Any OutOfMemoryError gives null, which performSave
        // reports with message 500.
        Bitmap bmp = null;
        try {
            GLView layout = findViewById(R.id.edit_operation_layout);
            int layoutWidth = layout.getMeasuredWidth();
            int layoutHeight = layout.getMeasuredHeight();
            bmp = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0);
            Canvas mixCanvas = new Canvas(bmp);
            Paint paint = new Paint();
            // The drawing cache is built before it is read below. Otherwise getDrawingCache could
            // have no current content of the editor to draw.
            textEditor.getView().buildDrawingCache();
            // The background is loaded by the resource name note_background_ plus bgId, the same
            // images applyBackground sets on the operation layout.
            Bitmap backBmp = BitmapLoader.loadBitmap(mContext, "note_background_" + bgId);
            mixCanvas.drawBitmap(backBmp, new Rect(0, 0, backBmp.getWidth(), backBmp.getHeight()), new Rect(0, 0,
                    layoutWidth, layoutHeight), paint);
            int[] layoutLocation = new int[2];
            int[] editorLocation = new int[2];
            int[] doodleLocation = new int[2];
            // Offsets come from positions in the GL view root. For example, a layout at (60, 300)
            // and an editor at (90, 340) put the text at (30, 40) in the bitmap.
            layout.getLoactionInGLViewRoot(layoutLocation);
            textEditor.getLoactionInGLViewRoot(editorLocation);
            mixCanvas.drawBitmap(textEditor.getView().getDrawingCache(), editorLocation[0] - layoutLocation[0],
                    editorLocation[1] - layoutLocation[1], paint);
            doodleView.getLoactionInGLViewRoot(doodleLocation);
            mixCanvas.drawBitmap(doodleBitmap, doodleLocation[0] - layoutLocation[0], doodleLocation[1]
                    - layoutLocation[1], paint);
        } catch (OutOfMemoryError e) {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Turns input back on and clears dirty, so the save button state then depends only on the undo
     * stack, the pending flag and the ids.
     */
    public void enableInteraction() {
        interactive = true;
        dirty = false;
    }

    /**
     * Freezes the editor before a save or a confirmed clear. Input is blocked, the cursor is
     * hidden, the text is scrolled to the top so the captured texture shows its start, and doodle
     * touches are turned off.
     */
    public void disableInteraction() {
        interactive = false;
        textEditor.setCursorVisible(false);
        textEditor.scrollTo(0, 0);
        doodleView.setTouchEnabled(false);
        textEditor.setEnabled(false);
    }

    /**
     * Saves the note in four steps: the doodle picture file, the text file, the composed texture
     * file and then the database row. token goes to the database handler, and modern is passed
     * unchanged to saveBitmap for the texture only.
     */
    void performSave(int token, boolean modern) {
        boolean sdcardAccessible = PictureStorage.isSdCardMounted();
        // Both flags start false for each save and are only set when saveBitmap returns true.
        picSaved = false;
        textureSaved = false;
        pictureStorage.setUseSdCard(sdcardAccessible);

        // The thumbnail is kept in doodleBitmap because captureBitmap in step 3 draws it into the
        // texture.
        doodleBitmap = doodleView.getThumbnail();

        // 1. 保存图片文件
        if (doodleBitmap != null) {
            // For an existing picture path, the bitmap is written over the old file first, and
            // then the file is renamed so that its middle part carries the current background
            // color.
            if (picturePath != null && !picturePath.equals("")) {
                // 已经保存过
                File oldFile = new File(picturePath);
                String fileName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                String fileDir = picturePath.substring(0, picturePath.lastIndexOf("/"));
                String newFileName;
                // A name needs at least two underscores. For SD_xx_123.png, the head is SD and the
                // foot is 123.png, giving SD_<bgColorHex>_123.png. With fewer underscores the
                // whole branch is skipped, so nothing is written and picSaved stays false.
                if (fileName.indexOf("_") != -1 && fileName.lastIndexOf("_") != -1
                        && fileName.lastIndexOf("_") != fileName.indexOf("_")) {
                    String headStr = fileName.substring(0, fileName.indexOf("_"));
                    String footStr = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());
                    newFileName = new StringBuilder(headStr).append("_").append(bgColorHex).append("_")
                            .append(footStr).toString();
                    // SD files are only written when the card is mounted, otherwise failure
                    // message 501 is sent. APP files are always written. In both cases the rename
                    // below still runs.
                    if (newFileName.substring(0, newFileName.indexOf("_")).equals("SD")) {
                        if (sdcardAccessible) {
                            picSaved = pictureStorage.saveBitmap(doodleBitmap, picturePath, false);
                        } else if (AppConfig.showTips) {
                            failHandler.sendEmptyMessage(501);
                        }
                    }
                    if (newFileName.substring(0, newFileName.indexOf("_")).equals("APP")) {
                        picSaved = pictureStorage.saveBitmap(doodleBitmap, picturePath, false);
                    }
                    // The result of renameTo is not checked. picturePath is switched to the new
                    // name either way.
                    oldFile.renameTo(new File(fileDir, newFileName));
                    picturePath = new StringBuilder(fileDir).append("/").append(newFileName).toString();
                }

            } else {
                // 从未保存
                // On a first save, pictureStorage.generateFileName builds the name from the prefix
                // "SD_<hex>_" or "APP_<hex>_", and the file goes into
                // pictureStorage.getCurrentDir().
                String newName = sdcardAccessible ? pictureStorage.generateFileName(new StringBuilder(
                        "SD").append("_").append(bgColorHex).append("_").toString()) : pictureStorage
                        .generateFileName(new StringBuilder("APP").append("_").append(bgColorHex)
                                .append("_").toString());
                // getCurrentDir is read after generateFileName and after setUseSdCard at the top
                // of this method, which is how the new file lands on the card or in the app's
                // directory.
                picturePath = new StringBuilder(pictureStorage.getCurrentDir()).append(newName).toString();
                picSaved = pictureStorage.saveBitmap(doodleBitmap, picturePath, false);
            }
        }

        // 2. 保存文本文件
        String text = textEditor.getText().toString();
        // An extra name segment made of the default color, a hash sign and extraTag. With
        // Color.BLACK and a tag of 0 this gives "-16777216#0_".
        String nameExtra = new StringBuilder().append(defaultColor).append("#").append(extraTag).append("_")
                .toString();
        // The directory and the prefix follow the card state at this save, not the one recorded in
        // the existing textPath.
        String textDir = sdcardAccessible ? NoteStorage.notesPath
                : "/data/data/com.elrilia.nextlauncher.widget.note/files/note/";
        String prefix = sdcardAccessible ? "SD" : "APP";
        // Without the SD card only a text file on the card is left as it is; a new one, or one in
        // the app's files directory, is still written.
        if (sdcardAccessible || !textPath.startsWith(NoteStorage.notesPath)) {
            // A new text file is named dir + PREFIX_hex_ + extra + millis + .txt. An existing file
            // whose name has an underscore is handed to noteStorage.saveNote, whose returned path
            // replaces textPath.
            noteStorage.createDirectory(textDir);
            //文本第一次保存
            if (textPath.equals("")) {
                textPath = new StringBuilder(textDir).append(prefix).append("_").append(bgColorHex).append("_")
                        .append(nameExtra).append(System.currentTimeMillis()).append(".txt").toString();
                noteStorage.writeText(textPath, text);
            } else if (textPath.lastIndexOf("/") != -1
                    && textPath.substring(textPath.lastIndexOf("/") + 1).indexOf("_") != -1) {
                textPath = noteStorage.saveNote(textPath, text, bgColorHex, nameExtra);
            }
        }

        // 3. 保存纹理文件
        composedBitmap = captureBitmap();
        // The texture follows the same rewrite and rename rules as the picture in step 1, but it
        // is written from the composed bitmap.
        if (composedBitmap != null) {
            if (texturePath != null && !texturePath.equals("")) {
                File oldFile = new File(texturePath);
                String fileName = texturePath.substring(texturePath.lastIndexOf("/") + 1);
                String fileDir = texturePath.substring(0, texturePath.lastIndexOf("/"));
                String newFileName;
                if (fileName.indexOf("_") != -1 && fileName.lastIndexOf("_") != -1
                        && fileName.lastIndexOf("_") != fileName.indexOf("_")) {
                    String headStr = fileName.substring(0, fileName.indexOf("_"));
                    String footStr = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());
                    newFileName = new StringBuilder(headStr).append("_").append(bgColorHex).append("_")
                            .append(footStr).toString();
                    if (newFileName.substring(0, newFileName.indexOf("_")).equals("SD")) {
                        if (sdcardAccessible) {
                            // The modern flag is passed to saveBitmap for the texture only, while
                            // the doodle picture above always passes false.
                            textureSaved = pictureStorage.saveBitmap(composedBitmap, texturePath, modern);
                        } else if (AppConfig.showTips) {
                            failHandler.sendEmptyMessage(501);
                        }
                    }
                    if (newFileName.substring(0, newFileName.indexOf("_")).equals("APP")) {
                        textureSaved = pictureStorage.saveBitmap(composedBitmap, texturePath, modern);
                    }
                    oldFile.renameTo(new File(fileDir, newFileName));
                    texturePath = new StringBuilder(fileDir).append("/").append(newFileName).toString();
                }

            } else {
                String newName = sdcardAccessible ? pictureStorage.generateFileName(new StringBuilder(
                        "SD").append("_").append(bgColorHex).append("_").toString()) : pictureStorage
                        .generateFileName(new StringBuilder("APP").append("_").append(bgColorHex)
                                .append("_").toString());
                texturePath = new StringBuilder(pictureStorage.getCurrentDir()).append(newName).toString();
                textureSaved = pictureStorage.saveBitmap(composedBitmap, texturePath, modern);
            }
        } else {
            // A null composed bitmap only causes message 500. The save then goes on with whatever
            // picture and text were written.
            if (AppConfig.showTips && failHandler != null) {
                failHandler.sendEmptyMessage(500);
            }
        }
        // The save fails as a whole only when there is no text path and neither bitmap was
        // written. In that case the note is closed without touching the database.
        if (textPath == "" && !picSaved && !textureSaved) {
            Log.i("NoteFullLayer", "save failed!");
            noteView.closeFullNote(noteId);
        } else {

            // 4. 将路径存入数据库
            try {
                // Every path is passed, so the row gets the current picture, text and texture
                // paths together with the current style ids.
                saveToDatabase(picturePath, textPath, texturePath, token);
            } catch (Exception e) {
                Log.i("NoteFullLayer", "databaseOperation error!");
                // When the database call throws, the new paths and ids are sent to NoteView
                // directly as a display_new_texture intent, and then the note is closed as on the
                // success path.
                Intent intent=new Intent();
                intent.setAction("display_new_texture");
                intent.putExtra("widgetId", widgetId);
                intent.putExtra("noteId",noteId);
                intent.putExtra("textPath", textPath);
                intent.putExtra("picturePath", picturePath);
                intent.putExtra("texturePath", texturePath);
                intent.putExtra("textColorId", textColorId);
                intent.putExtra("textSizeId", textSizeId);
                intent.putExtra("bgId", bgId);
                noteView.handleIntent(intent);
                noteView.closeFullNote(noteId);
            }
        }
    }

    /**
     * Builds the row values from the current ids and the given paths. It inserts when existsInDb
     * is false and otherwise updates the row that matches widgetId and noteId. The insert or
     * update is started through NoteUpdateHandler with token.
     */
    public void saveToDatabase(String picPath, String textPath, String texPath, int token) {
        ContentValues cv = new ContentValues();
        cv.put("widgetId", widgetId);
        cv.put("bgId", bgId);
        cv.put("noteId", noteId);
        // Columns for empty paths are left out, so an update keeps the stored value for them. The
        // text size and color go in only together with a text path.
        if (picPath != "") {
            cv.put("picturePath", picPath);
        }
        if (textPath != "") {
            cv.put("textPath", textPath);
            cv.put("textSizeId", textSizeId);
            cv.put("textColorId", textColorId);
        }
        if (texPath != "") {
            cv.put("texturePath", texPath);
        }
        if (existsInDb == false) {
            updateHandler.startInsert(token, null, NoteProvider.NOTE_TABLE_URI, cv);
        } else {
            // The where clause is built by joining the two integer ids into the string, with no
            // selection arguments.
            updateHandler.startUpdate(token, null, NoteProvider.NOTE_TABLE_URI, cv, "widgetId="
                    + widgetId + " and noteId=" + noteId, null);
        }
    }

    /**
     * Shows the selected pen color on the pen color button. The indexes 0–7 follow the order of
     * penColorButtons in initColorButtons, and any other index shows the icon for 0.
     */
    public void setPenColorIcon(int index) {
        switch (index) {
            case 0:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_white_light);
                break;
            case 1:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_grey_light);
                break;
            case 2:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_yellow_light);
                break;
            case 3:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_green_light);
                break;
            case 4:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_blue_light);
                break;
            case 5:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_purple_light);
                break;
            case 6:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_red_light);
                break;
            case 7:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_black_light);
                break;
            default:
                penColorButton.setBackgroundResource(R.drawable.pencil_color_white_light);
                break;
        }
    }

    /**
     * Does the same as setPenColorIcon for the text color button, with the same index order and
     * the same fallback.
     */
    public void setTextColorIcon(int index) {
        switch (index) {
            case 0:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_white_light);
                break;
            case 1:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_grey_light);
                break;
            case 2:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_yellow_light);
                break;
            case 3:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_green_light);
                break;
            case 4:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_blue_light);
                break;
            case 5:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_purple_light);
                break;
            case 6:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_red_light);
                break;
            case 7:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_black_light);
                break;
            default:
                textColorButton.setBackgroundResource(R.drawable.pencil_color_white_light);
                break;
        }
    }

    /**
     * Dot sizes are 5, 7, 11, 14 and 17 (8, 12, 15, 18 and 21 on large screens); from index 2 on,
     * the size is base + 3i. onSelected takes the chosen index from getIndex(), and textSizeId
     * later indexes textSizeButtons, so these buttons must report values within 0–4.
     */
    public void initSizeButtons() {
        // Each array holds five buttons found by fixed layout ids. The sizes, colors and indexes
        // set below are what onSelected and restoreSelections read back.
        penSizeButtons = new GLSizeRadioButton[5];
        textSizeButtons = new GLTextSizeRadioButton[5];
        eraserSizeButtons = new GLSizeRadioButton[5];
        penSizeButtons[0] = (GLSizeRadioButton) findViewById(R.id.paint_size_0);
        penSizeButtons[1] = (GLSizeRadioButton) findViewById(R.id.paint_size_1);
        penSizeButtons[2] = (GLSizeRadioButton) findViewById(R.id.paint_size_2);
        penSizeButtons[3] = (GLSizeRadioButton) findViewById(R.id.paint_size_3);
        penSizeButtons[4] = (GLSizeRadioButton) findViewById(R.id.paint_size_4);
        textSizeButtons[0] = (GLTextSizeRadioButton) findViewById(R.id.text_size_0);
        textSizeButtons[1] = (GLTextSizeRadioButton) findViewById(R.id.text_size_1);
        textSizeButtons[2] = (GLTextSizeRadioButton) findViewById(R.id.text_size_2);
        textSizeButtons[3] = (GLTextSizeRadioButton) findViewById(R.id.text_size_3);
        textSizeButtons[4] = (GLTextSizeRadioButton) findViewById(R.id.text_size_4);
        eraserSizeButtons[0] = (GLSizeRadioButton) findViewById(R.id.eraser_size_0);
        eraserSizeButtons[1] = (GLSizeRadioButton) findViewById(R.id.eraser_size_1);
        eraserSizeButtons[2] = (GLSizeRadioButton) findViewById(R.id.eraser_size_2);
        eraserSizeButtons[3] = (GLSizeRadioButton) findViewById(R.id.eraser_size_3);
        eraserSizeButtons[4] = (GLSizeRadioButton) findViewById(R.id.eraser_size_4);
        // Indexes 0 and 1 get fixed sizes. From index 2 on, the loop adds 3 per step.
        penSizeButtons[1].setSize(largeScreen ? 12 : 7);
        textSizeButtons[1].setTextSize(largeScreen ? 12 : 7);
        eraserSizeButtons[1].setSize(largeScreen ? 12 : 7);
        penSizeButtons[0].setSize(largeScreen ? 8 : 5);
        textSizeButtons[0].setTextSize(largeScreen ? 8 : 5);
        eraserSizeButtons[0].setSize(largeScreen ? 8 : 5);
        // The large-screen base of 9 gives 15, 18 and 21 for indexes 2–4, following the 12 at
        // index 1.
        int base = 5;
        if(largeScreen){
            base = 9;
        }
        for (int i = 2; i < 5; i++) {
            penSizeButtons[i].setSize(base + i * 3);
            textSizeButtons[i].setTextSize(base + i * 3);
            eraserSizeButtons[i].setSize(base + i * 3);
        }
        for (int i = 2; i < 5; i++) {
            penSizeButtons[i].setColor(Color.BLACK);
            textSizeButtons[i].setColor(Color.BLACK);
            eraserSizeButtons[i].setColor(Color.BLACK);
        }
        for (int i = 2; i < 5; i++) {
            penSizeButtons[i].setIndex(i);
            textSizeButtons[i].setIndex(i);
            eraserSizeButtons[i].setIndex(i);
        }
        penSizeButtons[0].setColor(Color.BLACK);
        textSizeButtons[0].setColor(Color.BLACK);
        eraserSizeButtons[0].setColor(Color.BLACK);
        penSizeButtons[1].setColor(Color.BLACK);
        textSizeButtons[1].setColor(Color.BLACK);
        eraserSizeButtons[1].setColor(Color.BLACK);
        penSizeButtons[0].setIndex(0);
        textSizeButtons[0].setIndex(0);
        eraserSizeButtons[0].setIndex(0);
        penSizeButtons[1].setIndex(1);
        textSizeButtons[1].setIndex(1);
        eraserSizeButtons[1].setIndex(1);

        // All fifteen size buttons report to this layer. onSelected tells them apart by the panel
        // that reported the pick.
        for (int i = 0; i < 5; i++) {
            penSizeButtons[i].setSelectionListener(this);
            eraserSizeButtons[i].setSelectionListener(this);
            textSizeButtons[i].setSelectionListener(this);
        }
    }

    /**
     * Each button's index equals its array index. onSelected reads getIndex() as penColorIndex or
     * textColorId, which index these 8-entry arrays and the icon switches. The two palettes differ
     * only at index 4.
     */
    public void initColorButtons() {
        penColorButtons = new GLColorRadioButton[8];
        penColorButtons[0] = (GLColorRadioButton) findViewById(R.id.paint_color_white);
        penColorButtons[1] = (GLColorRadioButton) findViewById(R.id.paint_color_grey);
        penColorButtons[2] = (GLColorRadioButton) findViewById(R.id.paint_color_orange);
        penColorButtons[3] = (GLColorRadioButton) findViewById(R.id.paint_color_green);
        penColorButtons[4] = (GLColorRadioButton) findViewById(R.id.paint_color_blue);
        penColorButtons[5] = (GLColorRadioButton) findViewById(R.id.paint_color_purple);
        penColorButtons[6] = (GLColorRadioButton) findViewById(R.id.paint_color_red);
        penColorButtons[7] = (GLColorRadioButton) findViewById(R.id.paint_color_black);
        penColorButtons[0].setColor(Color.parseColor("#ffffff"));
        penColorButtons[0].setIndex(0);
        penColorButtons[1].setColor(Color.parseColor("#8b8b8b"));
        penColorButtons[1].setIndex(1);
        penColorButtons[2].setColor(Color.parseColor("#ff9933"));
        penColorButtons[2].setIndex(2);
        penColorButtons[3].setColor(Color.parseColor("#009933"));
        penColorButtons[3].setIndex(3);
        penColorButtons[4].setColor(Color.parseColor("#035bfb"));
        penColorButtons[4].setIndex(4);
        penColorButtons[5].setColor(Color.parseColor("#6600cc"));
        penColorButtons[5].setIndex(5);
        penColorButtons[6].setColor(Color.parseColor("#ff3333"));
        penColorButtons[6].setIndex(6);
        penColorButtons[7].setColor(Color.parseColor("#000000"));
        penColorButtons[7].setIndex(7);
        textColorButtons = new GLColorRadioButton[8];
        textColorButtons[0] = (GLColorRadioButton) findViewById(R.id.text_color_white);
        textColorButtons[1] = (GLColorRadioButton) findViewById(R.id.text_color_grey);
        textColorButtons[2] = (GLColorRadioButton) findViewById(R.id.text_color_orange);
        textColorButtons[3] = (GLColorRadioButton) findViewById(R.id.text_color_green);
        textColorButtons[4] = (GLColorRadioButton) findViewById(R.id.text_color_blue);
        textColorButtons[5] = (GLColorRadioButton) findViewById(R.id.text_color_purple);
        textColorButtons[6] = (GLColorRadioButton) findViewById(R.id.text_color_red);
        textColorButtons[7] = (GLColorRadioButton) findViewById(R.id.text_color_black);
        textColorButtons[0].setColor(Color.parseColor("#ffffff"));
        textColorButtons[0].setIndex(0);
        textColorButtons[1].setColor(Color.parseColor("#8b8b8b"));
        textColorButtons[1].setIndex(1);
        textColorButtons[2].setColor(Color.parseColor("#ff9933"));
        textColorButtons[2].setIndex(2);
        textColorButtons[3].setColor(Color.parseColor("#009933"));
        textColorButtons[3].setIndex(3);
        textColorButtons[4].setColor(Color.parseColor("#3399cc"));
        textColorButtons[4].setIndex(4);
        textColorButtons[5].setColor(Color.parseColor("#6600cc"));
        textColorButtons[5].setIndex(5);
        textColorButtons[6].setColor(Color.parseColor("#ff3333"));
        textColorButtons[6].setIndex(6);
        textColorButtons[7].setColor(Color.parseColor("#000000"));
        textColorButtons[7].setIndex(7);

        // All sixteen color buttons report to this layer, which routes them by the penColorPanel
        // or textColorPanel they belong to.
        for (int i = 0; i < 8; i++) {
            penColorButtons[i].setSelectionListener(this);
            textColorButtons[i].setSelectionListener(this);
        }
    }

    /**
     * Each background button's color value is set to its own index 0–5. onSelected reads getColor
     * back as bgId, and applyBackground takes it as a case value.
     */
    public void initBackgroundButtons() {
        bgButtons = new GLBackgroundRadioButton[6];
        bgButtons[0] = (GLBackgroundRadioButton) findViewById(R.id.doodle_bg_red);
        bgButtons[1] = (GLBackgroundRadioButton) findViewById(R.id.doodle_bg_yellow);
        bgButtons[2] = (GLBackgroundRadioButton) findViewById(R.id.doodle_bg_green);
        bgButtons[3] = (GLBackgroundRadioButton) findViewById(R.id.doodle_bg_blue);
        bgButtons[4] = (GLBackgroundRadioButton) findViewById(R.id.doodle_bg_purple);
        bgButtons[5] = (GLBackgroundRadioButton) findViewById(R.id.doodle_bg_white);
        // These are plain ids, not color values. The GLBackgroundRadioButton takes the small
        // integer as its color.
        bgButtons[0].setColor(0);
        bgButtons[1].setColor(1);
        bgButtons[2].setColor(2);
        bgButtons[3].setColor(3);
        bgButtons[4].setColor(4);
        bgButtons[5].setColor(5);
        bgButtons[0].setIndex(0);
        bgButtons[1].setIndex(1);
        bgButtons[2].setIndex(2);
        bgButtons[3].setIndex(3);
        bgButtons[4].setIndex(4);
        bgButtons[5].setIndex(5);
        for (int i = 0; i < 6; i++) {
            bgButtons[i].setSelectionListener(this);
        }
    }

    /**
     * Applies selections for a newly loaded note. The pen always resets to index 7 at size index
     * 1, the eraser resets to size index 1, and the text size, text color and background come from
     * the loaded ids. textSizeId must be within 0–4, textColorId within 0–7 and bgId within 0–5,
     * or the array lookups throw.
     */
    public void restoreSelections() {
        penColorIndex = 7;
        penSizeIndex = 1;
        eraserSizeIndex = 1;
        penColorButtons[penColorIndex].setChecked(true);
        eraserSizeButtons[eraserSizeIndex].setChecked(true);
        penSizeButtons[penSizeIndex].setChecked(true);
        // The saved ids index the button arrays directly, so a stored id outside the array range
        // throws here.
        textSizeButtons[textSizeId].setChecked(true);
        textColorButtons[textColorId].setChecked(true);
        bgButtons[bgId].setChecked(true);
        // The values are read back from the checked buttons and pushed to the doodle view and the
        // editor, so those views match the marked buttons.
        penColorValue = penColorButtons[penColorIndex].getColor();
        penSizeValue = penSizeButtons[penSizeIndex].getSize();
        eraserSizeValue = eraserSizeButtons[eraserSizeIndex].getSize();
        textSizeValue = textSizeButtons[textSizeId].getTextSize();
        textColorValue = textColorButtons[textColorId].getColor();
        bgValue = bgButtons[bgId].getColor();
        doodleView.setBrushColor(penColorValue);
        doodleView.setBrushWidth(penSizeValue);
        doodleView.setEraserWidth(eraserSizeValue);
        // The editor's text size is twice the button's size. For example, size index 1 on a normal
        // screen is 7, so the text size is 14.
        textEditor.setTextSize(2 * textSizeValue);
        textEditor.setTextColor(textColorValue);
        // Calling applyBackground here also sets bgColorHex for this note, which later file names
        // and flip colors use.
        applyBackground(bgId);
        resetToolIcons();
    }

    /**
     * In tablet mode the layer is reused across notes, so every button of every group is unchecked
     * before restoreSelections checks the new ones.
     */
    private void clearSelections() {
        for (int i = 0; i < 8; i++) {
            penColorButtons[i].setChecked(false);
            textColorButtons[i].setChecked(false);
        }
        for (int i = 0; i < 5; i++) {
            penSizeButtons[i].setChecked(false);
            eraserSizeButtons[i].setChecked(false);
            textSizeButtons[i].setChecked(false);
        }
        for (int i = 0; i < 6; i++) {
            bgButtons[i].setChecked(false);
        }
    }

    /**
     * Puts all tool buttons back to their off images, so none shows as active for a newly shown
     * note.
     */
    private void resetToolIcons() {
        penSizeButton.setBackgroundResource(R.drawable.pencil_size_off);
        penColorButton.setBackgroundResource(R.drawable.pencil_color_off);
        eraserButton.setBackgroundResource(R.drawable.doodle_eraser_off);
        textColorButton.setBackgroundResource(R.drawable.text_color_off);
        textSizeButton.setBackgroundResource(R.drawable.text_size_off);
    }

    /**
     * Switches between doodle and text editing. Doodle mode leaves the edit layout, enables doodle
     * touches, disables and hides the editor's cursor and keyboard, and shows the doodle tools.
     * Text mode enables the editor and shows the text tools. anim swaps the button rows with the
     * shrink and pop animations.
     */
    void setMode(NoteMode newMode, boolean anim) {
        mode = newMode;
        // The mode switch row is made visible on any mode change.
        if (!switchModeLayout.isVisible()) {
            switchModeLayout.setVisibility(GLView.VISIBLE);
        }
        if (mode == NoteMode.doodlemode) {
            // Leaving text entry returns the portrait layout to the centred placement through
            // adjustLayout. Text mode does not call setEditing(true) here.
            setEditing(false);
            textModeButton.setBackgroundResource(R.drawable.text_mode_choose_off);
            paintModeButton.setBackgroundResource(R.drawable.doodle_mode_choose);
            doodleView.setTouchEnabled(true);
            textEditor.setCursorVisible(false);
            textEditor.setEnabled(false);
            // The keyboard is hidden only when the input manager reports it is active.
            if(inputManager.isActive()){
                inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            }
            if (anim) {
                animateButtonsOut(textToolsButtonLayout, false);
                animateButtonsIn(doodlePaintToolsLayout);
            }
            // Panels of the mode being left are hidden at once, so hasOpenPanel and hideSubPanels,
            // which only look at the current mode, never miss one.
            textToolsLayout.setVisibility(GLView.INVISIBLE);
            textColorPanel.setVisibility(GLView.INVISIBLE);
            textSizePanel.setVisibility(GLView.INVISIBLE);
            doodleToolsLayout.setVisibility(GLView.VISIBLE);
        } else {
            textModeButton.setBackgroundResource(R.drawable.text_mode_choose);
            paintModeButton.setBackgroundResource(R.drawable.doodle_mode_choose_off);
            doodleView.setTouchEnabled(false);
            textEditor.setCursorVisible(true);
            textEditor.setEnabled(true);
            // The outgoing row shrinks out while the incoming row pops in. Without anim, only the
            // visibility switch below takes effect.
            if (anim) {
                animateButtonsOut(doodlePaintToolsLayout, false);
                animateButtonsIn(textToolsButtonLayout);
            }
            doodleToolsLayout.setVisibility(GLView.INVISIBLE);
            penColorPanel.setVisibility(GLView.INVISIBLE);
            eraserSizePanel.setVisibility(GLView.INVISIBLE);
            penSizePanel.setVisibility(GLView.INVISIBLE);
            textToolsLayout.setVisibility(GLView.VISIBLE);
        }
    }

    @Override
    public void onClick(GLView v) {
        // Taps that ClickThrottle reports as double clicks are dropped before any other test.
        if(ClickThrottle.isDoubleClick()){
            return;
        }
        // No input is handled while NoteView reports that it is not ready.
        if (noteView.notReady) {
            return;
        }
        if (tabletMode) {
            // Tablet taps are ignored while NoteView is animating or rotating, or while the
            // focused note's page is open. A focusedNote of −1 means there is no focused note, and
            // pageOpened is not read in that case.
            if (noteView.animating || noteView.focusedNote != -1 && noteView.pageOpened[noteView.focusedNote] || noteView.rotating) {
                return;
            }
            // Ids 0–3 flip to that card slot. Id 4, the tape target, slides to the full view and
            // starts the automatic flip. Nothing happens once a full view has been requested.
            if(!noteView.fullRequested){
                if (v.getId()==0){
                    noteView.flipTo(0);
                }
                if (v.getId()==1){
                    noteView.flipTo(1);
                }
                if (v.getId()==2){
                    noteView.flipTo(2);
                }
                if (v.getId()==3){
                    noteView.flipTo(3);
                }
                // Tablet ids then still fall into the switch below when interactive is true.
                if (v.getId()==4){
                    noteView.slideToFull();
                    noteView.startAutoFlip();
                }
            }
        }
        // All edit buttons are ignored while interaction is disabled during a save or a confirmed
        // clear.
        if (interactive) {
            switch (v.getId()) {
                case R.id.mode_text_button:
                    // A mode button only acts when the other mode is active. Tapping the current
                    // mode does nothing.
                    if (!busy && mode != NoteMode.textmode) {
                        setMode(NoteMode.textmode, true);
                    }
                    break;
                case R.id.mode_paint_button:
                    if (!busy && mode != NoteMode.doodlemode) {
                        setMode(NoteMode.doodlemode, true);
                    }
                    break;
                case R.id.text_size_button:
                    // Each tool button highlights its own icon, dims its siblings, and then
                    // toggles its panel. An invisible panel slides in and a visible one slides
                    // out.
                    if (!busy) {
                        textSizeButton.setBackgroundResource(R.drawable.text_size_light);
                        textColorButton.setBackgroundResource(R.drawable.text_color_off);
                        if (textSizePanel.getVisibility() == GLView.INVISIBLE) {
                            slideInPanel(textSizePanel);
                        } else {
                            slideOutPanel(textSizePanel);
                        }
                    }
                    break;
                case R.id.pencil_size_choose_button:
                    if (!busy) {
                        penSizeButton.setBackgroundResource(R.drawable.pencil_size_light);
                        penColorButton.setBackgroundResource(R.drawable.pencil_color_off);
                        eraserButton.setBackgroundResource(R.drawable.doodle_eraser_off);
                        // This is the same paint color value that applyBackground tests. While it
                        // is set, opening the pen panels calls setMode(2) on the doodle view.
                        if (doodleView.getMode() == 268435457) {
                            // Leaving the eraser value for 2 puts the doodle view back to its
                            // drawing mode before the pen panels open.
                            doodleView.setMode(2);
                        }
                        if (penSizePanel.getVisibility() == GLView.INVISIBLE) {
                            slideInPanel(penSizePanel);
                        } else {
                            slideOutPanel(penSizePanel);
                        }
                    }
                    break;
                case R.id.pencil_color_choose_button:
                    if (!busy) {
                        penSizeButton.setBackgroundResource(R.drawable.pencil_size_off);
                        setPenColorIcon(penColorIndex);
                        eraserButton.setBackgroundResource(R.drawable.doodle_eraser_off);
                        if (doodleView.getMode() == 268435457) {
                            doodleView.setMode(2);
                        }
                        if (penColorPanel.getVisibility() == GLView.INVISIBLE) {
                            slideInPanel(penColorPanel);
                        } else {
                            slideOutPanel(penColorPanel);
                        }
                    }
                    break;
                case R.id.text_color_button:
                    if (!busy) {
                        textSizeButton.setBackgroundResource(R.drawable.text_size_off);
                        textColorButton.setBackgroundResource(R.drawable.text_color_yelow_light);
                        // The color button first takes the highlight image, and then
                        // setTextColorIcon replaces it with the icon for the current text color.
                        setTextColorIcon(textColorId);
                        if (textColorPanel.getVisibility() == GLView.INVISIBLE) {
                            slideInPanel(textColorPanel);
                        } else {
                            slideOutPanel(textColorPanel);
                        }
                    }
                    break;
                case R.id.doodle_undo_button:
                    // When a picker panel is open, the tap only closes it.
                    if (hasOpenPanel()) {
                        hideSubPanels();
                        break;
                    }
                    doodleView.undo();
                    updateButtonStates();
                    // Undo and redo always set dirty after updateButtonStates has run, so the save
                    // button reflects the undo stack until the next update.
                    dirty = true;
                    break;
                case R.id.save_button:
                    // Saving locks input, closes the panels and starts the exit flip and shrink
                    // animations. The refresh runnable then runs on its own thread.
                    disableInteraction();
                    hideSubPanels();
                    exitEditMode(false);
                    new Thread(new RefreshRunnable(this)).start();
                    break;
                case R.id.cancel:
                    // The dialog buttons first show their pressed background. Their action runs
                    // after a 10 ms delay, so that background has been set before the action
                    // starts.
                    cancelButton.setBackgroundResource(R.drawable.dialog_clicked_bg);
                    new Handler().postDelayed(new ApplyPendingRunnable(this), 10);
                    break;
                case R.id.confirm:
                    confirmButton.setBackgroundResource(R.drawable.dialog_clicked_bg);
                    // In save mode the confirm button locks input before the clear-background
                    // runnable. In delete mode it runs the reset runnable.
                    if (saveMode) {
                        disableInteraction();
                        new Handler().postDelayed(new ClearBackgroundRunnable(this), 10);
                    } else {
                        new Handler().postDelayed(new ResetRunnable(this), 10);
                    }
                    break;
                case R.id.reset_button:
                    if (hasOpenPanel()) {
                        hideSubPanels();
                        break;
                    }
                    // Reset with an empty doodle and empty text does nothing. Otherwise it asks
                    // for confirmation in delete mode.
                    if ((doodleView.isEmpty() && textEditor.getText().toString().equals(""))) {
                        break;
                    }
                    showConfirmDialog(false);

                    break;
                case R.id.doodle_resume_button:
                    if (hasOpenPanel()) {
                        hideSubPanels();
                        break;
                    }
                    doodleView.redo();
                    updateButtonStates();
                    dirty = true;
                    break;
                case R.id.doodle_eraser_button:
                    if (!busy) {
                        penSizeButton.setBackgroundResource(R.drawable.pencil_size_off);
                        penColorButton.setBackgroundResource(R.drawable.pencil_color_off);
                        eraserButton.setBackgroundResource(R.drawable.doodle_eraser_light);
                        // The eraser button sets the mode value that applyBackground and the pen
                        // buttons test. It then toggles the eraser size panel like the other
                        // tools.
                        if (doodleView.getMode() != 268435457) {
                            doodleView.setMode(268435457);
                        }
                        if (eraserSizePanel.getVisibility() == GLView.INVISIBLE) {
                            slideInPanel(eraserSizePanel);
                        } else {
                            slideOutPanel(eraserSizePanel);
                        }
                    }
                    break;
                case R.id.flip_page:
                    // This calls revealBackground directly, without the busy check that the other
                    // tool buttons make.
                    revealBackground();
                    break;
            }
        }
    }

    /**
     * panel is the panel that reported the pick, and which is the child position in it.
     * Pen and eraser changes never mark the note dirty. Background, text size and text color mark
     * it dirty when they differ from the saved ids.
     */
    @Override
    public void onSelected(GLViewGroup panel, int which) {
        // Each block casts the child at which to the button type of its panel, so the panels may
        // only contain those buttons. A pick takes effect at once and slides its panel closed,
        // except for the background panel, which stays open.
        if (panel.equals(penColorPanel)) {
            GLColorRadioButton radioButton = ((GLColorRadioButton) penColorPanel.getChildAt(which));
            int color = radioButton.getColor();
            // The index is read from the button's own setIndex value, not from which, so the index
            // stays correct even if the panel holds other children before the buttons.
            penColorIndex = radioButton.getIndex();
            setPenColorIcon(penColorIndex);
            penColorValue = color;
            doodleView.setBrushColor(penColorValue);
            slideOutPanel(penColorPanel);
        }
        // The eraser and pen size picks update the doodle view's widths only. They do not touch
        // dirty or the save button.
        if (panel.equals(eraserSizePanel)) {
            GLSizeRadioButton radioButton = ((GLSizeRadioButton) eraserSizePanel.getChildAt(which));
            eraserSizeValue = radioButton.getSize();
            doodleView.setEraserWidth(eraserSizeValue);
            eraserSizeIndex = radioButton.getIndex();
            slideOutPanel(eraserSizePanel);
        }
        if (panel.equals(penSizePanel)) {
            GLSizeRadioButton radioButton = ((GLSizeRadioButton) penSizePanel.getChildAt(which));
            penSizeValue = radioButton.getSize();
            doodleView.setBrushWidth(penSizeValue);
            penSizeIndex = radioButton.getIndex();
            slideOutPanel(penSizePanel);
        }
        if (panel.equals(bgPanel)) {
            GLBackgroundRadioButton radioButton = ((GLBackgroundRadioButton) bgPanel.getChildAt(which));
            // The value read here is the background id 0–5 that initBackgroundButtons stored as
            // the button's color.
            int color = radioButton.getColor();
            applyBackground(color);
            // bgId changes only after applyBackground has run. Picking the saved background again
            // does not clear a dirty flag set before.
            bgId = color;
            if (bgId != savedBgId) {
                dirty = true;
            }
            updateButtonStates();
            // The background flip view is redrawn so that it shows the new translucent drawable
            // and stroke color.
            bgFlipView.postInvalidate();
        }
        if (panel.equals(textSizePanel)) {
            GLTextSizeRadioButton radioButton = ((GLTextSizeRadioButton) textSizePanel.getChildAt(which));
            textSizeId = radioButton.getIndex();
            textSizeValue = radioButton.getTextSize();
            // As in restoreSelections, the editor size is twice the button size, for example 14
            // for a button size of 7.
            textEditor.setTextSize(2 * textSizeValue);
            if (textSizeId != savedTextSizeId) {
                dirty = true;
            }
            slideOutPanel(textSizePanel);
            updateButtonStates();
        }
        if (panel.equals(textColorPanel)) {
            GLColorRadioButton radioButton = ((GLColorRadioButton) textColorPanel.getChildAt(which));
            int color = radioButton.getColor();
            textColorId = radioButton.getIndex();
            setTextColorIcon(textColorId);
            textColorValue = color;
            textEditor.setTextColor(color);
            // dirty is only ever set here, never cleared. updateButtonStates still disables save
            // when all three ids match their saved values again.
            if (textColorId != savedTextColorId) {
                dirty = true;
            }
            slideOutPanel(textColorPanel);
            updateButtonStates();
        }
    }

    public void hideLoading() {
        // Hides the whole inflated edit layout, without undoing its animations or its mode.
        editLayout.setVisibility(GLView.INVISIBLE);
    }

    public boolean canSave() {
        // Reports the enabled state that updateButtonStates last set on the save button.
        return saveButton.isEnabled();
    }

    public boolean closeBackgroundIfOpen() {
        // Returns true while the background chooser is showing, even when busy blocks
        // hideBackground, so that the caller treats the event as handled.
        if (bgFlipView != null && bgFlipView.getVisibility() == GLView.VISIBLE) {
            if (!busy) {
                hideBackground();
            }
            return true;
        }
        return false;
    }

    public void showConfirmDialog(boolean saveMode) {
        // Shows the confirm dialog for a save (true) or a delete (false). The keyboard is hidden
        // first, and the dialog layer is inflated and sized on the first call only.
        if(inputManager.isActive()){
            inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        }
        this.saveMode = saveMode;
        // The size is fixed on the first show by the orientation at that time. For example, a
        // short side of 1080 gives a width of 1080 / 1.3 ≈ 830 and a height of 830 / 1.6 ≈ 518.
        if (dialogLayer == null) {
            dialogLayer = (GLFrameLayout) inflater.inflate(R.layout.custom_dialog, (GLViewGroup) getGLParent(), false);
            addView(dialogLayer);
            dialogFrame = (GLFrameLayout) findViewById(R.id.custom_dialog);
            FrameLayout.LayoutParams anchorFrameParams = (FrameLayout.LayoutParams) dialogFrame.getLayoutParams();
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                anchorFrameParams.width = (int) (screenHeight / 1.3);
                anchorFrameParams.height = (int) (anchorFrameParams.width / 1.6);
            } else {
                anchorFrameParams.width = (int) (screenWidth / 1.3);
                anchorFrameParams.height = (int) (anchorFrameParams.width / 1.6);
            }
            dialogFrame.setLayoutParams(anchorFrameParams);
        }
        // The tip view is looked up on every show, and its text is chosen by saveMode.
        dialogTips = (GLTextViewWrapper) findViewById(R.id.dialog_tips);

        if (saveMode == true) {
            dialogTips.setText(R.string.saveTip);
        } else {
            dialogTips.setText(R.string.delTip);
        }
        dialogLayer.setClickable(true);
        dialogLayer.setVisibility(GLView.VISIBLE);
        // The buttons are looked up once and then reused. Their listeners are set again on every
        // show, which routes their taps to the cancel and confirm cases of onClick.
        if(confirmButton==null){
            confirmButton = (GLLinearLayout) findViewById(R.id.confirm);
        }
        if(cancelButton==null){
            cancelButton = (GLLinearLayout) findViewById(R.id.cancel);
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public boolean isDialogShowing() {
        // hideDialog sets the layer to GONE, which this check counts as not showing. Before the
        // first showConfirmDialog the layer is null, and the result is false.
        return dialogLayer != null && dialogLayer.isVisible();
    }

    public void hideDialog() {
        // This needs showConfirmDialog to have run first, since dialogLayer is only created there.
        dialogLayer.setVisibility(GLView.GONE);
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setEditing(boolean flag) {
        // adjustLayout runs before the flag is stored, so the layout always switches between the
        // centred and the edit placement exactly once per change.
        if (flag != editing) {
            adjustLayout(flag);
            editing = flag;
        }
    }

    @Override
    public void onExpandChanged() {
        // Any expand change of the editor returns to the non-edit placement.
        setEditing(false);
    }

    /**
     * Anchors the view's drawing cache at screen position (x, this layer's screen top + y) and
     * translates its drawing by (x, y). For example, with the layer at screen top 50 and x, y of
     * 60, 132, the anchor point is (60, 182).
     */
    private void setDrawingAnchor(float x, float y, GLView view) {
        Point anchor = tmpPoint;
        int[] location = tmpLocation;
        // The layer's position on screen is read each time, so the anchor follows where the layer
        // currently sits.
        getLocationOnScreen(location);
        anchor.set((int) x, location[1] + (int) y);
        view.setDrawingCacheAnchor(anchor);
        Transformation3D transform = tmpTransform;
        // clear() resets the shared transform before the translation is set, so no offset from a
        // previous call carries over.
        transform.clear().setTranslate(x, y);
        view.setDrawingCacheTransform(transform);
    }
}
