/*
 * Base list adapter that binds items from a supplied list and can append one footer row used as a
 * load-more indicator. A scroll listener set up in the constructor calls loadMore when the list
 * can scroll no further down. loadMore shows the footer's loading row, raises the loading flag and
 * hands off to the subclass's onLoadMore. The flag stays raised until loadCommit is called, which
 * restores the footer text, so loadCommit must follow each load or no further load is triggered.
 * Subclasses supply the item holder, binding and click handling.
 */
package app.seltetix.shop.adapter.RecyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;

import java.util.List;

public abstract class RecyclerViewAdapter<Holder extends RecyclerView.ViewHolder,Bean> extends RecyclerView.Adapter {
    private Context context;
    /**
     * Guards against firing a second load while one is in progress.
     */
    private Boolean loading = false;
    private List<Bean>beans ;
    private int layout;
    /**
     * Set when the footer row is created and null until then; while it is null, loadMore and
     * loadCommit do nothing.
     */
    protected FooterHolder footerHolder;
    private Boolean loadMoreAble = true;
    /**
     * When false, getItemCount leaves out the footer position, so the footer is never created and
     * loading more never starts.
     */
    private Boolean isHasFooter = true ;

    public void setLoadMoreAble(Boolean loadMoreAble) {
        this.loadMoreAble = loadMoreAble;
    }

    public void loadCommit(){
        if(footerHolder==null){
            return;
        }

        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
        loading = false;
    }
    public RecyclerViewAdapter(Context context, RecyclerView recyclerView, List<Bean> beans, Boolean isHasFooter, int layout){
        this.beans = beans;
        this.layout = layout;
        this.context =context;
        this.isHasFooter = isHasFooter;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While idle, each scroll state change resets the footer to show its text.
                if(!loading){
                    loadCommit();
                }
                if(loadMoreAble){
                    if(!loading){
                        // Direction 1 asks about scrolling down; false means the list is at its
                        // bottom.
                        if(!recyclerView.canScrollVertically(1)){
                            loadMore();
                        }
                    }
                }

            }
        });
    }


    protected void loadMore(){
        if(footerHolder==null){
            return;
        }

        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        onLoadMore();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a data item inflated from the subclass layout; any other type is the footer.
        if(viewType==0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return getViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
            footerHolder = new FooterHolder(view);
            return footerHolder;
        }
    }

    protected abstract void onLoadMore();
    protected  abstract void onBindView(Holder holder,int position,Bean bean);
    protected abstract Holder getViewHolder(View view);
    protected abstract void onItemClick(Holder holder,int position,Bean bean);
    protected abstract void onItemLongClick(Holder holder,int position,Bean bean);
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer sits at index beans.size(), which beans.get would reject, so only data rows
        // are bound and given click listeners.
        if(position!=beans.size()) {

            onBindView((Holder) holder, position, beans.get(position));
            // The listeners capture the position at bind time, so after items move the adapter
            // must rebind to keep them pointing at the right bean.
            holder.itemView.setOnClickListener(v -> onItemClick((Holder) holder, position, beans.get(position)));
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick((Holder) holder, position, beans.get(position));
                    return true;
                }
            });
        }
        if(holder instanceof FooterHolder){
            // Once loading more is turned off, the footer shows the all-loaded text; turned back
            // on, it shows its load-more text again.
            if(!loadMoreAble){
                footerHolder.tv_load.setText(context.getString(R.string.load_all));
            }else{
                footerHolder.tv_load.setText(footerHolder.loadText);
            }
        }

        // Forces wrap-content height on every row, the footer included, over whatever the layout
        // declared.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    @Override
    public int getItemCount() {

        // A null list gives 0 rows; otherwise 10 beans give 11 rows with the footer and 10
        // without.
        return beans == null ? 0 : isHasFooter?beans.size() + 1:beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position==beans.size())
            return 1;
        else
            return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // the footer spans the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 4 spans and 10 beans, position 10 takes all 4 spans and each item takes
                    // one.
                    return position == beans.size() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

}
