/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio during measurement. The
 * constructor reads the adjust flags, an optional ancestor id and two ratios from XML attributes
 * into final fields. When the id is set and a ratio differs from 1.0, onMeasure first shrinks the
 * available content box to a fraction of that ancestor's size. It then derives height from width,
 * width from height, or both from a uniform scale, and hands exact specs to ImageView.onMeasure.
 * Without a drawable, without usable intrinsic sizes or with no adjust flag, measuring falls back
 * to ImageView unchanged.
 */
package com.mivorio.dev623845.app810044;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Adjustment type flags:
 *
 * 0: Normal ImageView
 * 1: Modify height, preserve width
 * 2: Modify width, preserve height
 * 3: Modify width and height
 */
public class AspectRatioImageView extends ImageView {
    /**
     * True when bit 1 of the adjust attribute is set; the height is then computed from the bounded
     * width.
     */
    private final boolean heightFromWidth;
    /**
     * True when bit 2 is set; the width is then computed from the bounded height, and with both
     * flags set the drawable is fitted uniformly.
     */
    private final boolean widthFromHeight;
    /**
     * Id of an ancestor whose size caps the content box, or -1 when the attribute is absent.
     */
    private final int parentId;
    /**
     * Fraction of the ancestor's width allowed for this view; when both ratios are 1.0 the
     * ancestor is never looked up.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleAttr is passed through so a theme attribute can supply defaults; the array is
        // recycled once the five values are copied out.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

        heightFromWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 0x1;
        widthFromHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 0x2;
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Content-box bounds are the spec sizes minus padding, kept as doubles so the scaling
        // below is not truncated early.
        double boundWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double boundHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        if (parentId != -1) {
            if (widthRatio != 1.0 || heightRatio != 1.0) {
                // locate target parent; the window root's parent is not a View and ends the search
                View parent = this.getParent() instanceof View ? (View)this.getParent() : null;
                while (parent != null) {
                    if (parent.getId() == this.parentId) {
                        break;
                    }
                    parent = parent.getParent() instanceof View ? (View)parent.getParent() : null;
                }

                if (parent != null) {
                    final ViewGroup.LayoutParams lp = parent.getLayoutParams();
                    if (lp != null) {
                        // A fixed layout size wins; MATCH_PARENT and WRAP_CONTENT are negative, so
                        // they fall back to the ancestor's last measured size, which is 0 before
                        // its first measure.
                        double parentWidth = lp.width > 0 ? lp.width : parent.getMeasuredWidth();
                        double parentHeight = lp.height > 0 ? lp.height : parent.getMeasuredHeight();

                        // Example: ancestor 1000 wide, widthRatio 0.5 and horizontal padding 20
                        // give 480, so a 900 bound shrinks to 480; a result of 0 or below, as with
                        // an unmeasured ancestor, leaves the bound as it was.
                        parentWidth = (parentWidth * widthRatio) - paddingWidth;
                        parentHeight = (parentHeight * heightRatio) - paddingHeight;

                        if (parentWidth > 0 && boundWidth > parentWidth) {
                            boundWidth = parentWidth;
                        }
                        if (parentHeight > 0 && boundHeight > parentHeight) {
                            boundHeight = parentHeight;
                        }
                    }
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            // Both flags: scale the drawable uniformly to fit the bounds, then make both specs
            // EXACTLY.
            if (heightFromWidth && widthFromHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                // A drawable without an intrinsic size, such as a color, reports -1, so the
                // incoming specs are used as they came.
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    final double sx = Math.abs(boundWidth / intrinsicWidth);
                    final double sy = Math.abs(boundHeight / intrinsicHeight);
                    // Fit inside both bounds: bounds 300x300 and intrinsic 200x100 give sx 1.5, sy
                    // 3, s 1.5, so 300x150 plus padding. The 0.5 rounds to nearest. An unspecified
                    // spec, as a scrolling parent passes, bounds nothing, so the other side decides.
                    final double s = heightMode == MeasureSpec.UNSPECIFIED ? sx
                            : widthMode == MeasureSpec.UNSPECIFIED ? sy : Math.min(sx, sy);

                    widthSize = ((int)(s * intrinsicWidth + 0.5)) + paddingWidth;
                    widthMode = MeasureSpec.EXACTLY;

                    heightSize = ((int)(s * intrinsicHeight + 0.5)) + paddingHeight;
                    heightMode = MeasureSpec.EXACTLY;

                    super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (heightFromWidth) {
                double intrinsicWidth = d.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    double intrinsicHeight = d.getIntrinsicHeight();
                    // Bound width 300 and intrinsic 200x100 give 0.5 + 100*300/200 = 150.5,
                    // truncated to 150, then padding is added; the width spec is passed on
                    // unchanged.
                    heightSize = (int)(0.5 + intrinsicHeight * boundWidth / intrinsicWidth);
                    heightSize += paddingHeight;
                    heightMode = MeasureSpec.EXACTLY;

                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (widthFromHeight) {
                double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    double intrinsicWidth = d.getIntrinsicWidth();
                    // Mirror of the case above: the width scales with the bounded height, and the
                    // height spec is passed on unchanged.
                    widthSize = (int)(0.5 + intrinsicWidth * boundHeight / intrinsicHeight);
                    widthSize += paddingWidth;
                    widthMode = MeasureSpec.EXACTLY;

                    super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                // Adjust value 0 measures like a plain ImageView.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
