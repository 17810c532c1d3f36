/*
 * Implements a drawing board view with pen, eraser and text modes that share one Paint, whose
 * settings are copied into a PaintData entry each time a stroke starts or text is committed.
 * Touches append entries to paintStack. onDraw rebuilds drawBitmap from cacheBitmap plus the
 * entries still in paintStack, and once there are more than maxPaints entries it draws the oldest
 * into cacheBitmap for good and drops them. Undo and redo move the newest entry between paintStack
 * and undoneStack and wipe drawBitmap so the next onDraw repaints it. Text is typed into a popup
 * EditText and recorded when the popup is dismissed.
 */
package lib.shapeview.board;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.ArrayList;

import lib.shapeview.R;

/**
 * 画板
 */
public class BoardView extends View implements PopupWindow.OnDismissListener {
    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 0;
    public static final int MODE_TEXT = 2;

    /**
     * Current tool; it is set only by usePen, useEraser and useText, which also reconfigure paint.
     * It decides what a touch does and which size increaseSize and decreaseSize change.
     */
    private int mode = MODE_PEN;

    private int bgColor, penColor, textColor, penSize, eraserSize, textSize;
    private float lastX, lastY;

    /**
     * Shared, mutable tool paint. Each recorded entry takes its own copy, so later tool or size
     * changes affect only strokes started afterwards.
     */
    private Paint paint;

    /**
     * Recorded operations in drawing order, newest last. At most maxPaints entries survive an
     * onDraw; older ones are flattened into cacheBitmap, where undo can no longer reach them.
     */
    private ArrayList<PaintData> paintStack;
    /**
     * Entries removed by undo, newest last. It is emptied when a new stroke starts or the board is
     * cleared, so redo works only until then.
     */
    private ArrayList<PaintData> undoneStack;
    /**
     * Frame shown on screen. Pixels stay transparent where nothing is drawn or the eraser cleared,
     * because bgColor is the view background and is not painted here.
     */
    private Bitmap drawBitmap;
    private Canvas bitmapCanvas;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * Only seeds each new stroke with its start point through the copy taken on ACTION_DOWN.
     */
    private Path path;
    private EditText textInput;
    private PopupWindow textPopup;

    private final int maxPaints = 10;
    /**
     * tapInterval is in milliseconds: size calls closer together than this make their step grow.
     */
    private long lastIncreaseTime, lastDecreaseTime, tapInterval = 500;
    private int increaseStep = 1, decreaseStep = 1;

    public BoardView(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
        initBoard();
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initBoard();
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initBoard();
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initBoard();
    }

    /**
     * Wipes drawBitmap and requests a redraw, so onDraw rebuilds it from cacheBitmap and
     * paintStack. With clearrecord it also drops both stacks and the flattened cache, which erases
     * everything. It does nothing before the bitmaps exist.
     */
    private void clearCanvas(boolean clearrecord) {
        if (null == bitmapCanvas) {
            return;
        }
        if (clearrecord) {
            undoneStack.clear();
            paintStack.clear();
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Needed because onDraw paints over drawBitmap without erasing it first; without this, a
        // removed entry's pixels would stay visible.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Must run after readAttributes, since it uses bgColor, and usePen reads penColor and penSize.
     */
    private void initBoard() {
        paintStack = new ArrayList<>();
        undoneStack = new ArrayList<>();

        // This background colour sits behind the transparent bitmap, and it is what eraser strokes
        // reveal.
        setBackgroundColor(bgColor);
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);

        usePen();
    }

    /**
     * Unset attributes fall back to a white background, black pen and text, and sizes of 5, 5 and
     * 20 pixels for pen, eraser and text.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 读取自定义属性
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.BoardView, defStyleAttr,
                defStyleRes);
        bgColor = t.getColor(R.styleable.BoardView_board_bg_color, Color.WHITE);
        penColor = t.getColor(R.styleable.BoardView_board_pen_color, Color.BLACK);
        textColor = t.getColor(R.styleable.BoardView_board_txt_color, Color.BLACK);
        penSize = t.getDimensionPixelSize(R.styleable.BoardView_board_pen_size, 5);
        eraserSize = t.getDimensionPixelSize(R.styleable.BoardView_board_eraser_size, 5);
        textSize = t.getDimensionPixelSize(R.styleable.BoardView_board_txt_size, 20);
        t.recycle();
    }

    /**
     * Pops the newest entry of the given list and pushes it onto the other one: paintStack to
     * undoneStack for undo, and the reverse for redo. An empty list does nothing. Otherwise
     * drawBitmap is wiped so the next onDraw repaints with or without that entry.
     */
    private void moveLast(ArrayList<PaintData> paintList) {
        if (paintList.size() > 0) {
            PaintData pd = paintList.remove(paintList.size() - 1);
            if (paintList == paintStack) {
                undoneStack.add(pd);
            } else {
                paintStack.add(pd);
            }
            clearCanvas(false);
        }
    }

    /**
     * Creates the popup once and reuses it. Being focusable lets the EditText take keyboard input,
     * and this view is its dismiss listener, which is where the typed text is recorded.
     */
    private void showTextInput() {
        if (null == textPopup) {
            textInput = new EditText(getContext());
            textInput.setHint("/*-");
            textPopup = new PopupWindow(textInput, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            textPopup.setOnDismissListener(this);
            // 默认是 弹出键盘时盖住EditText，我们想让窗口自动上移
            textPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        textInput.requestFocus();
        // Placed at the touch point, shifted down by the input's height; on the very first show
        // the EditText has not been laid out yet, so that height is 0.
        textPopup.showAtLocation(BoardView.this, Gravity.TOP | Gravity.LEFT, (int) lastX, (int) (lastY + textInput.getHeight()));
    }

    /**
     * The CLEAR transfer mode sets stroked pixels to transparent, so the colour is left unchanged.
     */
    public void useEraser() {
        mode = MODE_ERASER;
        if (paint != null) {
            paint.setStrokeWidth(eraserSize);
            paint.setStyle(Paint.Style.STROKE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void usePen() {
        mode = MODE_PEN;
        if (paint != null) {
            paint.setStrokeWidth(penSize);
            paint.setColor(penColor);
            paint.setStrokeWidth(penSize);
            paint.setStyle(Paint.Style.STROKE);
            paint.setXfermode(null);
        }
    }

    /**
     * In text mode a touch opens the input popup instead of drawing; the fill style and textSize
     * set here are copied into the TextPaint recorded in onDismiss.
     */
    public void useText() {
        mode = MODE_TEXT;
        if (paint != null) {
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(null);
            paint.setTextSize(textSize);
        }
    }

    public void clearAll() {
        clearCanvas(true);
    }

    // 缩小笔刷，快速点击时，缩小幅度递增
    public void decreaseSize() {
        // The step resets to 1 when the previous decrease was more than tapInterval ago, and
        // otherwise grows by one per call. For example, a pen size of 10 with three quick taps
        // goes to 9, 7, then 4. The floors are 1 for pen and eraser and 10 for text.
        if (System.currentTimeMillis() - lastDecreaseTime > tapInterval) {
            decreaseStep = 1;
        } else {
            decreaseStep++;
        }
        if (mode == MODE_PEN) {
            penSize = penSize - decreaseStep;
            if (penSize < 1) {
                penSize = 1;
            }
            if (paint != null) {
                paint.setStrokeWidth(penSize);
            }
        } else if (mode == MODE_ERASER) {
            eraserSize = eraserSize - decreaseStep;
            if (eraserSize < 1) {
                eraserSize = 1;
            }
            if (paint != null) {
                paint.setStrokeWidth(eraserSize);
            }
        } else if (mode == MODE_TEXT) {
            textSize = textSize - decreaseStep;
            if (textSize < 10) {
                textSize = 10;
            }
            if (paint != null) {
                paint.setTextSize(textSize);
            }
        }
        lastDecreaseTime = System.currentTimeMillis();
    }

    // 加粗笔刷，快速点击时，加粗幅度递增
    public void increaseSize() {
        // Same stepping as decreaseSize, with its own timer and step. The caps are 20 for pen, 30
        // for eraser and 60 for text, so a pen at 18 tapped twice quickly goes to 19, then 21,
        // which is clamped to 20.
        if (System.currentTimeMillis() - lastIncreaseTime > tapInterval) {
            increaseStep = 1;
        } else {
            increaseStep++;
        }
        if (mode == MODE_PEN) {
            penSize = penSize + increaseStep;
            if (penSize > 20) {
                penSize = 20;
            }
            if (paint != null) {
                paint.setStrokeWidth(penSize);
            }
        } else if (mode == MODE_ERASER) {
            eraserSize = eraserSize + increaseStep;
            if (eraserSize > 30) {
                eraserSize = 30;
            }
            if (paint != null) {
                paint.setStrokeWidth(eraserSize);
            }
        } else if (mode == MODE_TEXT) {
            textSize = textSize + increaseStep;
            if (textSize > 60) {
                textSize = 60;
            }
            if (paint != null) {
                paint.setTextSize(textSize);
            }
        }
        lastIncreaseTime = System.currentTimeMillis();
    }

    public Bitmap getDrawBitmap() {
        // Returns the live bitmap. It is null before the first non-zero measure and holds what the
        // last onDraw produced, without the background colour.
        return drawBitmap;
    }

    public void undo() {
        moveLast(paintStack);
    }

    public void redo() {
        moveLast(undoneStack);
    }

    @Override
    public void onDismiss() {
        // Records non-empty text with a TextPaint copy of the current paint, because
        // PaintData.draw renders text only with a TextPaint. The wrap width runs from the touch x
        // to the right edge: a width of 1080 tapped at x 300 gives 780. Clearing the input makes
        // the next popup open empty.
        if (!TextUtils.isEmpty(textInput.getText().toString())) {
            paintStack.add(new PaintData(
                    new TextPaint(paint),
                    null,
                    textInput.getText().toString(),
                    (int) (getWidth() - lastX),
                    lastX,
                    lastY - textInput.getHeight() / 2,
                    MODE_TEXT
            ));
            textInput.setText("");
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBitmap == null || cacheBitmap == null) {
            return;
        }
        // Flattens the oldest entries into the cache first. For example, with 12 entries the first
        // two are drawn into cacheCanvas and removed, leaving 10 undoable.
        while (paintStack.size() > maxPaints) {
            PaintData pd = paintStack.remove(0);
            pd.draw(cacheCanvas);
        }
        bitmapCanvas.drawBitmap(cacheBitmap, 0, 0, null);
        // Replayed in order, so an eraser entry also clears pixels of the cache and of older
        // entries beneath it.
        for (PaintData pd : paintStack) {
            pd.draw(bitmapCanvas);
        }
        canvas.drawBitmap(drawBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bitmaps are created once, at the first non-zero measured size, and kept through later
        // size changes; onDraw skips drawing until they exist.
        if (drawBitmap == null && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            drawBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(drawBitmap);
        }
        if (cacheCanvas == null && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            cacheBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the MOVE and UP events of a gesture it
        // started.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (mode == MODE_TEXT) {
                    showTextInput();
                } else {
                    path.moveTo(event.getX(), event.getY());
                    // Snapshots the paint and a path holding only the start point. A new stroke
                    // ends the redo history, so undoneStack is cleared.
                    paintStack.add(new PaintData(new Paint(paint), new Path(path)));
                    undoneStack.clear();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 不要在onMove()函数中调用reset()函数，会造成视觉上的卡顿，也不要调用moveTo()函数
                if (mode == MODE_TEXT) {
                    return true;
                }
                // Extends the newest entry's own path with a quadratic segment. Its control point
                // is the previous touch point and its end is the current one; this copy carries
                // the stroke geometry that onDraw replays.
                paintStack.get(paintStack.size() - 1).mPath.quadTo(lastX, lastY, event.getX(), event.getY());
                bitmapCanvas.drawPath(path, paint);
                invalidate();
                // Updated after quadTo so the next segment continues from here.
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the shared path so the next ACTION_DOWN's moveTo begins a fresh contour.
                path.reset();
                break;

            default:
                break;
        }
        return true;
    }
}
