/*
 * Drives long-press drag reordering for a RecyclerViewAdapter list. It allows drag directions
 * based on the layout manager, swaps entries in the shared list as an item is dragged past others,
 * and tells the adapter about each move. A short vibration marks the start of a drag, and when the
 * item is dropped the whole adapter is rebound. Swiping is switched off.
 */
package app.seltetix.shop.adapter.RecyclerViewAdapter;

import android.content.Context;
import android.os.Vibrator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class SortCallBasck<Bean> extends ItemTouchHelper.Callback {
    private Context context;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Must be the same list the adapter displays, since moves are applied here and the adapter is
     * only notified.
     */
    private List<Bean>list;


    public SortCallBasck(Context context, RecyclerViewAdapter recyclerViewAdapter, List<Bean> list) {
        this.context = context;
        this.recyclerViewAdapter = recyclerViewAdapter;
        this.list = list;

    }


    //   -- 开启长按拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Left empty because getMovementFlags passes 0 swipe flags, so no swipe reaches here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    //重写此方法确定元素是否已经取消了选中状态
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rebinding everything after the drop refreshes the positions captured by the adapter's
        // click listeners, which notifyItemMoved alone leaves stale.
        super.clearView(recyclerView, viewHolder);
        //当数据发生改变
        this.recyclerViewAdapter.notifyDataSetChanged();
    }

    //重写此方法确定具体的拖动方向
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlag ;
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            //得到列数
            int draPos = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
            // A single-column grid only moves up and down; wider grids also move sideways.
            if(draPos == 1)
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            else
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }else if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }else{
            // Other layout managers get no drag directions, so dragging is off for them.
            dragFlag = 0;
        }
        //设置相关flag 参数一 : 拖拽  参数二：滑动
        return makeMovementFlags(dragFlag, 0);
    }

    //重写拖拽的操作事件
    //
    //当用户拖拽或移动元素的时候
    //
    //参数一 ：recyclerView
    //参数二 ：拖拽的ViewHolder
    //参数三：目标位置的ViewHolder
    //也就是根据不同情况交换数据
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //得到当拖拽的viewHolder的Position
        int fromPosition = viewHolder.getAdapterPosition();
        //拿到当前拖拽到的item的Position
        int toPosition = target.getAdapterPosition();
        // The footer sits at index list.size(), so a drag from it or onto it is refused and
        // nothing moves.
        if (fromPosition >= list.size() || toPosition >= list.size()) {
            return false;
        }
        // Adjacent swaps shift the item one step at a time: dragging from 1 to 4 swaps (1,2),
        // (2,3) and (3,4), so the item lands at 4 and the items in between move up one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                //Collections的交换方法
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        //需要将change事件通知一下
        recyclerViewAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //不为空闲状态下，即选中
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Fires when a drag starts, buzzing for 70 milliseconds.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


}
