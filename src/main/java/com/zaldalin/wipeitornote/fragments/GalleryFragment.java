/*
 * Shows a note's images one per page in a swipeable pager, with toolbar buttons for back, share,
 * delete and rotate-right. The host activity supplies the note in onCreateView, and onViewCreated
 * turns its image paths into the shared mediaList that the pager adapter and all button handlers
 * index with the pager's current item. Deletion and rotation edit the note's path strings in place
 * and then refresh the adapter, which rebuilds every page so the change shows. onPause hands the
 * edited note back to the host, and a window flag is set from onCreate until onDestroy.
 */
package com.zaldalin.wipeitornote.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.zaldalin.wipeitornote.R;

import app.ui.NotesViewModel;
import app.data.notes.Note;
import app.backup.CutoutInsetsListener;
import app.backup.CutoutPaddingAction;
import app.ui.listeners.GalleryPhotoClickListener;
import app.ui.listeners.ImageFragment;
import app.ui.listeners.NoteHost;

import java.io.File;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GalleryFragment extends Fragment {

  /**
   * Backs both the pager's page count and every toolbar action, so removing an entry shifts the
   * position of each later page.
   */
  public List<File> mediaList;
  public Note currentNote;
  public ViewPager mediaViewPager;
  public NoteHost host;

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, bundle);
    this.setRetainInstance(true);
    // A retained instance skips onCreate when the activity is recreated, so the new window gets
    // the flag here; onDestroy clears it.
    requireActivity().getWindow().addFlags(512);

    // The starting page comes from the fragment arguments and defaults to the first image when
    // there are none.
    List<File> list;
    int position = 0;
    Bundle args = getArguments();
    if (args != null) {
      position = args.getInt("com.zaldalin.wipeitornote.key.gallery.position");
    }
    NotesViewModel.getPicturesDir(getContext());
    list = currentNote.getImagePaths();
    mediaList = list;

    mediaViewPager = view.findViewById(R.id.photo_view_pager);
    // Keeps up to two pages on each side alive, so swiping back and forth does not rebuild them.
    mediaViewPager.setOffscreenPageLimit(2);
    mediaViewPager.setAdapter(new PhotoPagerAdapter(getChildFragmentManager()));
    mediaViewPager.setCurrentItem(position);

    // Display cutouts can only be queried from API 28 on, so older devices get no extra padding.
    if (Build.VERSION.SDK_INT >= 28) {
      View cutoutSafeArea = view.findViewById(R.id.cutout_safe_area);
      Intrinsics.checkNotNullParameter(cutoutSafeArea, "$this$padWithDisplayCutout");
      CutoutPaddingAction paddingAction = new CutoutPaddingAction(cutoutSafeArea);
      WindowInsets rootWindowInsets = cutoutSafeArea.getRootWindowInsets();
      // The insets are read once for the current layout; the listener set below repeats the
      // padding on later inset changes, such as after rotation.
      if (rootWindowInsets != null) {
        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
        if (displayCutout != null) {
          paddingAction.applyCutoutPadding(displayCutout);
        }
      }

      cutoutSafeArea.setOnApplyWindowInsetsListener(new CutoutInsetsListener(paddingAction));
    }

    ((ImageButton) view.findViewById(R.id.back_button)).setOnClickListener(new ToolbarClickListener(0, this));
    ((ImageButton) view.findViewById(R.id.share_button)).setOnClickListener(new ToolbarClickListener(1, this));
    ((ImageButton) view.findViewById(R.id.delete_button)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View clickedView) {
        // getOrNull returns null for an out-of-range index, so a press with no current image does
        // nothing.
        File file = CollectionsKt.getOrNull(
            GalleryFragment.getMediaList(GalleryFragment.this),
            GalleryFragment.getMediaViewPager(GalleryFragment.this).getCurrentItem()
        );

        if (file != null) {

          // Moves the path from the note's images to its deleted images
          Note note = GalleryFragment.this.currentNote;
          if (note != null) {
            String pathForInnerUse = file.getAbsolutePath();
            // Paths are stored as ';'-terminated entries, so removing "path;" takes out just that
            // entry and leaves the others in order.
            note.imagePaths = note.imagePaths.replace(pathForInnerUse + ";", "");
            note.removedPaths = note.getDeletedPaths() + pathForInnerUse + ";";
          }

          // The list entry is removed as well as the string entry, because the adapter counts
          // pages from mediaList and not from the note.
          GalleryFragment.getMediaList(GalleryFragment.this).remove(GalleryFragment.getMediaViewPager(GalleryFragment.this)
              .getCurrentItem());
          PagerAdapter adapter = GalleryFragment.getMediaViewPager(GalleryFragment.this).getAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }

          // With no images left the gallery has nothing to show, so it leaves the screen, although
          // the snackbar below is still built.
          if (GalleryFragment.getMediaList(GalleryFragment.this).isEmpty()) {
            Navigation.findNavController(
                GalleryFragment.this.requireActivity(),
                R.id.fragment_container
            ).navigateUp();
          }

          GalleryFragment fragment = GalleryFragment.this;
          View view1 = view;
          // The current item is read after the removal, so it is the position the pager moved to,
          // and that position is what the undo handler receives with the file.
          int currentItem = GalleryFragment.getMediaViewPager(fragment).getCurrentItem();
          Objects.requireNonNull(fragment);
          Intrinsics.checkNotNullParameter(view1, "view");
          Intrinsics.checkNotNullParameter(file, "file");
          Snackbar snackbar = Snackbar.make(view1, "", 0);
          snackbar.setAction("Undo", new GalleryPhotoClickListener(fragment, file, currentItem));
          snackbar.show();
        }

      }

    });
    ((ImageButton) view.findViewById(R.id.rotate_right_b)).setOnClickListener(new ToolbarClickListener(
        2,
        this
    ));
  }

  // Fails the same way as reading an uninitialized lateinit property
  public static final List<File> getMediaList(GalleryFragment fragment) {
    List<File> mediaList = fragment.mediaList;
    if (mediaList == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mediaList");
      throw null;
    }
    return mediaList;
  }

  /**
   * Same guard as getMediaList, for the pager assigned in onViewCreated.
   */
  public static final ViewPager getMediaViewPager(GalleryFragment fragment) {
    ViewPager mediaViewPager = fragment.mediaViewPager;
    if (mediaViewPager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mediaViewPager");
      throw null;
    }
    return mediaViewPager;
  }

  @Override
  public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // An activity that does not implement NoteHost leaves host null, so onCreateView gets no note
    // and onPause notifies nobody.
    try {
      host = (NoteHost) context;
    } catch (final ClassCastException e) {
    }
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Activity activity = requireActivity();
    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()!!");
    activity.getWindow().addFlags(512);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // The note is fetched here, before onViewCreated reads its image paths, so this order of
    // lifecycle calls matters.
    currentNote = host != null ? host.getNote() : null;
    return inflater.inflate(R.layout.cx_fragment_gallery, container, false);
  }

  public void onDestroy() {
    Activity activity = requireActivity();
    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()!!");
    activity.getWindow().clearFlags(512);
    super.onDestroy();
  }


  public void onDestroyView() {
    super.onDestroyView();

  }

  @Override
  public void onPause() {
    super.onPause();
    if (host != null) {
      host.notifyOpened(currentNote);
    }
  }

  /**
   * Serves three toolbar buttons with one class: action 0 is back, 1 is share, and any other value
   * rotates the current image.
   */
  private final class ToolbarClickListener implements View.OnClickListener {

    private final int action;
    private final Object owner;

    @Override
    public final void onClick(View view) {
      switch (this.action) {
        case 0: {
          Fragment fragment = (Fragment) this.owner;
          NavController navController = Navigation.findNavController(
              fragment.requireActivity(),
              R.id.fragment_container
          );
          Intrinsics.checkNotNullExpressionValue(
              navController,
              "Navigation.findNavContro… R.id.fragment_container)"
          );
          NavGraph graph = navController.getGraph();
          Intrinsics.checkNotNullExpressionValue(graph, "navController.graph");
          int startDestination = graph.getStartDestination();
          NavDestination currentDestination = navController.getCurrentDestination();
          // At the graph's start destination there is nothing to navigate up to, so the whole
          // activity is finished instead.
          if (currentDestination != null && startDestination == currentDestination.getId()) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
              activity.finish();
            }
          } else {
            navController.navigateUp();
          }

          return;
        }
        case 1: {
          File file =
              CollectionsKt.getOrNull(GalleryFragment.getMediaList((GalleryFragment) this.owner),
                  GalleryFragment.getMediaViewPager((GalleryFragment) this.owner).getCurrentItem());
          if (file != null) {
            Context context = ((GalleryFragment) this.owner).requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            Context applicationContext = context.getApplicationContext();
            Intent intent = new Intent();
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            Intrinsics.checkNotNullParameter(file, "$this$extension");
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "name");
            // The extension is the text after the last '.', or empty when the name has none; for
            // "a.jpg" the lookup key is "jpg".
            String mimeType =
                mimeTypeMap.getMimeTypeFromExtension(StringsKt.substringAfterLast(name, '.', ""));
            // The file is shared as a content URI from the FileProvider authority and not as a raw
            // file path.
            Uri uri =
                FileProvider.getUriForFile(applicationContext, "com.zaldalin.wipeitornote.provider", file);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType(mimeType);
            intent.setAction("android.intent.action.SEND");
            intent.setFlags(1);
            Fragment fragment = (Fragment) this.owner;
            fragment.startActivity(
                Intent.createChooser(
                    intent,
                    (CharSequence) (fragment.getString(R.string.share_hint))
                )
            );
          }

          return;
        }
        default: {
          File file = CollectionsKt.getOrNull(
              GalleryFragment.getMediaList((GalleryFragment) this.owner),
              GalleryFragment.getMediaViewPager((GalleryFragment) this.owner).getCurrentItem()
          );
          if (file != null) {
            String pathForInnerUse = file.getAbsolutePath();
            // The new angle is the stored one turned a further 90 degrees clockwise, counted as
            // negative; a stored 0 gives -90.
            float rotation =
                Note.parseRotation(pathForInnerUse, ((GalleryFragment) this.owner).currentNote.subtitle) - 90.0f;
            Note note = ((GalleryFragment) this.owner).currentNote;
            if (note != null) {
              // Each entry is a quarter-turn digit followed by the path and ';'
              int indexInRotation = note.subtitle.indexOf(pathForInnerUse);

              if (indexInRotation == -1) {
                // Only a non-zero turn is stored; for rotation -90, -(-90)/90 is 1, so the digit
                // '1' goes in front of the path and "1/path;" is appended.
                if (((int)rotation)%360 != 0) {
                  note.subtitle = (note.subtitle +
                      (char)(((((int)(rotation * -1.0F / 90f)) % 4) + 48)) + pathForInnerUse + ";");
                }
              } else if (((int) rotation)%360 == 0) {
                indexInRotation = note.subtitle.indexOf(pathForInnerUse);
                if (indexInRotation != -1) {
                  // Cutting at indexInRotation - 1 drops the digit in front of the path, and the
                  // replace then drops the path with its ';'.
                  note.subtitle = (note.subtitle.substring(0, indexInRotation - 1)
                      + note.subtitle.substring(indexInRotation));
                  note.subtitle = (
                      note.subtitle.replace(pathForInnerUse + ";", ""));
                }
              } else {
                // An existing entry keeps its place, and only its digit, the character just before
                // the path, is overwritten.
                StringBuilder inner = new StringBuilder(note.subtitle);
                inner.setCharAt(indexInRotation - 1,
                    (char)(((((int)(rotation * -1.0F / 90f)) % 4) + 48)));
                note.subtitle = (inner.toString());
              }
            }
            // Because getItemPosition returns POSITION_NONE, this refresh recreates the pages, and
            // each new page reads its rotation again from the edited subtitle.
            PagerAdapter adapter = GalleryFragment.getMediaViewPager((GalleryFragment) this.owner).getAdapter();
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
          return;
        }
      }
    }


    public ToolbarClickListener(int action, Object owner) {
      this.action = action;
      this.owner = owner;
    }
  }

  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The page count tracks mediaList directly, so it follows deletions as soon as the adapter is
     * notified.
     */
    public int getCount() {
      return GalleryFragment.getMediaList(GalleryFragment.this).size();
    }

    public Fragment getItem(int position) {
      File image = GalleryFragment.getMediaList(GalleryFragment.this).get(position);
      Note currentNote = GalleryFragment.this.currentNote;
      // The rotation is looked up on every page build, so each page fragment gets its angle from
      // the note's current subtitle.
      float thetaRotation =
          Note.parseRotation(GalleryFragment.getMediaList(GalleryFragment.this).get(position).getAbsolutePath(),
              currentNote.subtitle);
      Intrinsics.checkNotNullParameter(image, "image");
      Fragment fragment = (Fragment) (new ImageFragment());
      Bundle bundle = new Bundle();
      // The page fragment only receives the absolute path and the angle, as arguments under these
      // two keys.
      bundle.putString("file_name", image.getAbsolutePath());
      bundle.putFloat("rotate_name", thetaRotation);
      fragment.setArguments(bundle);
      return fragment;
    }

    public int getItemPosition(Object obj) {
      Intrinsics.checkNotNullParameter(obj, "obj");
      // Treating every page as changed makes notifyDataSetChanged rebuild them all, which is what
      // lets a deleted or rotated image refresh instead of showing a stale page.
      return POSITION_NONE;
    }

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm, 0);
      Intrinsics.checkNotNullParameter(fm, "fm");
    }
  }
}
