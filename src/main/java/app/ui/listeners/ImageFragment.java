/*
 * Shows one image file inside a fragment. onCreateView returns a new h.h.a.b as the view. Once it
 * exists, onViewCreated reads the file path and rotation from the arguments and loads the file
 * into it through Glide with a RotateTransformation.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.backup.RotateTransformation;

import java.io.File;

public final class ImageFragment extends Fragment {
    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final h.h.a.b result = new h.h.a.b(this.getContext());
        return result;
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle instance) {
        super.onViewCreated(view, instance);
        final Bundle bundle = this.getArguments();
        // Without arguments nothing is loaded and the view stays empty.
        if (bundle != null) {
            // Bundle.getFloat returns 0 for a missing key, so no "rotate_name" means no rotation.
            float rotateBy = bundle.getFloat("rotate_name");
            getContext();
            RotateTransformation transformation = new RotateTransformation(rotateBy);
            // "file_name" must be present, since a null path makes the File constructor throw.
            final File file = new File(bundle.getString("file_name"));
            final ImageView imageView = (h.h.a.b) view;
            // Glide.with(this) ties the load to the fragment's lifecycle, so it stops when the
            // fragment is destroyed.
            Glide.with(this)
                    .load(file)
                    .transform(transformation)
                    .into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
