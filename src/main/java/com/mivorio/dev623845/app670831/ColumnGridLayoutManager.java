/*
 * A GridLayoutManager that can raise a requested column count to suit the width of the
 * RecyclerView it is attached to. On attach it keeps a weak reference to the view and recomputes
 * the span count from the stored count. If the view has no width yet, a global layout listener
 * repeats the computation once, after layout. setSpanCount is overridden so the stored count
 * follows every change, including the result of the computation itself.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

    @SuppressWarnings("unused")
    public class ColumnGridLayoutManager extends GridLayoutManager {
        private static final int MAX_SPAN_COUNT = 9;
        protected int spanCount;
        /**
         * Weak, so the manager does not keep the view alive; it refers to null while detached,
         * which makes computeSpanCount return its input unchanged.
         */
        protected WeakReference<RecyclerView> recyclerViewRef;

        public ColumnGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            recyclerViewRef = new WeakReference<>(null);
        }

        ////////////////////////////////////////////////////////////////////////////////////////////
        // Implementation
        ////////////////////////////////////////////////////////////////////////////////////////////

        protected final int computeSpanCount(int columns) {
            RecyclerView recyclerView = this.recyclerViewRef.get();
            if (recyclerView == null) {
                return columns;
            }
            int width = recyclerView.getWidth();
            // A width of 0 means the view is not laid out yet; the listener reruns this
            // computation once a layout pass gives it a width.
            if (width == 0) {
                ViewTreeObserver o = recyclerView.getViewTreeObserver();
                o.addOnGlobalLayoutListener(new LayoutRefreshListener(recyclerView));
                return columns;
            }

            Context context = recyclerView.getContext();
            if (DeviceUtils.shouldAdaptColumns(context)) {
                int bestSpanCount;
                int bestDiff;

                bestSpanCount = columns;

                int screenWidth = DeviceUtils.getScreenWidth(context);
                // Example: screen 1080 and 3 columns give a target of 360; a width of 1920 tries 3
                // (640, diff 280), 4 (480, 120), 5 (384, 24), then 6 (320, 40), which is worse
                // than 24, so it stops and returns 5.
                int targetWidth = screenWidth / columns;
                bestDiff = Integer.MAX_VALUE;
                int previousDiff = Integer.MAX_VALUE;
                // Picks the column count whose column width is closest to the target width,
                // stopping once the difference starts growing again.
                for (int i = 0; i < MAX_SPAN_COUNT; i++) {
                    int c = columns + i;
                    int w = width / c;
                    int diff = Math.abs(w - targetWidth);
                    if (diff < bestDiff) {
                        bestDiff = diff;
                        bestSpanCount = c;
                    } else if (diff > previousDiff) {
                        break;
                    }
                    previousDiff = diff;
                }
                return bestSpanCount;
            }
            return columns;
        }

        protected final class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {

            private RecyclerView recyclerView;

            public LayoutRefreshListener(RecyclerView recyclerView) {
                this.recyclerView = recyclerView;
            }

            @SuppressWarnings("deprecation")
            @Override
            public final void onGlobalLayout() {

                // The listener is removed first so it fires only once; the removal method has a
                // different name before Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Reads the outer manager's stored spanCount.
                layoutManager.setSpanCount(computeSpanCount(spanCount));
            }
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            recyclerViewRef = new WeakReference<>(view);
            // The width may still be 0 here, in which case the layout listener does the real
            // computation later.
            setSpanCount(computeSpanCount(spanCount));
        }

        @Override
        public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            super.onDetachedFromWindow(view, recycler);
            recyclerViewRef = new WeakReference<>(null);
        }

        @Override
        public void setSpanCount(int spanCount) {
            super.setSpanCount(spanCount);
            // Stored so later computations start from the count last set, whether set by a caller
            // or computed here.
            this.spanCount = spanCount;
        }

    }
