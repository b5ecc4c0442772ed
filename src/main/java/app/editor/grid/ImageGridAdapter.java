/*
 * RecyclerView adapter that shows one grid cell per semicolon-separated image path, with each cell
 * capped at a size computed from the screen width. Binding a cell first makes a JPEG thumbnail of
 * the EXIF-rotated image if none exists. It then loads that thumbnail, or the full image if the
 * thumbnail could not be written, through Picasso with an extra rotation and rounded corners. A
 * tap hides the keyboard and passes the position to the shared GalleryOpenClickHost, which
 * navigates to the gallery with that index. The context field is set in onCreateViewHolder and
 * read during binding, so binding relies on a view holder having been created first.
 */
package app.editor.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

import app.backup.ImageUtils;
import app.data.notes.Note;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGridAdapter extends RecyclerView.Adapter {
    public final ClickHost host;
    public final RequestManager requestManager;
    /**
     * Its array length is the item count; each element is one cell's file path.
     */
    public ImagePathList paths;
    public GridListener listener;
    /**
     * Null until onCreateViewHolder assigns the parent's context.
     */
    public Context context;

    @Override
    public int getItemCount() {
        return paths.paths.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Uses getAdapterPosition() instead of position. An IOException from reading EXIF is
        // caught here, and the cell keeps whatever bindImage had set by then.
        try {
            ((ImageViewHolder) holder).bindImage(holder.getAdapterPosition());
        } catch (IOException e) {
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from((context = parent.getContext()))
                .inflate(R.layout.note_edit_grid_image_view, parent, false);
        Context ctx = parent.getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getDimension returns pixels, so the result is a pixel size: for a 1080 px wide screen
        // and a 40 px offset, (1080 - 40) / 2 = 520 px per cell, two cells across.
        int widthDp = (metrics.widthPixels - (int) ctx.getResources().getDimension(R.dimen.grid_imag_box_offset_dp)) / 2;
        return new ImageViewHolder(view, host, widthDp);
    }

    public ImageGridAdapter(Fragment fragment, String paths, String noteId, GridListener listener) {
        // The note id is stored as the list's label and is used later for parsing rotation.
        this.paths = new ImagePathList(paths, noteId);
        requestManager = Glide.with(fragment);
        // One host instance is shared by every view holder this adapter creates.
        host = new GalleryOpenClickHost();
        this.listener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView imageView;
        public final ClickHost host;
        public final int size;

        public ImageViewHolder(@NonNull View itemView, ClickHost host, int size) {
            super(itemView);
            imageView = itemView.findViewById(R.id.card_image);
            this.size = size;
            this.host = host;
            itemView.findViewById(R.id.card_image).setOnClickListener(this);
        }

        public void bindImage(int position) throws IOException {
            String pathPlusId = paths.paths[position];
            File file = new File(pathPlusId);
            // A missing file empties the cell, so it does not keep a previous path's image.
            if (!file.exists()) {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageDrawable(null);
                return;
            }
            // Together with adjustViewBounds, these caps keep the image's aspect ratio within a
            // size-by-size box.
            imageView.setMaxHeight(size);
            imageView.setMaxWidth(size);
            imageView.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Flex grow applies only when the grid is laid out by FlexboxLayoutManager; other
            // layout params are left unchanged.
            if (params instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) params).setFlexGrow(1.0f);
            }
            // The thumbnail file is made once and then reused on later binds of the same path.
            File mTh = Note.thumbnailOf(file);
            if (!mTh.exists()) {
                // Rotate the image by its EXIF orientation and save a JPEG thumbnail scaled to the box height
                Matrix matrix = ImageUtils.exifToMatrix(new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
                Bitmap rotated = Bitmap.createBitmap(source, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                int targetHeight = ImageUtils.getGridItemWidth(context);
                // The width keeps the rotated aspect ratio at the target height. Example: a
                // 4000×3000 rotated bitmap with targetHeight 300 gives (int)(300 × 1.333) = 400,
                // so a 400×300 thumbnail.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(rotated,
                        (int) (targetHeight * ((float) rotated.getWidth() / rotated.getHeight())), targetHeight);
                try {
                    FileOutputStream stream = new FileOutputStream(mTh);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This angle from Note.parseRotation is applied by Picasso in both branches, on top of
            // the EXIF rotation already baked into the thumbnail.
            float angle = Note.parseRotation(pathPlusId, paths.label);
            RequestCreator request;
            if (mTh.exists()) {
                request = Picasso.get()
                        .load(Uri.fromFile(mTh));
                request.rotate(angle);
                request.transform(new RoundedCornersTransformation(8, 8));
            } else {
                request = Picasso.get()
                        .load(Uri.fromFile(file));
                request.rotate(angle);
                Context ctx = context;
                // A width of 0 in resize keeps the aspect ratio at this pixel height, so the full
                // image is not decoded at its original size.
                int px = (int) (1.0f * ctx.getResources().getDimension(R.dimen.thumb_height_in_scrol_view));
                request.resize(0, px);
                request.transform(new RoundedCornersTransformation(8, 8));
            }
            // Shows the cell's current drawable until the new load finishes, rather than a blank
            // cell.
            request.placeholder(imageView.getDrawable());
            request.into(imageView, null);
        }

        @Override
        public void onClick(View v) {
            try {
                // Hides the soft keyboard first; any failure there is ignored so the tap still
                // reaches the host.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }

            // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while the holder is detached,
            // and that value is passed on as-is.
            host.onChipClicked(getAdapterPosition());
        }
    }

    /**
     * Receives the adapter position of a tapped cell.
     */
    public interface ClickHost {

        void onChipClicked(int index);
    }

    /**
     * Has no methods. GalleryOpenClickHost casts it to NoteEditGridFragment, so any other type fails on
     * the first tap.
     */
    public interface GridListener {

    }

    /**
     * Puts the tapped index in a bundle under the gallery position key and hands it on.
     */
    public class GalleryOpenClickHost implements ClickHost {
        @Override
        public void onChipClicked(int index) {
            NoteEditGridFragment fragment = (NoteEditGridFragment) listener;
            Bundle bundle = new Bundle();
            // The gallery reads the tapped index under this key.
            bundle.putInt("com.zaldalin.wipeitornote.key.gallery.position", index);
            try {
                // navigate throws IllegalArgumentException when the current destination has no
                // such action, for example after an earlier tap has already navigated; that case
                // is ignored.
                Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_note_edit_fragment_to_galleryFragment, bundle, null);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
