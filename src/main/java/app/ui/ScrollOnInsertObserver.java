package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalin.wipeitornote.MainActivity;

/**
 * Observer, который после вставки или удаления в начале списка прокручивает его
 * к сохранённой позиции; при опустевшем списке выходит из группы.
 */
public class ScrollOnInsertObserver extends RecyclerView.AdapterDataObserver {

    final public MainActivity activity;

    public ScrollOnInsertObserver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        // The new entity was inserted in the first position
        if (positionStart == 0) {
            ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).scrollToPositionWithOffset(activity.savedScrollPosition, 0);
            activity.savedScrollPosition = 0;
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        // Список опустел, пока модель ждёт действия, — выходим из группы
        if (activity.notesAdapter.getItemCount() == 0 && activity.viewModel.isPendingAction()) {
            activity.leaveGroupView();
        }
        super.onItemRangeRemoved(positionStart, itemCount);
        // Same rule as for inserts: only removals at the front restore and reset the saved
        // position.
        if (positionStart == 0) {
            ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).scrollToPositionWithOffset(activity.savedScrollPosition, 0);
            activity.savedScrollPosition = 0;
        }
    }
}
