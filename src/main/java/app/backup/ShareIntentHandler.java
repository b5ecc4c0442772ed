/*
 * Turns intents delivered to the main screen into app actions. Shared plain text opens either a
 * list wizard dialog or the note editor. Shared images are saved into the app's pictures directory
 * and attached to a new note. Reminder intents open a note by int id, and widget clicks open one
 * by long row id. Share intents are marked with a consumed extra the first time they are handled,
 * so handling the same Intent object again does nothing. The host is cast to MainActivity for
 * every UI action.
 */
package app.backup;

import debug.DebugLog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.notes.Note;
import app.ui.ConfirmNewListListener;
import app.ui.ConfirmNewNoteListener;
import app.ui.NestedNoteCreateListener;
import app.ui.NotesViewModel;
import app.util.NoteDialogUtils;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.preference.PreferenceManager;


import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ShareIntentHandler
{
    /**
     * Every use casts this to MainActivity, so any other ShareHost throws ClassCastException at
     * the first action.
     */
    public ShareHost host;
    public Context context;

    /**
     * Dispatches on the action, and an intent with no action is ignored. SEND and SEND_MULTIPLE
     * need a non-null MIME type; without one, the intent falls through to the string comparisons
     * below and matches none of them.
     */
    public void handleIntent(Intent intent)
    {
        String action = intent.getAction();

        if (action == null)
            return;

        String intentType = intent.getType();

        DebugLog.log();

        if (Intent.ACTION_SEND.equals(action) && intentType != null)
        {
            // The flag is written onto this same Intent object, so a later call with it returns
            // here instead of creating a second note.
            if (intent.getBooleanExtra("com.exampledev.wipeitornote.SHARING_FROM_EXTERNAL_INTENT_CONSUMED", false))
                return;
            else
                intent.putExtra("com.exampledev.wipeitornote.SHARING_FROM_EXTERNAL_INTENT_CONSUMED", true);

            // Only exactly text/plain takes the text path, and image types go to the branch below.
            // Any other type, such as text/html, is ignored after being marked consumed.
            if ("text/plain".equals(intentType))
            {
                String initialText = extractSharedText(intent);


                        // The wizard appears only when Note.isShortLineText accepts the text and
                        // the check_input_for_being_a_list preference is on (true when unset).
                        // Otherwise the text opens straight in the editor with an empty image
                        // list.
                        if ((Note.isShortLineText(initialText) && PreferenceManager.getDefaultSharedPreferences((MainActivity)host).getBoolean("check_input_for_being_a_list", true))) {

                                MainActivity.hideKeyboard((MainActivity) host);
                                ((MainActivity) host).hideInstantDialog();


                                // A one-element array holds the dialog. create() fills it before
                                // the three click listeners are built, so each listener receives
                                // the created dialog rather than null.
                                final AlertDialog[] dialog = new AlertDialog[1];
                                AlertDialog.Builder builder;

                                // While the view model reports a pending action, the nested-note
                                // title field, its group and its divider line are hidden.
                                // Otherwise the list layout and the title field are set up.
                                boolean pamState = ((MainActivity) host).viewModel.isPendingAction();

                                builder = new AlertDialog.Builder((MainActivity) host);
                                LayoutInflater inflater = ((MainActivity) host).getLayoutInflater();
                                builder.setCancelable(true);
                                View view = inflater.inflate(R.layout.if_list_wizard_dialog, null);
                                builder.setView(view)
                                        .setNegativeButton(android.R.string.no, null);
                                dialog[0] = builder.create();
                                CheckBox dontShow = view.findViewById(R.id.list_wizard_dont_show_cb);

                                TextView simpleNote = view.findViewById(R.id.list_wizard_simple_note);
                                TextView multiEntryNote = view.findViewById(R.id.list_wizard_multi_note_note);
                                TextView nestedNote = view.findViewById(R.id.list_wizard_nested_note_note);
                                LinearLayout titleGroup = view.findViewById(R.id.text_layout_group3);
                                EditText titleEt = view.findViewById(R.id.list_wizard_nested_title);
                                View titleLine = view.findViewById(R.id.line1);

                                if (pamState) {
                                    titleEt.setVisibility(View.GONE);
                                    titleGroup.setVisibility(View.GONE);
                                    titleLine.setVisibility(View.GONE);
                                }
                                else{
                                    NoteDialogUtils.setupListLayout(view, (MainActivity) host);
                                    NoteDialogUtils.setupTitleField(view, titleEt);
                                }


                                // All three choices receive Long.MAX_VALUE as the id, the shared
                                // text, and the dont-show checkbox; they differ only in the
                                // listener type, and the nested one also gets the title field.
                                simpleNote.setOnClickListener(new ConfirmNewListListener((MainActivity) host, Long.MAX_VALUE, initialText, dontShow, (MainActivity) host, dialog[0]));
                                multiEntryNote.setOnClickListener(new ConfirmNewNoteListener((MainActivity) host, Long.MAX_VALUE, initialText, dontShow, (MainActivity) host, dialog[0]));
                                nestedNote.setOnClickListener(new NestedNoteCreateListener(titleEt, (MainActivity) host, (MainActivity) host, Long.MAX_VALUE, initialText, dontShow, dialog[0]));


                                // Centre gravity and the window animation style are set on the
                                // window attributes after create() and before show().
                                WindowManager.LayoutParams wmlp = dialog[0].getWindow().getAttributes();
                                wmlp.gravity = Gravity.CENTER;

                                // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog
                                // undimmed. A NullPointerException here is printed and the dialog
                                // is still shown.
                                try {
                                    dialog[0].getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                                wmlp.windowAnimations = R.style.RetentionAnimation;
                                dialog[0].show();


                        }
                    else
                    {
                        ((MainActivity) host).openNoteEditor(Long.MAX_VALUE, initialText, "");
                    }

            }
            else if (intentType.startsWith("image/"))
            {
                // Shared text and subject become the note body. If the image cannot be saved, no
                // editor opens.
                String initialText = extractSharedText(intent);

                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

                File imageFile = saveSharedImage(imageUri, shouldMoveSharedImage(), this.context);

                if (imageFile != null)
                {
                    // Each path is followed by a semicolon, so a file saved as /p/a_s.jpg is
                    // passed as "/p/a_s.jpg;".
                    String imageFileName = "" + imageFile.getPath() + ";";
                    ((MainActivity) this.host).openNoteEditor(Long.MAX_VALUE, initialText, imageFileName);
                }
            }

        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && intentType != null)
        {
            if (intent.getBooleanExtra("com.exampledev.wipeitornote.SHARING_FROM_EXTERNAL_INTENT_CONSUMED", false))
                return;
            else
                intent.putExtra("com.exampledev.wipeitornote.SHARING_FROM_EXTERNAL_INTENT_CONSUMED", true);

            // The editor opens whenever the stream list is present, even if every image fails to
            // save, in which case the path string is empty. A missing list opens nothing.
            String initialText = extractSharedText(intent);

            String imageFileNames = "";

            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (imageUris != null)
            {
                Iterator<Uri> iter = imageUris.iterator();

                // The move preference is read once and applies to every image in the batch.
                boolean move = shouldMoveSharedImage();

                while (iter.hasNext())
                {
                    Uri imageUri = iter.next();
                    File imageFile = saveSharedImage(imageUri, move, this.context);
                    if (imageFile == null)
                    {
                        continue;
                    }

                    // Two saved images give "/p/a_s.jpg;/p/b_s.jpg;". Images that fail to save add
                    // nothing, not even a separator.
                    imageFileNames += imageFile.getPath() + "" + ";";
                }

                ((MainActivity) this.host).openNoteEditor(Long.MAX_VALUE, initialText, imageFileNames);
            }
        }
        else if (action.equals("com.zaldalin.wipeitornote.REMINDER_INTENT"))
        {
            // The default 0 is treated as "no id", so a note whose id is 0 is never opened this
            // way. The full-screen variant below differs only in passing true.
            int extra = intent.getIntExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0);
            if (extra != 0)
                ((MainActivity) this.host).handleNoteById(extra, false);
        }
        else if (action.equals("com.zaldalin.wipeitornote.REMINDER_INTENT_FULL_SCREEN"))
        {
            int extra = intent.getIntExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0);
            if (extra != 0)
                ((MainActivity) this.host).handleNoteById(extra, true);
        }
        else if (action.equals("com.zaldalin.wipeitornote.WIDGET_CLICK_ACTION"))
        {
            // A widget row carries the row id of its note; WIDGET_OPEN_MAIN_ACTION only brings the
            // main screen up, which starting MainActivity already did.
            long noteId = intent.getLongExtra("com.zaldalin.wipeitornote.WIDGET_NOTE_ID", 0);
            ((MainActivity) this.host).openNote(((MainActivity) this.host).viewModel.getNoteById(noteId), false, 0, false);
        }


    }

    /**
     * The context serves preferences, string resources and content access; the host serves every
     * UI action.
     */
    public ShareIntentHandler(Context context, ShareHost host)
    {
        this.host = host;
        this.context = context;
    }

    /**
     * Reads the move_shared_image preference, false when unset. When true, saveSharedImage deletes
     * source images that come from outside the app's provider once they have been re-encoded.
     */
    public final boolean shouldMoveSharedImage()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        return prefs.getBoolean("move_shared_image", false);
    }

    /**
     * Builds "subject\ntext", so subject "Hi" and text "there" give "Hi\nthere". An empty or
     * missing subject adds nothing, and a subject containing the app's created-with string is
     * dropped. A missing EXTRA_TEXT returns "" even when a subject is present.
     */
    public final String extractSharedText(Intent intent)
    {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        String subjectText = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (subjectText != null && !subjectText.isEmpty())
        {
            subjectText = subjectText + "\n";
        }
        else
            subjectText = "";

        if (subjectText.contains(this.context.getString(R.string.created_with_wipeitornote)))
            subjectText ="";

        if (sharedText != null)
        {
           return subjectText + sharedText;
        }

        return "";
    }

    /**
     * Saves the image behind the URI as a new file in the app's pictures directory and returns
     * that file. It returns null for a null URI, for any read, decode or write error, and when the
     * file does not exist afterwards. Which of the two save paths is taken depends on whether the
     * URI belongs to the app's own provider.
     */
    static public File saveSharedImage(Uri externalImageUri, boolean move, final Context context)
    {

        boolean failed = false;

        // The name is the current time to the millisecond plus "_s.jpg". Locale.US keeps the
        // digits ASCII whatever the device locale.
        File cached = new File(NotesViewModel.getPicturesDir(context), new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(System.currentTimeMillis())+"_s.jpg");

        if (externalImageUri == null)
            return null;

        // The app's own images are copied byte for byte
        if (externalImageUri != null && externalImageUri.toString().contains("com.zaldalin.wipeitornote.provider"))
        {
            try (InputStream inputStream = context.getContentResolver().openInputStream(externalImageUri))
            {
                try (OutputStream out = new FileOutputStream(cached))
                {
                    byte[] buf = new byte[1024];
                    int len;
                    // The copy stops at the first read that returns 0 or -1, and writes only the
                    // len bytes actually read each time.
                    while ((len = inputStream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                failed = true;
            }

            if (failed)
                return null;

            // A copy that raised no exception still returns null unless the target file exists.
            if (!cached.exists())
                return null;
        }
        else {

            // Other images are re-encoded with their EXIF orientation applied
            try {
                // EXIF is read from one stream, which is then closed and the URI reopened, because
                // the decoder needs the image from its first byte.
                InputStream inputImageStream = context.getContentResolver().openInputStream(externalImageUri);
                ExifInterface exif = new ExifInterface(inputImageStream);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                // Values 0 and 1 need no transform. Any value above 8 throws
                // IllegalArgumentException, and the image counts as failed.
                switch(orientation) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        matrix.postScale(-1.0f, 1.0f);
                        break;
                    case 3:
                        matrix.postRotate(180.0f);
                        break;
                    case 4:
                        matrix.postScale(1.0f, -1.0f);
                        break;
                    // Case 5 falls through: it mirrors horizontally and then rotates 270 degrees.
                    case 5:
                        matrix.postScale(-1.0f, 1.0f);
                    case 8:
                        matrix.postRotate(270.0f);
                        break;
                    // Case 7 falls through the same way: it mirrors horizontally and then rotates
                    // 90 degrees.
                    case 7:
                        matrix.postScale(-1.0f, 1.0f);
                    case 6:
                        matrix.postRotate(90.0f);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid orientation: " + orientation);
                }

                inputImageStream.close();
                inputImageStream =  context.getContentResolver().openInputStream(externalImageUri);
                // BitmapFactory returns null for data it cannot decode, and that counts as a
                // failed save.
                android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(inputImageStream);

                if (bitmap != null) {
                    if (inputImageStream != null)
                        inputImageStream.close();
                    // The matrix is applied over the full image with filtering, so for orientation
                    // 6 a 4000x3000 image becomes 3000x4000.
                    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    FileOutputStream out = new FileOutputStream(cached);
                    // This path always writes JPEG at quality 100, whatever the input format was.
                    b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                }
                else {
                    if (inputImageStream != null)
                        inputImageStream.close();
                    failed = true;
                }
            } catch (IOException | IllegalArgumentException e)
            {
                e.printStackTrace();
                failed = true;
            }

            if (failed)
                return null;

            if (!cached.exists())
                return null;
            // The source is deleted through its content URI and also through MediaStore, by
            // matching the URI's path against the DATA column. Missing write permission is only
            // printed, and the deletes are still tried. Any error is printed and ignored, and the
            // saved copy is still returned.
            if (move)
                if (!externalImageUri.toString().contains("com.zaldalin.wipeitornote.provider"))
                {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        System.out.println("missing permission:");
                    }
                    try {
                        context.getContentResolver().delete(externalImageUri, null, null);
                        String imagePath = externalImageUri.getPath();
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
        }
        // Reached only after a successful copy or re-encode whose file exists.
        return cached;
    }

    /**
     * Declares no methods; the handler relies on its host being a MainActivity.
     */
    public interface ShareHost
    {

    }
}
