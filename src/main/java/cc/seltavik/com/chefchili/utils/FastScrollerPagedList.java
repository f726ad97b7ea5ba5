/*
 * Draws a fixed-height handle on a narrow bar and keeps it in step with a RecyclerView in both
 * directions. A scroll listener maps the list's scroll offset to the handle's position, and
 * touches map the finger's height to an adapter position to jump to. Nothing responds until
 * setRecyclerView has been called.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.dto.Recipe;

import com.seltavik.cc.meatlovers.R;

/** A bar beside a recipe list: its handle follows the list, and dragging it scrolls the list. */
public class FastScrollerPagedList extends View {

    /**
     * Handle height in pixels; the handle travels over the view's height minus this value.
     */
    private static final int HANDLE_HEIGHT = 120;
    private final Paint paint = new Paint();
    private RecyclerView recyclerView;
    private float handleTop;

    public FastScrollerPagedList(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.sort_bar_selected_base));
    }

    /** The list's rows come from its adapter, so the recipes given now may still be null. */
    public void setRecyclerView(RecyclerView recyclerView, PagedList<Recipe> recipes) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
                // For example, offset 500 with range 3000 and extent 1000 gives 500 / 2000 = 0.25,
                // and on a 600 px bar the handle top is 0.25 × 480 = 120. A list that fits on
                // screen gives a range of 0 and keeps the handle at the top.
                float fraction = range <= 0 ? 0 : list.computeVerticalScrollOffset() / (float) range;
                handleTop = fraction * (getHeight() - HANDLE_HEIGHT);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, handleTop, getWidth(), handleTop + HANDLE_HEIGHT, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Clamped because a drag may leave the bar. For example, y 300 on a 600 px bar with 41
            // items gives 0.5 × 40 = position 20.
            float fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
            int last = recyclerView.getAdapter().getItemCount() - 1;
            recyclerView.scrollToPosition(Math.round(fraction * last));
            handleTop = fraction * (getHeight() - HANDLE_HEIGHT);
            invalidate();
            // Returning true on the down event keeps the following move events coming to this
            // view.
            return true;
        }
        return action == MotionEvent.ACTION_UP;
    }
}
