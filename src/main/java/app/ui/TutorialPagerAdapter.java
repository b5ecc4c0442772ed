/*
 * Pager adapter that turns an array of layout resource ids into pages, so three ids give three
 * pages. Each page is a shared item layout whose fl_container frame is filled with the layout for
 * its position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldalin.wipeitornote.R;

public final class TutorialPagerAdapter extends RecyclerView.Adapter {
    public final Integer[] layouts_;

    public TutorialPagerAdapter(Integer[] arrayOfLayouts) {
        layouts_ = arrayOfLayouts;
    }

    @Override
    public int getItemCount() {
        return layouts_.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view__ = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_pager_item, parent, false);
        return new ItemViewHolder(view__);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view__;
        ItemViewHolder holder_ = (ItemViewHolder) holder;
        View itemView = holder_.itemView;
        try {
            // With a null root the page layout's own layout_ attributes are dropped. The container
            // is emptied before adding because a recycled holder still holds its previous page,
            // and if inflation runs out of memory the holder keeps what it had.
            view__ = LayoutInflater.from(itemView.getContext()).inflate(this.layouts_[position].intValue(), (ViewGroup) null);
            ((FrameLayout) holder_.itemView.findViewById(R.id.fl_container)).removeAllViews();
            ((FrameLayout) holder_.itemView.findViewById(R.id.fl_container)).addView(view__);
        } catch (OutOfMemoryError e) {

        }
    }
}
