// Stand-in for CarouselView of the CarouselView library (com.gtomato.android.ui), which no
// registry serves. Written from its callers: a RecyclerView showing its adapter's items in one
// horizontal row, optionally wrapping around without end, reporting taps on items.
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.gtomato.android.ui.transformer.FlatMerryGoRoundTransformer;

public class CarouselView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position, int adapterPosition);
    }

    private final WrapAdapter wrapper = new WrapAdapter();
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final LinearLayoutManager layoutManager;
    private final int touchSlop;
    private FlatMerryGoRoundTransformer transformer;
    private OnItemClickListener onItemClickListener;
    private boolean infinite;
    private int extraVisibleChilds;
    private int gravity = Gravity.CENTER;
    private boolean centrePending;
    private boolean tap;
    private float downX, downY;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTransformer(FlatMerryGoRoundTransformer transformer) {
        this.transformer = transformer;
        requestLayout();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper.setInner(adapter);
        super.setAdapter(adapter == null ? null : wrapper);
        restart();
    }

    /** Infinite: the items repeat without end in both directions. */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        wrapper.notifyDataSetChanged();
        restart();
    }

    /** Aligned: when scrolling stops, the nearest item settles in the middle. */
    public void setScrollingAlignToViews(boolean align) {
        snapHelper.attachToRecyclerView(align ? this : null);
    }

    /**
     * Stored only; nothing in this stub reads it, while the library uses it to decide how many
     * items beyond the visible ones to lay out.
     */
    public void setExtraVisibleChilds(int extraVisibleChilds) {
        this.extraVisibleChilds = extraVisibleChilds;
    }

    /** Horizontal centre: the first item starts in the middle; vertical part places the items. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        restart();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void restart() {
        int n = wrapper.count();
        // In infinite mode start in the middle of the long row, on a copy of item 0.
        int start = infinite && n > 0 ? (Integer.MAX_VALUE / 2) / n * n : 0;
        layoutManager.scrollToPosition(start);
        centrePending = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centrePending && getChildCount() > 0) {
            centrePending = false;
            View first = getChildAt(0);
            scrollBy((first.getLeft() + first.getRight()) / 2 - getWidth() / 2, 0);
        }
        applyTransforms();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransforms();
    }

    private void applyTransforms() {
        int middle = getWidth() / 2;
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int free = innerHeight - child.getHeight();
            int top = vertical == Gravity.CENTER_VERTICAL ? free / 2 : vertical == Gravity.BOTTOM ? free : 0;
            child.setTranslationY(getPaddingTop() + top - child.getTop());
            if (transformer != null && child.getWidth() > 0) {
                float centre = (child.getLeft() + child.getRight()) / 2f;
                transformer.transform(child, (centre - middle) / child.getWidth());
            }
        }
    }

    // A tap is a down and an up on an item with no move beyond the touch slop between them. The
    // item's own click handling still gets the events.
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean handled = super.dispatchTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tap = true;
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                    tap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tap) {
                    itemTapped(e.getX(), e.getY());
                }
                tap = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tap = false;
                break;
        }
        return handled;
    }

    private void itemTapped(float x, float y) {
        View child = findChildViewUnder(x, y);
        if (child == null || onItemClickListener == null) {
            return;
        }
        int position = getChildViewHolder(child).getAdapterPosition();
        if (position != NO_POSITION) {
            onItemClickListener.onItemClick(wrapper.inner, child, position, wrapper.toInner(position));
        }
    }

    /** Shows the caller's adapter, repeated without end when infinite. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        Adapter inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        void setInner(Adapter adapter) {
            if (inner != null) {
                inner.unregisterAdapterDataObserver(observer);
            }
            inner = adapter;
            if (inner != null) {
                inner.registerAdapterDataObserver(observer);
            }
        }

        int count() {
            return inner == null ? 0 : inner.getItemCount();
        }

        int toInner(int position) {
            return position % count();
        }

        @Override
        public int getItemCount() {
            int n = count();
            return infinite && n > 0 ? Integer.MAX_VALUE : n;
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(toInner(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, toInner(position));
        }
    }
}
