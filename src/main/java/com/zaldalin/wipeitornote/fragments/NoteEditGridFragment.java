/*
 * Shows and edits one note that a NoteHost activity supplies: its text, image grid, card color,
 * retention deadline, status flags and reminder. onAttach takes the host. onCreate turns argument
 * strings into the cursor, notification and camera flags. onCreateView fetches the note from the
 * host and inflates rootView, and onViewCreated fills and binds every view. Most methods look
 * views up through rootView, so they can only run after onCreateView. Edits are written into the
 * shared note object and reported to the host through saveNote, which onPause calls, and through
 * notify calls on color, retention and delete changes.
 */
package com.zaldalin.wipeitornote.fragments;

import debug.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zaldalin.wipeitornote.CameraNoteEditGalleryActivity;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.SettingsActivity;
import com.zaldalin.wipeitornote.alarm.AlarmReceiver;

import app.util.NoteDialogUtils;
import app.ui.ReminderDialog;
import app.ui.RetentionController;
import app.ui.ShowKeyboardTask;
import app.data.notes.Note;
import app.editor.grid.ImageGridAdapter;
import app.ui.listeners.CheckToggleListener;
import app.ui.listeners.CopyTextClickListener;
import app.ui.listeners.DeleteClickListener;
import app.ui.listeners.FlagClickListener;
import app.ui.listeners.NoteHost;
import app.ui.listeners.ReminderDisableClickListener;
import app.ui.listeners.ReminderEnableClickListener;
import app.ui.listeners.SaveClickListener;
import app.ui.listeners.ShareClickListener;
import app.backup.AdStore;
import app.backup.ShareIntentHandler;

import java.io.File;

/**
 * The fragment is its own image-grid listener, retention callback and reminder listener, so the
 * adapter and dialogs it creates call straight back into the methods below.
 */
public class NoteEditGridFragment extends Fragment implements ImageGridAdapter.GridListener,
        RetentionController.RetentionCallback, ReminderDialog.ReminderListener {
    /**
     * Set in onAttach only when the attaching context implements NoteHost; otherwise it stays
     * null.
     */
    public NoteHost host;
    public Note note;
    /**
     * A snapshot of note.deadline taken in onViewCreated and refreshed by onRetentionSelected.
     * updateRetention puts it back whenever the new status does not force a deadline of its own.
     */
    public long retentionTime = 0;//millis
    public boolean goDirectlyToCamera;
    public boolean comingFromNotification;
    public boolean hideCursor;
    public View rootView;

    /**
     * Holds the edited text while the undo button is showing note.title, so a second press can
     * bring the edits back.
     */
    public String savedText = "";
    /**
     * True while the field shows the user's own text, and false right after undo has swapped in
     * note.title.
     */
    public boolean textIsOriginal = true;
    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public NoteEditGridFragment() {
    }

    /**
     * Static helper used by code holding the fragment. Locking shows the unlock button, hides the
     * lock button, makes the text field unfocusable and shows a toast; unlocking reverses this and
     * moves focus into the field.
     */
    public static void setTextLocked(NoteEditGridFragment fragment, boolean locked) {
        ImageButton unlockButton = (ImageButton) fragment.rootView.findViewById(R.id.unlock_btn);
        ImageButton lockButton = (ImageButton) fragment.rootView.findViewById(R.id.lock_btn);
        EditText editText = (EditText) fragment.rootView.findViewById(R.id.note_edit_view_text);
        if (locked) {
            unlockButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.GONE);
            editText.setFocusable(false);
            Toast.makeText(fragment.getContext(),
                    fragment.getContext().getResources().getString(R.string.text_is_locked), Toast.LENGTH_SHORT).show();
        } else {
            unlockButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.VISIBLE);
            // setFocusable(false) also clears focusable-in-touch-mode, so both flags must be
            // restored or the field cannot be tapped into again.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * Sends the given text through a plain-text ACTION_SEND chooser with no title, and uses an app
     * string resource as the subject.
     */
    public static void shareText(NoteEditGridFragment fragment, String sharedText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.created_with_wipeitornote));
        sendIntent.setType("text/plain");
        fragment.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Opens the reminder dialog seeded with the note's current reminder time, or with the next
     * full hour when that time is already past. For example, a reminderTime of 0 is always before
     * now, so the dialog starts at ReminderDialog.nextFullHour(). The live EditText text is passed
     * as the label, not the saved note.title.
     */
    public static void openReminderPicker(NoteEditGridFragment fragment) {
        ReminderDialog rd = new ReminderDialog(fragment, Boolean.FALSE, fragment.getContext());
        long now = System.currentTimeMillis();
        long reminderTime = fragment.note.reminderTime;
        long initialTime = reminderTime < now
                ? ReminderDialog.nextFullHour()
                : reminderTime;
        rd.show(initialTime, ((EditText) fragment.rootView.findViewById(R.id.note_edit_view_text)).getText().toString(), fragment.note.isAlarm());
    }
    /**
     * The chosen value goes to setDeadlineInDays and the label is redrawn. The resulting
     * note.deadline is copied into retentionTime, so a later updateRetention fallback keeps this
     * choice instead of the older one.
     */
    @Override
    public void onRetentionSelected(long deadline) {
        note.setDeadlineInDays(deadline);
        TextView retentionButton = (TextView) rootView.findViewById(R.id.days_reamined);
        note.showRemaining(getContext(), retentionButton);
        // The host is told the note was deleted only when isEvenCycle() returns true.
        if(note.isEvenCycle()) host.notifyDeleted(note);
        retentionTime = note.deadline;
    }


    // ReminderListener
    @Override
    public void onSave(long triggerAtMillis, String generatedRequestCode, boolean isAlarm) {
        // A note keeps the first request code it receives. Only a zero notificationId draws a new
        // one from the counter.
        int requestCode = (int)note.notificationId;
        if(requestCode == 0){
            SharedPreferences prefs =
                    getContext().getSharedPreferences("TheFileName", Context.MODE_PRIVATE);
            // Increments a counter stored in the private "TheFileName" preferences. For example, a
            // stored 41 gives this note 42, and 42 is written back for the next note.
            int nextRequestCode = prefs.getInt("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0);nextRequestCode++;
            prefs.edit().putInt("com.zaldalin.wipeitornote.REMINDER_ID_INT", nextRequestCode).apply();
            requestCode = nextRequestCode;
            note.notificationId = requestCode;
        }
        note.reminderTime = triggerAtMillis;
        note.type = isAlarm ? "ALARM" : "NOTIFICATION";
        EditText editText = (EditText) rootView.findViewById(R.id.note_edit_view_text);
        String title = editText.getText().toString();
        // An empty text field falls back to the default reminder title string.
        if (title.isEmpty()) title = getResources().getString(R.string.reminder_default_title);
        NoteDialogUtils.scheduleReminder(getContext(), AlarmReceiver.class, triggerAtMillis, requestCode, title, isAlarm);

        // Cleaning
        Note.Status status = Note.Status.EMPTY;
        note.setStatus(status);
        updateFlagButtons();
        updateRetention(status);
    }

    /**
     * Dismissing the reminder dialog leaves the note unchanged.
     */
    @Override
    public void onCancel() {}
    // End ReminderListener

    public final void updateRetention(Note.Status status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Boolean keepForever = prefs.getBoolean("falg_keep_forever", 
        true);
        Boolean checkedExpire = prefs.getBoolean("checked_auto_delete", 
        true);
        TextView retentionButton = (TextView) rootView.findViewById(R.id.days_reamined);
        if (status == Note.Status.FLAG && keepForever) {
            note.deadline = Long.MAX_VALUE;
            note.showRemaining(getContext(), retentionButton);
            Toast.makeText(getActivity(), "Retention changed to " + note.getRemainingText(getContext()), Toast.LENGTH_SHORT).show();
        } else if (status == Note.Status.DONE_CHECKED  && checkedExpire) {
            note.setDeadlineInDays(14);
            note.showRemaining(getContext(), retentionButton);
            Toast.makeText(getActivity(), "Retention changed to " + note.getRemainingText(getContext()), Toast.LENGTH_SHORT).show();
        } else {
            note.deadline = retentionTime;
            note.showRemaining(getContext(), retentionButton);
        }
    }

    /**
     * Finds the swatch view for the note's color. note.group is compared with each palette color
     * in turn, and the first match wins. A value that matches none of the listed colors falls
     * through to color5, which is also the swatch for note_color5 itself.
     */
    public final TextView getColorOptionView() {
        int currentColorHex = (int) note.group;

        if (NoteDialogUtils.getColor(getContext(), R.color.note_color1) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color1);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color2) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color2);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color3) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color3);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color4) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color4);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color21) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color21);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color22) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color22);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color23) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color23);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color24) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color24);
        } else if (NoteDialogUtils.getColor(getContext(), R.color.note_color25) == currentColorHex) {
            return (TextView) rootView.findViewById(R.id.color25);
        } else {
            return (TextView) rootView.findViewById(R.id.color5);
        }
    }


    /**
     * Only request code 101, used by the gallery chooser below, is handled. Null data is ignored,
     * and so is an image that saveSharedImage could not store (null file).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (data != null) {
                Uri resultUri = data.getData();
                File path_file = ShareIntentHandler.saveSharedImage(resultUri, false, getContext());
                if (path_file == null)
                    return;
                note.addImage(path_file.getPath());
                // A new adapter is built over note.imagePaths after the path is added, so the grid
                // redraws with the added image.
                ImageGridAdapter imgGridAdapter = new ImageGridAdapter(this, note.imagePaths, note.subtitle,  this);
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.grid_recycler_view);
                recyclerView.setAdapter(imgGridAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retained instance keeps note, flags and the snapshot fields across configuration
        // changes instead of rebuilding the fragment.
        setRetainInstance(true);
        // rootView is the same view onCreateView returned, so it stands in for the view parameter
        // throughout.
        TextView dateTaken = (TextView) rootView.findViewById(R.id.date_taken);
        TextView retentionButton = (TextView) rootView.findViewById(R.id.days_reamined);

        // Fill and bind views
        long mydate = note.createdAt;
        // Shows createdAt as an abbreviated weekday, date and year.
        dateTaken.setText(DateUtils.formatDateTime(getContext(), mydate,  DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_SHOW_WEEKDAY |
                DateUtils.FORMAT_ABBREV_ALL));

        note.showRemaining(getContext(), retentionButton);
        // The deadline is captured before any status change can alter it, so updateRetention has a
        // value to restore.
        retentionTime = note.deadline;
        retentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a reminder scheduled, the retention label opens the reminder picker
                // instead. Otherwise notes where isOddCycle() returns true only get a toast. Any
                // other note opens the retention dialog, which requires the host activity to be a
                // CameraNoteEditGalleryActivity for the cast to succeed.
                if(note.isNotificationScheduled()) {
                    openReminderPicker(NoteEditGridFragment.this);
                }else{
                    if(note.isOddCycle())
                        Toast.makeText(getActivity(), "Retention can't be set for group item", Toast.LENGTH_SHORT).show();
                    else
                        new RetentionController(null, NoteEditGridFragment.this, RetentionController.EntryOrigin.EXISTING_NOTE)
                                .showRetentionDialog(true, (CameraNoteEditGalleryActivity) getActivity());
                }
            }
        });

        EditText editText = (EditText) rootView.findViewById(R.id.note_edit_view_text);
        // note.title stays unchanged until saveNote runs, which is why undo can fall back to it.
        String origianalText = note.title;
        editText.setText(origianalText);
        ImageButton undoButton = (ImageButton) rootView.findViewById(R.id.undo_text_change);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textIsOriginal) {
                    savedText = editText.getText().toString();
                    editText.setText(note.title);
                    // The flag must be cleared after setText, because setText fires the
                    // TextWatcher below, which sets textIsOriginal back to true.
                    textIsOriginal = false;
                } else {
                    editText.setText(savedText);
                    textIsOriginal = true;
                }
            }
        });
        // Move cursor to the end of EditText if the text takes fewer than 7 lines
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // countLines gets the screen width minus 8 pixels. When it reports fewer than 7 lines the
        // cursor jumps to the end of the text; longer text keeps the selection that setText left.
        int screenWidth = displayMetrics.widthPixels - 8;
        int linesCount = NoteDialogUtils.countLines(origianalText, screenWidth, editText);
        if (linesCount < 7) editText.setSelection(editText.getText().length());

        // State
        if (hideCursor) {
            MainActivity.hideKeyboard(getContext());
            editText.clearFocus();

        } else {
            if (goDirectlyToCamera) {
                // In camera mode the keyboard is shown only while the host reports loading, and
                // clearing that flag makes this happen once. Later view creations hide the
                // keyboard instead.
                if (host.isLoading()) {
                    InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    int delayMillis = 300;
                    editText.postDelayed(new ShowKeyboardTask(true, editText, imm), delayMillis);
                    host.setLoading(false);
                } else {
                    MainActivity.hideKeyboard(getContext());
                    editText.clearFocus();
                }
            } else {
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                int delayMillis = 300;
                // Without the camera flag the keyboard is requested through a ShowKeyboardTask
                // posted to the field 300 ms later.
                editText.postDelayed(new ShowKeyboardTask(true, editText, imm), delayMillis);
            }

        }

        // Linkify
        editText.setLinksClickable(true);
        // The auto-link mask together with addLinks marks web URLs already in the loaded text.
        editText.setAutoLinkMask(Linkify.WEB_URLS);
        Linkify.addLinks(editText, Linkify.WEB_URLS);

        // End linkify
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Every edit relinks the text, so newly typed URLs become clickable. It also
                // resets the undo toggle to its first state.
                Linkify.addLinks(s, Linkify.WEB_URLS);
                textIsOriginal = true;
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        TextView textViewAllColors = rootView.findViewById(R.id.color_all);
        // The combined color option is always hidden in this screen.
        textViewAllColors.setVisibility(View.GONE);
        // Each swatch is styled and shown only if SettingsActivity.isColorEnabled allows its
        // color.
        setupColorOption(R.id.color1, R.color.note_color1);
        setupColorOption(R.id.color2, R.color.note_color2);
        setupColorOption(R.id.color3, R.color.note_color3);
        setupColorOption(R.id.color4, R.color.note_color4);
        setupColorOption(R.id.color5, R.color.note_color5);
        setupColorOption(R.id.color21, R.color.note_color21);
        setupColorOption(R.id.color22, R.color.note_color22);
        setupColorOption(R.id.color23, R.color.note_color23);
        setupColorOption(R.id.color24, R.color.note_color24);
        setupColorOption(R.id.color25, R.color.note_color25);


        NoteDialogUtils.updateBackgroundsColorsInColorLine(getContext(), rootView.findViewById(R.id.colors_line_main_3));
        NoteDialogUtils.updateIconsColorsInColorLine(getContext(), rootView.findViewById(R.id.colors_line_main_3));
        // The toolbar highlight is set from note.group through getColorOptionView after the color
        // line has been styled.
        NoteDialogUtils.updateColorOptionToolbar(getContext(), getColorOptionView(), (int)note.group);

        // Gives each swatch a click handler that applies its color; see bindColorPicker.
        bindColorPicker(R.id.color1, R.color.note_color1);
        bindColorPicker(R.id.color2, R.color.note_color2);
        bindColorPicker(R.id.color3, R.color.note_color3);
        bindColorPicker(R.id.color4, R.color.note_color4);
        bindColorPicker(R.id.color5, R.color.note_color5);
        bindColorPicker(R.id.color21, R.color.note_color21);
        bindColorPicker(R.id.color22, R.color.note_color22);
        bindColorPicker(R.id.color23, R.color.note_color23);
        bindColorPicker(R.id.color24, R.color.note_color24);
        bindColorPicker(R.id.color25, R.color.note_color25);

        applyCardColor((int) note.group); // set initial color

        // Each listener receives this fragment, so it can reach the fragment's public fields and
        // helpers such as saveNote and updateFlagButtons.
        ImageButton copyText = (ImageButton) rootView.findViewById(R.id.copy_text);
        copyText.setOnClickListener(new CopyTextClickListener(this));
        ImageButton shareText = (ImageButton) rootView.findViewById(R.id.share_text);
        shareText.setOnClickListener(new SaveClickListener(this));
        ImageButton noteEditShare = (ImageButton) rootView.findViewById(R.id.note_edit_share);
        noteEditShare.setOnClickListener(new ShareClickListener(this));
        // Option buttons
        ImageButton checkedFlag = (ImageButton) rootView.findViewById(R.id.checked_flag);
        ImageButton flaggedFlag = (ImageButton) rootView.findViewById(R.id.flagged_flag);
        ImageButton bellFlag = (ImageButton) rootView.findViewById(R.id.bell_flag);
        checkedFlag.setOnClickListener(new CheckToggleListener(this));
        flaggedFlag.setOnClickListener(new FlagClickListener(this));
        bellFlag.setOnClickListener(new DeleteClickListener(this));
        // Draws the flag row once from the loaded status before any click changes it.
        updateFlagButtons();
        ImageButton discardChanges = (ImageButton) rootView.findViewById(R.id.note_edit_back);
        discardChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity still runs onPause, so saveNote writes the current text
                // back to the note on the way out.
                getActivity().finish();
            }
        });

        ImageButton add_images_button2 = (ImageButton) rootView.findViewById(R.id.add_image_to_note_from_gallery);
        add_images_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers a GET_CONTENT image chooser with a MediaStore ACTION_PICK as an extra
                // initial choice. The result arrives in onActivityResult under code 101.
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");

                Intent intent2 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent2.setType("image/*");

                Intent chooserIntent = Intent.createChooser(intent1, "Select Image");
                chooserIntent.putExtra
                        (
                                Intent.EXTRA_INITIAL_INTENTS,
                                new Intent[]{intent2}
                        );
                // Start the intent
                startActivityForResult(chooserIntent, 101);
            }
        });

        ImageButton noteEditDelete = (ImageButton) rootView.findViewById(R.id.note_edit_delete);
        // For notes where isActive() returns true, the delete button becomes an accent-tinted undo
        // icon and the recovery row is shown.
        if(note.isActive()){
            noteEditDelete.setImageResource(R.drawable.ic_undo_delete);
            noteEditDelete.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            LinearLayout rmode = rootView.findViewById(R.id.rcovery_mode);
            rmode.setVisibility(View.VISIBLE);
        }
        noteEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active note is disabled, and the host is told it was shared when isOddCycle()
                // returns true. Any other note is renewed instead.
                if(note.isActive()) {
                    note.disable();
                    if(note.isOddCycle())
                        host.notifyShared(note);
                } else{
                    note.renew(getContext());
                }
                // saveNote runs before the cycle check and finish, so the title and any reminder
                // are written and the host is notified of the changed state first.
                saveNote();

                if(note.isEvenCycle())
                    host.notifyCreated(note);
                getActivity().finish();
            }
        });
        ImageButton add_images_button = (ImageButton) rootView.findViewById(R.id.add_image_to_note);
        add_images_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.hideKeyboard(getContext());
                editText.clearFocus();
                try {
                    // NavController.navigate throws IllegalArgumentException when the action is
                    // not reachable from the current destination; here that press is simply
                    // ignored.
                    Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.action_note_edit_fragment_in_camera_cycle_to_permissionsFragment, null, null);

                } catch (IllegalArgumentException e) {
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.grid_recycler_view);
        // Row direction with wrapping and stretched items lets images flow across and onto new
        // lines like a grid.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        // The fragment is passed twice, once as the owning fragment and once as the GridListener.
        ImageGridAdapter imgGridAdapter = new ImageGridAdapter(this, note.imagePaths, note.subtitle,  this);
        recyclerView.setAdapter(imgGridAdapter);

        // Active notes hide adding images, sharing and the bell. updateFlagButtons makes bell_flag
        // visible again, so that part holds only until it next runs.
        if(note.isActive()){
            add_images_button.setVisibility(View.INVISIBLE);
            add_images_button2.setVisibility(View.INVISIBLE);
            ImageButton noteEditShare2 = (ImageButton) rootView.findViewById(R.id.note_edit_share);
            noteEditShare2.setVisibility(View.INVISIBLE);
            ImageButton bell_flag = (ImageButton) rootView.findViewById(R.id.bell_flag);
            bell_flag.setVisibility(View.GONE);
        }

        ImageButton lock_btn = (ImageButton) rootView.findViewById(R.id.lock_btn);
        EditText editView = (EditText) rootView.findViewById((R.id.note_edit_view_text));
        // The lock and unlock buttons get the reminder enable and disable listeners, each holding
        // this fragment.
        lock_btn.setOnClickListener(new ReminderEnableClickListener(this));
        ImageButton unlock_btn = (ImageButton) rootView.findViewById(R.id.unlock_btn);
        unlock_btn.setOnClickListener(new ReminderDisableClickListener(this));

        TextView makeTransparet = (TextView) rootView.findViewById(R.id.set_color);
        LinearLayout colorsLine = (LinearLayout) rootView.findViewById(R.id.colors_line);
        // Notes where isOddCycle() returns true get no color toggle. Otherwise set_color shows and
        // hides the color line, and picking a color in bindColorPicker also hides it.
        if(note.isOddCycle()) {
            makeTransparet.setVisibility(View.GONE);
        }else {
            makeTransparet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorsLine.setVisibility(colorsLine.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // AD
        TemplateView template = rootView.findViewById(R.id.my_template);

        try {
            // Pick the first loaded ad slot, starting from the pending one
            int id = AdStore.pendingCount;
            // Scans all four ad slots, starting from pendingCount and wrapping with modulo 4. For
            // example, pendingCount 2 checks slots 2, 3, 0 and 1. It stops at the first slot with
            // a non-zero load time and a stored ad.
            for (int i = id; i < AdStore.pendingCount + 4; i++) {
                int slot = i % 4;
                if (AdStore.loadTimes[slot] != 0 && AdStore.ads[slot] != null) {
                    id = slot;
                    break;
                }
            }
            // If no slot qualified, id is still pendingCount, and the ad is shown only when that
            // slot happens to hold one.
            if (AdStore.ads[id] != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                template.setStyles(styles);
                template.setNativeAd(AdStore.ads[id]);
                template.setVisibility(View.VISIBLE);
                // Moves pendingCount past the slot just shown, so the next screen starts from
                // another slot. For example, showing slot 3 sets it to 0.
                AdStore.pendingCount = (id + 1) % 4;
                String message = "---AD Consumed add: " + id;
                DebugLog.log();
            }
        } catch (Exception e) { }
        // The alarm row appears only for a scheduled alarm-type reminder when the screen was
        // opened from its notification.
        if(note.isNotificationScheduled() && note.isAlarm() && comingFromNotification){
            LinearLayout alarmLine = (LinearLayout) rootView.findViewById(R.id.alarm_line);
            alarmLine.setVisibility(View.VISIBLE);
        }

        TextView checkAndDismiss = (TextView) rootView.findViewById(R.id.check_and_dismiss);
        checkAndDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the reminder, marks the note checked, redraws the flags and hides the
                // alarm row, all without leaving the screen.
                note.cancelReminder(getActivity());
                note.setStatus(Note.Status.DONE_CHECKED);
                updateFlagButtons();
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.alarm_line);
                ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the field text into note.title. If a reminder is scheduled, it is scheduled again
     * with the stored request code and time so its title follows the new text. The host is then
     * told through notifyOpened. onPause and the delete handler both call this.
     */
    public final void saveNote() {
        // Manual SAVE information (title, alarm)
        EditText editView = (EditText) rootView.findViewById((R.id.note_edit_view_text));
        String new_title = editView.getText().toString();
        note.title = new_title;

        if(note.isNotificationScheduled()) {
            int requestCode = (int)note.notificationId;
            long reminderTime = note.reminderTime;
            NoteDialogUtils.scheduleReminder(getContext(), AlarmReceiver.class, reminderTime, requestCode, new_title, note.isAlarm());
        }

        host.notifyOpened(note);
    }


    /**
     * The three layout backgrounds must be GradientDrawables for these casts to work, and
     * set_color is tinted the same color.
     */
    public final void applyCardColor(int colorHex) {
        // Change card color
        LinearLayout l = (LinearLayout) rootView.findViewById(R.id.card_view);
        GradientDrawable lDrawable = (GradientDrawable) l.getBackground();
        lDrawable.setColor(colorHex);

        l = (LinearLayout) rootView.findViewById(R.id.text_edit_tols_line);
        lDrawable = (GradientDrawable) l.getBackground();
        lDrawable.setColor(colorHex);
        
        l = (LinearLayout) rootView.findViewById(R.id.card_view2);
        lDrawable = (GradientDrawable) l.getBackground();
        lDrawable.setColor(colorHex);

        // Also, change colors options
        TextView t = (TextView) rootView.findViewById(R.id.set_color);
        t.getBackground().setTint(colorHex);
        EditText editText = (EditText) rootView.findViewById((R.id.note_edit_view_text));
        // Luminance below 0.2 switches to light text. For example, black has luminance 0 and gets
        // white text, while white has luminance 1 and gets black text.
        if(ColorUtils.calculateLuminance(colorHex) < 0.2) {
            t.setTextColor(getResources().getColor(R.color.my_gray_light));
            editText.setTextColor(getResources().getColor(R.color.white));
        } else {
            t.setTextColor(getResources().getColor(R.color.categories_text_color));
            editText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement NoteHost is ignored here, and host stays null.
            host = (NoteHost) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // When arguments exist, IS_HIDE_CURSOR and IS_GO_DIERCTLY_TO_FRAG are read with equals
            // directly, so callers must supply both. Only the exact value "YES" hides the cursor.
            String is_hide_cursor = bundle.getString("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR");
            if(is_hide_cursor.equals("YES")){
                hideCursor = true;
            } else{
                hideCursor = false;
            }

            String is_coming_from_notification = bundle.getString("com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION");
            // This key may be missing, and a missing value counts as not coming from a
            // notification.
            if(is_coming_from_notification != null && is_coming_from_notification.equals("YES"))
                comingFromNotification = true;
            else
                comingFromNotification = false;

            String what_idx_go_directly_to = bundle.getString("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG");
            // "CAMERA" both sets the camera flag and navigates to the permissions screen right
            // away, before this fragment has a view.
            if(what_idx_go_directly_to.equals("CAMERA")) {
                goDirectlyToCamera = true;
                NavController navController = Navigation.findNavController(requireActivity(), R.id.fragment_container);
                try {
                    navController.navigate(R.id.action_note_edit_fragment_in_camera_cycle_to_permissionsFragment, null, null);
                } catch (IllegalArgumentException e) {
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The note comes from the host each time a view is created, and rootView is replaced with
        // the new layout.
        note = host.getNote();
        rootView = inflater.inflate(R.layout.note_edit_grid_fragment, container, false);
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Set before saving so that a view re-created later starts with the keyboard hidden.
        hideCursor = true;
        saveNote();
    }

    /**
     * On click the resolved color is stored in note.group, and the host gets notifyUpdated when
     * isEvenCycle() returns true. The card and color line are then repainted. getColorOptionView
     * runs after note.group changes, so the toolbar highlights the new pick.
     */
    public final void bindColorPicker(int colorBtnId, int colorResId) {
        TextView v = (TextView) rootView.findViewById(colorBtnId);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newColor = NoteDialogUtils.getColor(getContext(), colorResId);
                note.group = newColor;
                if(note.isEvenCycle()) host.notifyUpdated(note);
                applyCardColor(newColor);
                NoteDialogUtils.updateIconsColorsInColorLine(getContext(), rootView.findViewById(R.id.colors_line_main_3));
                NoteDialogUtils.updateColorOptionToolbar(getContext(), getColorOptionView(), (int)note.group);
                LinearLayout colorsLine = (LinearLayout) rootView.findViewById(R.id.colors_line);
                colorsLine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Styles one swatch in the color line and shows it only when its color is enabled in settings.
     */
    public final void setupColorOption(int viewId, int colorResId) {
        NoteDialogUtils.updateColorOption(getContext(), rootView.findViewById(R.id.colors_line_main_3), viewId, colorResId);
        TextView v = (TextView) rootView.findViewById(viewId);
        v.setVisibility(SettingsActivity.isColorEnabled(getContext(), colorResId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Every call first resets all flag views to defaults: flag and bell visible, gray tints, alarm
     * icons hidden and the deletion icon shown. Because of that, a status change never leaves old
     * icons behind.
     */
    public final void updateFlagButtons() {
        Note.Status currentStatus = note.getStatus();
        Boolean isBellSet = note.isNotificationScheduled();

        ImageButton checked_flag = (ImageButton) rootView.findViewById(R.id.checked_flag);
        ImageButton flagged_flag = (ImageButton) rootView.findViewById(R.id.flagged_flag);
        ImageButton bell_flag = (ImageButton) rootView.findViewById(R.id.bell_flag);
        flagged_flag.setVisibility(View.VISIBLE);
        bell_flag.setVisibility(View.VISIBLE);


        ImageButton alarm_bell = (ImageButton) rootView.findViewById(R.id.alarm_bell);
        ImageButton alarm_bell_alarm = (ImageButton) rootView.findViewById(R.id.alarm_bell_alarm);
        ImageButton will_be_delted = (ImageButton) rootView.findViewById(R.id.will_be_delted);
        ImageButton mark_reminder_passed = (ImageButton) rootView.findViewById(R.id.mark_reminder_passed);

        alarm_bell.setVisibility(View.GONE);
        alarm_bell_alarm.setVisibility(View.GONE);
        will_be_delted.setVisibility(View.VISIBLE);
        mark_reminder_passed.setVisibility(View.GONE);

        checked_flag.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.my_gray)));
        flagged_flag.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.my_gray)));
        bell_flag.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.my_gray)));
        checked_flag.setImageResource(R.drawable.ic_check_box_black_24dp_bn); // default

        // We are interested in alarm here
        if(isBellSet){
            flagged_flag.setVisibility(View.GONE);
            bell_flag.setVisibility(View.GONE);

            long now = System.currentTimeMillis();
            if(note.isReminderDueAt(now)){
                checked_flag.setImageResource(R.drawable.ic_bell_off);
            }
        }

        // Only one status is highlighted. Reminder icons appear only when the status is neither
        // DONE_CHECKED nor FLAG.
        if(currentStatus == Note.Status.DONE_CHECKED){
            checked_flag.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.main_icons_color)));
        }else if(currentStatus == Note.Status.FLAG){
            flagged_flag.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.main_icons_color)));
        }else if(isBellSet){
            // For example, a note in status EMPTY whose scheduled reminder gives
            // isReminderDueAt(now) false hides the deletion icon and shows mark_reminder_passed.
            // If that call returns true, the alarm or plain bell icon is shown instead, depending
            // on isAlarm().
            will_be_delted.setVisibility(View.GONE);

            long now = System.currentTimeMillis();
            if(note.isReminderDueAt(now)){
                if(note.isAlarm()) {
                    alarm_bell_alarm.setVisibility(View.VISIBLE);
                }else {
                    alarm_bell.setVisibility(View.VISIBLE);
                }
            } else{
                mark_reminder_passed.setVisibility(View.VISIBLE);
            }
        }
    }

}
