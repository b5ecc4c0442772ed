/*
 * Decides whether the camera screen can be opened. On creation it checks each camera permission;
 * if all are already granted it goes straight to the camera fragment, and if not it asks for them
 * under request code 10. The permission result callback then navigates on a grant or shows a toast
 * on a denial. Both navigation paths remove this fragment from the back stack.
 */
package com.zaldalin.wipeitornote.fragments;

import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.zaldalin.wipeitornote.R;

import app.ui.listeners.CameraPermissions;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionsFragment extends Fragment {
  /**
   * Pops this fragment, inclusive, when navigating onward, so pressing back from the camera does
   * not return here.
   */
  public final NavOptions navOptions;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] permissions = CameraPermissions.CAMERA_PERMISSIONS;
    int count = permissions.length;

    int index;
    // The loop stops at the first permission not granted, so index equals count only if every
    // check passed; an empty list counts as all granted.
    for(index = 0; index < count; ++index) {
      String permission = permissions[index];
      boolean isGranted = ContextCompat.checkSelfPermission(this.requireContext(), permission) == 0;
      if (!isGranted) {
        break;
      }
    }

    boolean allGranted = index == count;
    if (!allGranted) {
      try {
        // Any exception from the request is ignored, which leaves the fragment on screen with no
        // result callback.
        this.requestPermissions(CameraPermissions.CAMERA_PERMISSIONS, 10);
      } catch (Exception e) {
      }
    } else {
      try {
        NavController navController = Navigation.findNavController(this.requireActivity(),
            R.id.fragment_container);
        // IllegalArgumentException, which navigate throws when this action cannot run from the
        // current destination, is ignored.
        navController.navigate(R.id.action_permissionsFragment_to_cameraFragment, (Bundle)null, this.navOptions);
      } catch (IllegalArgumentException e) {
      }
    }

  }

  public void onDestroyView() {
    super.onDestroyView();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Intrinsics.checkNotNullParameter(permissions, "permissions");
    Intrinsics.checkNotNullParameter(grantResults, "grantResults");
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 10) {
      // Only the first result is examined, so a grant of the first permission is enough to
      // navigate even if others were refused.
      if (grantResults.length > 0 && grantResults[0] == 0) {
        Toast.makeText(this.getContext(), (CharSequence)"Permission request granted", Toast.LENGTH_LONG).show();

        try {
          NavController navController = Navigation.findNavController(this.requireActivity(), R.id.fragment_container);
          navController.navigate(R.id.action_permissionsFragment_to_cameraFragment, (Bundle)null, this.navOptions);
        } catch (IllegalArgumentException e) {
        }
      } else {
        Toast.makeText(this.getContext(), (CharSequence)"Permission request denied", Toast.LENGTH_LONG).show();
      }
    }
  }

  public PermissionsFragment() {
    NavOptions options = (new androidx.navigation.NavOptions.Builder()).setPopUpTo(R.id.permissionsFragment, true).build();
    Intrinsics.checkNotNullExpressionValue(options, "NavOptions.Builder().set…nsFragment, true).build()");
    this.navOptions = options;
  }
}
