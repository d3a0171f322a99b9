/*
 * Adapts a GridLayoutManager's column count to the width of the attached RecyclerView on large
 * screens. setSpanCount records the count asked for. On attach, and after the next global layout
 * when the view had no width yet, computeSpanCount turns that requested count into the one whose
 * column width best matches the reference column width. That count is applied through
 * super.setSpanCount so the request is kept; on other screens the requested count is used as is.
 */
package com.mivorio.dev623845.app810044;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * The count last passed to setSpanCount; every recomputation starts from it rather than from
     * the count currently applied.
     */
    protected int requestedSpanCount;
    /**
     * Weak, so the manager does not keep a RecyclerView alive; cleared on detach, after which
     * computeSpanCount returns its input.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int spanCount) {
        int computedSpanCount = spanCount;

        RecyclerView v = recyclerView.get();
        if (v != null) {
            if (v.getWidth() == 0) {
                // not laid out yet: recompute the span count once layout is done
                v.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(v));
            } else {
                Context ctx = v.getContext();
                if (ScreenUtils.isLargeScreen(ctx)) {
                    int w = v.getWidth();
                    int referenceWidth = ScreenUtils.getReferenceWidth(ctx);
                    int referenceItemWidth = referenceWidth / computedSpanCount;
                    int recomputedSpanCount = computedSpanCount;
                    int previousDistance = Integer.MAX_VALUE;
                    int minDistance = Integer.MAX_VALUE;
                    // pick the span count whose column width is closest to the reference column width
                    for (int i = 0; i < 9; ++i) {
                        // Example: reference width 720 and requested 2 give a reference column of
                        // 360; for w 1200, counts 2, 3, 4 give columns 600, 400, 300 and distances
                        // 240, 40, 60, and the rise at 4 returns 3.
                        int distance = Math.abs((w / (computedSpanCount + i)) - referenceItemWidth);
                        if (distance < minDistance) {
                            minDistance = distance;
                            recomputedSpanCount = computedSpanCount + i;
                        } else if (distance > previousDistance) {
                            return recomputedSpanCount;
                        }
                        previousDistance = distance;
                    }
                    // Without a rise among the nine candidates, requested to requested plus 8, the
                    // closest one found is used.
                    computedSpanCount = recomputedSpanCount;
                }
            }
        }

        return computedSpanCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerView = new WeakReference<RecyclerView>(view);
        // super.setSpanCount applies the computed count and keeps the requested one, so each
        // recomputation starts from the requested count.
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerView = new WeakReference<RecyclerView>(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Recorded after the raw count is applied; a later attach or layout pass replaces the
        // applied count with a recomputed one.
        requestedSpanCount = spanCount;
    }

    protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Held strongly, but only until the first callback, which unregisters the listener.
         */
        private RecyclerView recyclerView;

        public LayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            RecyclerView v = this.recyclerView;

            // removeGlobalOnLayoutListener is the only removal call before API 16; unregistering
            // first makes each registration recompute once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The qualified super call applies the count without overwriting requestedSpanCount.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
