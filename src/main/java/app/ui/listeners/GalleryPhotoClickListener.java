/*
 * Puts a photo back into a gallery on click. The file's path entry is removed from the current
 * note's removed list and appended to its image list. The file is then reinserted into the
 * fragment's media list at its saved position, and the pager adapter is told to redraw.
 */
package app.ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zaldalin.wipeitornote.fragments.GalleryFragment;

import java.io.File;

public final class GalleryPhotoClickListener implements View.OnClickListener {
    public final File file;
    public final int position;
    public final GalleryFragment fragment;
    public GalleryPhotoClickListener(@NonNull final GalleryFragment fragment, final File file, final int position) {
        super();
        this.fragment = fragment;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void onClick(@NonNull final View view) {
        if (this.fragment.currentNote != null) {
            String path = this.file.getAbsolutePath();
            // Removed entries use the same "path;" form as imagePaths, so the exact text including
            // ';' is what gets dropped.
            this.fragment.currentNote.removedPaths = this.fragment.currentNote.removedPaths.replace(path + ";", "");
            this.fragment.currentNote.imagePaths = this.fragment.currentNote.imagePaths + path + ";" ;
        }
        GalleryFragment.getMediaList(this.fragment).add(this.position, this.file);
        final PagerAdapter pagerAdapter = GalleryFragment
                .getMediaViewPager(this.fragment).getAdapter();
        // ViewPager.getAdapter returns null before an adapter is set, and then the redraw is
        // skipped.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
