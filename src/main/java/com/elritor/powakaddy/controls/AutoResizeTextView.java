/*
 * Shrinks its text so the whole string fits the view's padded content box, picking a pixel size
 * between a floor (12sp by default) and a ceiling taken from the requested text size. resizeText
 * sets up the box, and applyFittedSize binary-searches sizes in findLargestFittingSize. The
 * measurer tries each size on a scratch TextPaint, as one line or as a wrapped StaticLayout
 * depending on the limit kept in maxLines. Setters for text, lines, caps, typeface and limits call
 * resizeText, but it acts only while needsResize is true, and onSizeChanged clears that after the
 * first size change.
 */
package com.elritor.powakaddy.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.elritor.powakaddy.R;

public class AutoResizeTextView extends AppCompatTextView {

    private interface SizeMeasurer {
        int measureFit(int size, RectF availableSpace);
    }

    private final SizeMeasurer sizeMeasurer;

    /**
     * This stays false until the constructor's last line. Resize calls made from TextView's own
     * constructor, before textPaint and sizeMeasurer exist, therefore return at once.
     */
    private boolean initialized = false;
    private TextPaint textPaint;
    private float maxTextSize;
    private float minTextSize;
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;
    private int maxLines;
    private int layoutWidth;

    private final RectF textBounds = new RectF();

    private boolean needsResize = true;

    private int realTextSize;

    private boolean trimDescent = false;
    private int descent = 0;

    public AutoResizeTextView(Context context) {
        // With null attrs the three-argument constructor skips the custom font lookup.
        this(context, null, android.R.attr.textViewStyle);
        setIncludeFontPadding(false);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setIncludeFontPadding(false);
        readAttributes(context, attrs);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setIncludeFontPadding(false);

        readAttributes(context, attrs);
        // default minimum text size of 12sp
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // The size set from XML or style becomes the ceiling. Fitting never chooses this size or
        // anything above it.
        maxTextSize = getTextSize();

        // This is a scratch copy, so trying candidate sizes never changes the paint the view draws
        // with.
        textPaint = new TextPaint(getPaint());

        String fontName = attrs != null ? attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "customFont") : null;
        if (fontName != null) {
            Typeface typeface = AppFont.fromName(fontName).loadTypeface(context);
            // This runs before initialized is set, so changing the typeface here does not trigger
            // a resize.
            setTypeface(typeface);
        }

        if (maxLines == 0) {
            // Zero means nothing set a line limit while TextView was constructing. It becomes -1,
            // the marker measureFit and getMaxLines treat as unlimited.
            maxLines = -1;
        }

        sizeMeasurer = new SizeMeasurer() {
            final RectF bounds = new RectF();

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public int measureFit(final int size, final RectF availableSpace) {
                int result;
                textPaint.setTextSize(size);
                final TransformationMethod method = getTransformationMethod();
                // The transformation method is applied so that all-caps or masked text is measured
                // exactly as it will be drawn.
                String inputText = (method != null
                        ? method.getTransformation(getText(), AutoResizeTextView.this)
                        : getText()).toString();
                if (getMaxLines() == 1) {
                    // only one line of text
                    bounds.bottom = textPaint.getFontSpacing();
                    bounds.right = textPaint.measureText(inputText);
                    descent = textPaint.getFontMetricsInt().descent;
                    if (trimDescent) {
                        // This takes effect only when trimDescent is set. Dropping the font
                        // descent from the line height lets single-line text grow larger within
                        // the same height.
                        bounds.bottom = textPaint.getFontSpacing() - descent;
                    }
                } else {
                    // multi-line
                    final StaticLayout layout = new StaticLayout(inputText, textPaint, layoutWidth,
                            Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
                    // A wrap that needs more lines than the limit counts as too big.
                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }

                    final int count = layout.getLineCount();
                    int maxWidth = -1;
                    for (int i = 0; i < count; i++) {
                        final int end = layout.getLineEnd(i);
                        // A break inside a word counts as too big, since the character before it
                        // is not a space or hyphen. The size therefore shrinks until every break
                        // but the last line's falls after such a character.
                        if (i < count - 1 && end > 0 && !isLineBreakChar(inputText.charAt(end - 1), inputText.charAt(end))) {
                            return 1;
                        }
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }

                    descent = textPaint.getFontMetricsInt().descent;

                    bounds.bottom = layout.getHeight();
                    bounds.right = maxWidth;
                }

                // Moving bounds to the origin matches textBounds, whose left and top stay 0. When
                // the available height is zero or negative, textBounds is empty and nothing fits.
                bounds.offsetTo(0, 0);
                if (availableSpace.contains(bounds)) {
                    // fits
                    result = -1;
                } else {
                    // too big
                    result = 1;
                }
                return result;
            }
        };

        initialized = true;
    }

    // binary search for the largest size in [low, high - 1] that fits
    private int findLargestFittingSize(final int low, final int high, final SizeMeasurer measurer, final RectF availableSpace) {
        int l = low;
        int h = high - 1;
        // If no size fits, low is returned, so the text can be drawn at the floor while still
        // overflowing.
        int size = low;
        while (l <= h) {
            // Addition binds tighter than >>>, so this is (l + h) halved. The unsigned shift keeps
            // the midpoint right even if the sum overflows.
            final int mid = l + h >>> 1;
            final int result = measurer.measureFit(mid, availableSpace);
            // When mid fits, it is remembered as the largest fitting size so far.
            if (result < 0) {
                // Example: low 36 and high 48 search 36 to 47. 41 fits, 44 does not, 42 fits and
                // 43 does not, so 42 is returned.
                size = mid;
                l = mid + 1;
            } else if (result > 0) {
                // On a miss the answer stays the largest size found to fit, or low.
                h = mid - 1;
            } else {
                return mid;
            }
        }

        return size;
    }

    private void applyFittedSize(final int low) {
        // The ceiling is truncated and the search bound is exclusive, so a 48.0px ceiling tries
        // sizes up to 47.
        final int high = (int) maxTextSize;

        final int rst = findLargestFittingSize(low, high, sizeMeasurer, textBounds);
        // This stores the fitted pixel size, which getRealTextSize returns.
        realTextSize = rst;
        updateParams();
        // It calls super with PX so this class's own setTextSize is bypassed. That override would
        // record the fitted size as a new ceiling and resize again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, rst);
    }

    private Integer rootViewId = 0;

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView);
        rootViewId = attributes.getResourceId(R.styleable.AutoResizeTextView_artv_anchorView, 0);
        final int autosizeMode = attributes.getDimensionPixelSize(R.styleable.AutoResizeTextView_artv_textSizeMode, 0);
        // Read here, this flag is used only by the single-line branch of measureFit.
        trimDescent = attributes.getBoolean(R.styleable.AutoResizeTextView_artv_descentTrimmed, false);
        if (rootViewId > 0) {
            ImageView v = getRootView().findViewById(rootViewId);
        }
        attributes.recycle();
    }

    private void log(String s) {
    }

    private void resizeText() {
        // Because onSizeChanged clears needsResize after its first call, every later setter that
        // calls this returns here without refitting.
        if (!initialized || !needsResize) return;

        final int low = (int) minTextSize;

        // Compound paddings include room for drawables, so the box is exactly where text can go.
        final int availableHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Before layout gives a width, nothing is fitted. The first onSizeChanged supplies real
        // dimensions.
        if (layoutWidth <= 0) return;

        // A fresh copy picks up typeface and caps changes made since the last fit.
        textPaint = new TextPaint(getPaint());
        textBounds.right = layoutWidth;
        textBounds.bottom = availableHeight;
        applyFittedSize(low);
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);

        // Tracked here because getMaxLines is overridden to return this field.
        maxLines = lines;
        resizeText();
    }

    private void updateParams() {
        log("updateParams");
    }

    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        resizeText();
    }

    public void setNeedAddResize(boolean value) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only the first call passes the real new size to TextView and may refit. After it,
        // TextView is told the old size again and resizing is switched off.
        if (needsResize) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w != oldw || h != oldh) {
                resizeText();
            }
            needsResize = false;
        } else {
            super.onSizeChanged(oldw, oldh, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        resizeText();
    }

    @Override
    public void setAllCaps(boolean allcaps) {
        super.setAllCaps(allcaps);
        resizeText();
    }


    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        // These values are stored for the StaticLayout in measureFit. No refit happens here, so
        // new spacing counts only from the next resize.
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    public boolean isLineBreakChar(final char char1, final char char2) {
        // A break is accepted after a space or a hyphen. char2 is not looked at.
        return char1 == ' ' || char1 == '-';
    }

    @Override
    public int getMaxLines() {
        // Returns the tracked limit rather than TextView's own, with -1 meaning unlimited.
        return maxLines;
    }

    public int getRealTextSize() {
        return realTextSize;
    }

    public void setMinTextSize(final float minTextSize) {
        // Given in pixels. resizeText truncates it to an int to use as the lower search bound.
        this.minTextSize = minTextSize;
        resizeText();
    }

    public void setRealTextSize(int size) {
        // This only records the value and does not change the drawn size.
        realTextSize = size;
    }

    @Override
    public void setTextSize(final float size) {
        // Treated as a new upper bound in scaled points, as TextView's setter takes it.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        final Context c = getContext();
        final Resources r = c == null ? Resources.getSystem() : c.getResources();
        // The ceiling is stored in pixels, for example 20sp at density 2 gives 40px. The drawn
        // size changes only when resizeText fits one.
        maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        resizeText();
    }

    @Override
    public void setTypeface(final Typeface typeface) {
        super.setTypeface(typeface);
        resizeText();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        resizeText();
    }

    @Override
    public void setSingleLine(boolean singleline) {
        super.setSingleLine(singleline);
        // False clears the limit to -1 rather than leaving the previous count.
        maxLines = singleline ? 1 : -1;
        resizeText();
    }

}
