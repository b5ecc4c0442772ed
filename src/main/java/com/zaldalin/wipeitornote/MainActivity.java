/*
 * Runs the main notes screen. It builds the note list and the quick-entry bar with its color,
 * retention, list, nested and alarm controls, plus search and voice input, and turns typed or
 * spoken text into Note rows inserted through NoteDaoImpl. Much of the view state sits in public
 * fields that the app.ui listener classes read and change, and in the NotesViewModel, whose
 * searchState and setPendingOffset decide what the observed notes LiveData shows. To open or
 * create a note, it serializes the note into string extras for CameraNoteEditGalleryActivity. On
 * destroy, SaveNotesTask sweeps the stored notes in the background to drop empty or expired ones.
 */
package com.zaldalin.wipeitornote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.zaldalin.wipeitornote.alarm.AlarmReceiver;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.maxwell.speechrecognition.OnSpeechRecognitionListener;
import com.maxwell.speechrecognition.OnSpeechRecognitionPermissionListener;
import com.maxwell.speechrecognition.SpeechRecognition;

import app.ui.ActionRefreshListener;
import app.ui.ActivityInitThread;
import app.ui.CheckboxToggleListener;
import app.ui.CheckedAtBottomToggle;
import app.ui.DismissDialogListener;
import app.ui.DontShowAgainClickListener;
import app.ui.DoubleTapTouchListener;
import app.ui.DuplicateListDialogListener;
import app.ui.FocusShowNotesListener;
import app.ui.GroupButtonsToggleListener;
import app.ui.ListCreateListener;
import app.ui.ListSimpleCreateListener;
import app.ui.ListWizardOpenListener;
import app.ui.NestedNoteSaveListener;
import app.ui.NoteActionsHost;
import app.ui.NoteClickListener;
import app.ui.NoteListAdapter;
import app.ui.NoteListObserver;
import app.ui.NoteOpenListener;
import app.ui.NoteRestoreTask;
import app.ui.NoteSelectListener;
import app.ui.NoteSettings;
import app.ui.NoteTextWatcher;
import app.ui.NoteTouchListener;
import app.ui.NotesViewModel;
import app.ui.OpenLastNoteListener;
import app.ui.ReminderDialog;
import app.ui.RemoveAdsClickListener;
import app.ui.RetentionController;
import app.ui.RetentionToggleClickListener;
import app.ui.SaveNoteClickListener;
import app.ui.ScrollOnInsertObserver;
import app.ui.SelectionModeToggle;
import app.ui.SettingsOpenListener;
import app.ui.ShowNotesClickListener;
import app.ui.TabsToggleListener;
import app.ui.ToggleFlagsClickListener;
import app.ui.ToggleModeClickListener;
import app.ui.VoiceSettingsClickListener;
import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.data.notes.NoteDaoImpl;
import app.backup.AdLoaderThread;
import app.backup.AdStore;
import app.backup.BillingManager;
import app.backup.ShareIntentHandler;
import app.swipe.SwipeCallback;
import app.util.NoteDialogUtils;

import debug.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Hosts the adapter, retention, share, search, speech, reminder and billing callbacks, so each of
 * those collaborators calls back into this one activity instance.
 */
public class MainActivity extends AppCompatActivity implements NoteActionsHost, NoteListAdapter.NoteActionListener, RetentionController.RetentionHost, ShareIntentHandler.ShareHost,
        SearchView.OnQueryTextListener, OnSpeechRecognitionListener, OnSpeechRecognitionPermissionListener, ReminderDialog.ReminderListener, BillingManager.BillingListener {

    /**
     * Filled in onCreate from ViewModelProvider; nearly every method dereferences it, so nothing
     * here may run before onCreate has set it.
     */
    public NotesViewModel viewModel = null;
    /**
     * Created in onCreate; its ignoreClicks flag drives the lock icon (updateLockIcon) and is
     * saved across recreation in onSaveInstanceState.
     */
    public NoteListAdapter notesAdapter;
    public RecyclerView recyclerView;
    public ItemTouchHelperExtension.Callback swipeCallback;
    public ItemTouchHelperExtension itemTouchHelper;
    /**
     * Mode flags shared with the app.ui listeners. listMode and nestedMode pick how
     * addNoteFromInput splits the input. groupOpen records that a search began inside a group.
     * exitPending arms the double-back exit. showDeletedNotes follows setRecoveryMode.
     */
    public boolean showCategoriesMenu, listMode, nestedMode, groupOpen, exitPending, showDeletedNotes;
    /**
     * Text already in the main input when the microphone is pressed; setRecognizedText puts it in
     * front of the recognized sentence.
     */
    public String searchPrefix = "";
    public float touchStartX;
    public float touchStartY;
    public long touchTime;
    /**
     * First fully visible list position, taken by openNote before a group replaces the list;
     * leaveGroupView copies it into savedScrollPosition.
     */
    public int scrollPosition;
    public int savedScrollPosition;
    /**
     * Group id remembered when a search starts inside a group, taken from searchState.endTime; 0
     * means no group, which restoreFilterMode maps to the plain list (1, 0).
     */
    public long lastGroupId;
    public Observer<List<Note>> notesLiveData;
    /**
     * An ARGB color int, not a resource id. New notes store it in their group field, and
     * bindColorButton mirrors it into searchState.sortMode so that onCreate can restore it after
     * recreation.
     */
    public int noteColor;
    /**
     * Static, so the billing client and the cached price outlive a single activity instance.
     * priceString stays null until onBuyFailed receives the remove-ads price, and onResume shows
     * the purchase prompt only once it is set.
     */
    public static BillingManager billingClient;
    public static String priceString;
    /**
     * Kept in fields so that onPause can dismiss whichever of them is showing; onResume stores its
     * purchase prompt in adDialog.
     */
    public AlertDialog pendingDialog = null;
    public AlertDialog adDialog = null;

    /**
     * Either opens a group inside the list or hands the note to the editor activity. A note whose
     * cycle passes isEvenCycle is shown as a group when no pending action is active and the
     * adapter exists. Any other note is serialized and sent to CameraNoteEditGalleryActivity. A
     * null note is ignored.
     */
    public void openNote(Note currentNote, boolean showCursor, int position, boolean comingFromNotification) {
        if (currentNote == null) {
            return;
        }
        // An active search is cleared first. A note for which isOddCycle holds then also opens
        // group cycle − 1: with nextNoteGroupId's pairing, an item with cycle 5 opens the group of
        // its title, which has cycle 4.
        if (viewModel.hasSearchText()) {
            clearSearch();
            if (currentNote.isOddCycle() && notesAdapter != null) {
                hideColorsLine();
                showNotesForGroup(currentNote.cycle - 1L);
            }
        }
        if (currentNote.isEvenCycle() && !viewModel.isPendingAction() && notesAdapter != null) {
            // Open entry panels are closed before the list switches to the group, and each close
            // also drops the keyboard.
            if (isInstantDialogVisible()) {
                hideInstantDialog();
                hideKeyboard(this);
            }
            if (isBigRetentionVisible()) {
                hideRetentionDialog();
                hideKeyboard(this);
            }
            // Taken before the group replaces the list, so leaveGroupView can keep it. The cast
            // relies on the LinearLayoutManager set in onCreate.
            scrollPosition = ((LinearLayoutManager) notesAdapter.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            hideColorsLine();
            showNotesForGroup(currentNote.cycle);
            // Redraws the tapped row now that the list shows the group.
            notesAdapter.notifyItemChanged(position);
        } else {
            // Open the note in CameraNoteEditGalleryActivity
            String cursorVisibility, isComingFromNotification;
            // The hide-cursor extra is the inverse of showCursor: true sends "NO" and false sends
            // "YES". The notification flag maps true to "YES" and false to "NO".
            cursorVisibility = showCursor ? "NO" : "YES";
            isComingFromNotification = comingFromNotification ? "YES" : "NO";
            Intent intent2 = new Intent(this, CameraNoteEditGalleryActivity.class);
            Bundle b2 = new Bundle();
            // All four extras are strings: the fragment to open, the two YES/NO flags, and the
            // note in its serialize() form.
            b2.putString("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", "NOTE_EDIT");
            b2.putString("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", cursorVisibility);
            b2.putString("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", currentNote.serialize());
            b2.putString("com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION", isComingFromNotification);
            intent2.putExtras(b2);
            startActivity(intent2);
        }
    }

    /**
     * Loads the note whose genericLong1 column (the Note field notificationId, which holds the
     * reminder id) equals id, then opens it. When the call comes from a notification, the note
     * opens unchanged. Otherwise its reminder is cancelled and it is set to DONE_CHECKED first. If
     * no row matches, the method returns without doing anything.
     */
    public void handleNoteById(int id, boolean isComingFromNotification) {
        NoteDaoImpl dao = (NoteDaoImpl) viewModel.noteDao;
        // The statement is acquired from Room's statement pool. It must be released, which the
        // finally block does after closing the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE genericLong1 = ? ", 1);
        query.bindLong(1, id);
        // Room's guard against running this raw query from inside a suspending transaction.
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        Note note;
        try {
            // Column names differ from the Note fields they fill: noteTxt becomes title, color
            // becomes group, group becomes cycle, genericLong1 becomes notificationId, and so on.
            // getColumnIndexOrThrow fails at once if the table lacks any of these columns.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int noteTxtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int rotationArrayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int genericString1Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int path2ImageSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int deletedImageSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int genericString2Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int genericString3Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int dateToDeleteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int isDeletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int starIndex = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int headerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int genericLong1Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int genericLong2Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            // Only the first matching row is read; any further matches are ignored.
            if (cursor.moveToFirst()) {
                note = new Note();
                note.revision = cursor.getLong(idIndex);
                note.title = cursor.getString(noteTxtIndex);
                note.subtitle = cursor.getString(rotationArrayIndex);
                note.footer = cursor.getString(genericString1Index);
                note.imagePaths = cursor.getString(path2ImageSIndex);
                note.removedPaths = cursor.getString(deletedImageSIndex);
                note.type = cursor.getString(genericString2Index);
                note.category = cursor.getString(genericString3Index);
                note.createdAt = cursor.getLong(dateTakenIndex);
                note.deadline = cursor.getLong(dateToDeleteIndex);
                note.active = cursor.getLong(isDeletedIndex);
                note.group = cursor.getLong(colorIndex);
                note.statusCode = cursor.getLong(starIndex);
                note.cycle = cursor.getLong(groupIndex);
                note.sortOrder = cursor.getLong(headerIndex);
                note.notificationId = cursor.getLong(genericLong1Index);
                note.reminderTime = cursor.getLong(genericLong2Index);
            } else {
                note = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        if (note == null) {return;}
        if (isComingFromNotification) {
            openNote(note, false, 0, true);
        }
        else {
            // Outside the notification path, the loaded copy has its reminder cancelled and its
            // status set to DONE_CHECKED before it is serialized for the editor.
            note.cancelReminder(this);
            note.setStatus(Note.Status.DONE_CHECKED);
            openNote(note, false, 0, false);
        }
    }

    /**
     * Creates a note from text plus a voice value (stored in imagePaths), inserts it, and opens it
     * in the editor with the cursor shown. During a pending action, the note copies deadline and
     * group from getPreviousNote(offset) and takes the offset as its cycle. Otherwise its deadline
     * is set from termDays.
     */
    public void openNoteEditor(long termDays, String noteText, String noteVoice) {
        Note currentNote = new Note();
        if (viewModel.isPendingAction()) {
            long offset = viewModel.getPendingOffset();
            Note prevNote = viewModel.getPreviousNote(offset);
            currentNote.deadline = prevNote.deadline;
            currentNote.group = prevNote.group;
            currentNote.cycle = offset;
        } else {
            currentNote.setDeadlineInDays(termDays);
        }
        currentNote.title = noteText;
        currentNote.imagePaths = noteVoice;
        // Reloaded after the insert so the serialized copy is the stored row, including the id
        // returned by insertNote.
        long noteId = ((NoteDaoImpl)(viewModel.noteDao)).insertNote(currentNote);
        currentNote   = viewModel.getNoteById(noteId);
        String cursorVisibility;
        cursorVisibility = "NO";
        Intent intent = new Intent(this, CameraNoteEditGalleryActivity.class);
        Bundle b = new Bundle();
        b.putString("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", "NOTE_EDIT");
        b.putString("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", cursorVisibility);
        b.putString("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", currentNote.serialize());
        intent.putExtras(b);
        DebugLog.log();
        startActivity(intent);
    }

    /**
     * Follows the same creation path as openNoteEditor, with three differences. It takes the text
     * from the main input and clears that input. Outside a pending action it uses the current
     * noteColor as the group. It opens the camera fragment instead of the editor.
     */
    public void openCameraNote(long termDays) {
        EditText input = findViewById(R.id.new_text2add);
        String noteText = input.getText().toString();
        input.setText("");

        Note currentNote = new Note();
        long newNoteId;
        if (viewModel.isPendingAction()) {
            long offset = viewModel.getPendingOffset();
            Note prevNote = viewModel.getPreviousNote(offset);
            currentNote.deadline = prevNote.deadline;
            currentNote.group = prevNote.group;
            newNoteId = viewModel.getPendingOffset();
        } else {
            currentNote.group = noteColor;
            currentNote.setDeadlineInDays(termDays);
            newNoteId = 0;
        }
        // cycle is the pending offset during a pending action and 0 otherwise.
        currentNote.cycle = newNoteId;
        currentNote.title = noteText;
        long newId = ((NoteDaoImpl)(viewModel.noteDao)).insertNote(currentNote);
        currentNote   = viewModel.getNoteById(newId);
        String noteStr = currentNote.serialize();
        String cursorVisibility = "NO";
        String IS_GO_DIERCTLY_TO_CAMERA_FRAG = "CAMERA";
        Intent intent = new Intent(this, CameraNoteEditGalleryActivity.class);
        Bundle b = new Bundle();
        b.putString("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", noteStr);
        b.putString("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", IS_GO_DIERCTLY_TO_CAMERA_FRAG);
        b.putString("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", cursorVisibility);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Sets things up in this order: ad gating, view model and restored filter, share intent, list
     * and swipe helper, quick-entry controls, color line, voice input, first-run note, then group
     * buttons. The view model must exist before the adapter and the listeners are built, because
     * they read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DebugLog.log();

        //////////ADS///////////////
        try {
            // firstInstallTime is in milliseconds since the epoch. A NameNotFoundException only
            // prints its trace and leaves adsEnabled unchanged.
            long ipost = getPackageManager().getPackageInfo(this.getPackageName(), 0).firstInstallTime;
            // Ads stay off for the first three days after install. Example: 2 days is 172,800,000
            // ms, which the divisions turn into 2.0, below 3.
            float days = (System.currentTimeMillis() - ipost)/1000f/60f/60f/24f;
            if (days < 3) {
                AdStore.adsEnabled = false;
            }
        }
        catch (PackageManager.NameNotFoundException nnfe){
            nnfe.printStackTrace();
        }
        boolean hasAdsRemoved = SettingsActivity.SettingsFragment.isAdsRemoved(this);
        String debug = "--- preloadAds " + AdStore.nextSlot;
        DebugLog.log();
        // Ads preload on a background thread only when neither the purchase flag nor the
        // install-age check has turned them off.
        if (!hasAdsRemoved && AdStore.adsEnabled) {
            debug = "--- preloadAds start loading" + AdStore.nextSlot;
            DebugLog.log();
            AdLoaderThread adLoaderThread = new AdLoaderThread(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adLoaderThread.start();
        }
        //////////ADS///////////////

        PreferenceManager.setDefaultValues(this, R.xml.root_preferences, false);

        // Default color before any restore; note_color5 is also the fallback dot and the color
        // resetColors returns to.
        noteColor = NoteDialogUtils.getColor(this, R.color.note_color5);

        // viewModel starts null on every new instance, so this block always runs.
        // ViewModelProvider returns the same NotesViewModel across configuration changes.
        if (viewModel == null) {
            NotesViewModel model = viewModel = new ViewModelProvider(this).get(NotesViewModel.class);
            if (savedInstanceState != null) {
                // The filter saved as Gson JSON by onSaveInstanceState is read back. Its title and
                // the search text are blanked, so a recreated screen starts without a search.
                String savedFilter = savedInstanceState.getString("com.example.wipeitornote.FILTER_BUNDLE_KEY");
                NoteSettings settings = new Gson().fromJson(savedFilter, NoteSettings.class);
                settings.title = "";
                viewModel.searchState.setValue(settings);
                viewModel.setSearchText("");
                // A nonzero sortMode holds the last chosen color, because bindColorButton writes
                // it there, so it overrides the default color.
                if (viewModel.searchState.getValue().sortMode != 0) {
                    noteColor = viewModel.searchState.getValue().sortMode;
                }

                clearSearch();
                NoteSettings ns = viewModel.searchState.getValue();
                // A filter saved in recovery mode (enabled false) is switched back to the normal
                // list. The filter is re-enabled, the show_deleted_notes preference is cleared,
                // the offset returns to (1, 0), and showDeletedNotes is reset.
                if (ns != null && !ns.enabled) {
                    NoteSettings current = viewModel.searchState.getValue();
                    if (current != null) {
                        current.enabled = true;
                        viewModel.searchState.setValue(current);
                    }
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    edit.putBoolean("show_deleted_notes", false);
                    edit.apply();
                    viewModel.setPendingOffset(1L, 0L);
                    showDeletedNotes = false;
                }

                // When restored into a pending action, the group edit button comes back.
                if (viewModel.isPendingAction()) {
                    showEditGroupButton();
                }
            } else {
                model.resetSearchState();
            }
        }

        Intent intent = getIntent();
        // Any launch other than MAIN, such as a share, goes to ShareIntentHandler; onNewIntent
        // does the same for intents that arrive later.
        if (intent != null && !"android.intent.action.MAIN".equals(intent.getAction())) {
            ShareIntentHandler shareIntent = new ShareIntentHandler(this, this);
            shareIntent.handleIntent(intent);
        }

        //INIT NOTES VIEW ADAPTER START//
        notesAdapter = new NoteListAdapter(this, this);
        // showReminderDates comes from the tabs-state key in the private preferences file and
        // defaults to true.
        notesAdapter.showReminderDates = getSharedPreferences(
                "TheFileName", Context.MODE_PRIVATE).getBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_TABS_STATE", true);
        notesAdapter.setHideDetails(viewModel.isPendingAction());
        if (savedInstanceState != null) {
            // The group lock survives recreation through the key that onSaveInstanceState writes.
            notesAdapter.ignoreClicks = savedInstanceState.getBoolean("com.example.wipeitornote.GROUP_LOCK_KEY");
        }

        // The checked_at_bottom preference (default true) is passed to setIncludeDeleted;
        // resetInputState repeats this same read.
        boolean isCheckedVisible = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checked_at_bottom", true);
        viewModel.setIncludeDeleted(isCheckedVisible);
        // The observer is kept in notesLiveData and bound to this activity's lifecycle, so
        // LiveData stops delivering to it once the activity is destroyed.
        NoteListObserver observer = (NoteListObserver) (notesLiveData = new NoteListObserver(this));
        viewModel.notes.observe(this, observer);

        recyclerView = findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notesAdapter);

        swipeCallback = new SwipeCallback(notesAdapter);
        ItemTouchHelperExtension touchHelper = new ItemTouchHelperExtension(swipeCallback);
        itemTouchHelper = touchHelper;
        // Attach the swipe helper to the list, detaching it from any previous one
        touchHelper.attachToRecyclerView(recyclerView);
        // Closes any row left swiped open.
        itemTouchHelper.closeOpened();

        // The adapter holds the same swipe helper instance that is attached to the list.
        notesAdapter.selectionHelper = itemTouchHelper;
        notesAdapter.registerAdapterDataObserver(new ScrollOnInsertObserver(this));
        //INIT NOTES VIEW ADAPTER END//

        final GestureDetector mGestureDetector = new GestureDetector(getApplicationContext(), new TextDoneTapGestureListener());
        // The instant retention panel is shared by the text watcher and by the done button's touch
        // listener.
        final LinearLayout bigReoentionDialog = findViewById(R.id.instant_ret_dialog);
        final EditText input = findViewById(R.id.new_text2add);
        input.setOnClickListener(new ShowNotesClickListener(this));
        input.setOnFocusChangeListener(new FocusShowNotesListener(this));
        input.addTextChangedListener(new NoteTextWatcher(this, input, bigReoentionDialog));

        MaterialIconView retention3InfinityButton = findViewById(R.id.text_note_done_inf);
        // The infinity button passes Long.MAX_VALUE, the same value getRetentionValue returns when
        // retention is disabled.
        retention3InfinityButton.setOnClickListener(new NoteOpenListener(this, Long.MAX_VALUE));
        ImageButton retention3MonthButton = findViewById(R.id.text_note_done_3m);
        // The other three buttons save the typed text with 90, 14 and 3 days of retention through
        // setRetentionButton.
        setRetentionButton(retention3MonthButton, 90L);
        ImageButton retention2WeekButton = findViewById(R.id.text_note_done_2w);
        setRetentionButton(retention2WeekButton, 14L);
        ImageButton retention3DaysButton = findViewById(R.id.text_note_done_3d);
        setRetentionButton(retention3DaysButton, 3L);

        View fastNoteSaveBtn = findViewById(R.id.take_instant_text_done);
        fastNoteSaveBtn.setOnClickListener(new NoteClickListener(this));
        // The done button has a click listener and also a touch listener that feeds a
        // GestureDetector; that detector's single tap performs the same click.
        fastNoteSaveBtn.setOnTouchListener(new NoteTouchListener(this, mGestureDetector, bigReoentionDialog));

        // The indicator starts with the retention for the current color. With retention disabled,
        // the Long.MAX_VALUE result hides it.
        long firstRentValue = getRetentionValue();
        updateRetentionIndicator(firstRentValue);

        // Both entry modes start off on every creation.
        listMode = false;
        nestedMode = false;
        ImageButton listModeButton = findViewById(R.id.create_list_onleft);
        ImageButton noteModeButton = findViewById(R.id.nested_list);
        listModeButton.setOnClickListener(new ToggleFlagsClickListener(this));
        noteModeButton.setOnClickListener(new ToggleModeClickListener(this));
        ImageButton alarmButton = findViewById(R.id.alarm_mode);
        alarmButton.setOnClickListener(new SaveNoteClickListener(this));

        final ImageButton showLessVerticalSpaceBtn = findViewById(R.id.menu_tabs_n);
        showLessVerticalSpaceBtn.setOnClickListener(new TabsToggleListener(this));
        final ImageButton notesOrderBtn = findViewById(R.id.menu_sort);
        final ImageButton showSettingsBtn = findViewById(R.id.menu_lines_n);
        final SearchView searchView = findViewById(R.id.serch_view_n);
        ((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);
        ((ImageView)(searchView.findViewById(R.id.search_button))).setColorFilter(Color.WHITE);
        searchView.setOnQueryTextListener(this);

        showSettingsBtn.setOnClickListener(new SettingsOpenListener(this));
        notesOrderBtn.setOnClickListener(new CheckedAtBottomToggle(this));
        final ImageButton selectionModeBtn = findViewById(R.id.menu_filter_n);
        selectionModeBtn.setOnClickListener(new SelectionModeToggle(this));

        // Each dot, when tapped, sets noteColor from its resource. bindColorButton also stores
        // that color in the filter and refreshes the entry UI.
        bindColorButton(R.id.color1, R.color.note_color1);
        bindColorButton(R.id.color2, R.color.note_color2);
        bindColorButton(R.id.color3, R.color.note_color3);
        bindColorButton(R.id.color4, R.color.note_color4);
        bindColorButton(R.id.color5, R.color.note_color5);
        bindColorButton(R.id.color21, R.color.note_color21);
        bindColorButton(R.id.color22, R.color.note_color22);
        bindColorButton(R.id.color23, R.color.note_color23);
        bindColorButton(R.id.color24, R.color.note_color24);
        bindColorButton(R.id.color25, R.color.note_color25);

        final TextView colorAll = findViewById(R.id.color_all);
        colorAll.setOnClickListener(new ActionRefreshListener(this));

        View colorsLine = findViewById(R.id.colors_line_main_3);
        // Each dot is styled with its own color before the shared background pass over the whole
        // line.
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color1, R.color.note_color1);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color2, R.color.note_color2);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color3, R.color.note_color3);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color4, R.color.note_color4);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color5, R.color.note_color5);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color21, R.color.note_color21);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color22, R.color.note_color22);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color23, R.color.note_color23);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color24, R.color.note_color24);
        NoteDialogUtils.updateColorOption(this, colorsLine, R.id.color25, R.color.note_color25);
        NoteDialogUtils.updateBackgroundsColorsInColorLine(this, colorsLine);

        // Reading the preference also refreshes showCategoriesMenu. The line stays hidden during a
        // pending action.
        showCategoriesMenu = isCategoriesMenuShown();
        if (!showCategoriesMenu || viewModel.isPendingAction()) {
            hideColorsLine();
        } else {
            showColorsLine();
        }

        applyNoteColor(noteColor);

        NoteDialogUtils.updateIconsColorsInColorLine(this, findViewById(R.id.colors_line_main_3));
        // Mark the color dot that matches the current note color
        int colorId;
        // Color ints are compared, so two resources with equal values resolve to the first one in
        // this chain. An unmatched color falls back to the color5 dot.
        if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color1)) {colorId = R.id.color1;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color2)) {colorId = R.id.color2;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color3)) {colorId = R.id.color3;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color4)) {colorId = R.id.color4;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color5)) {colorId = R.id.color5;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color21)) {colorId = R.id.color21;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color22)) {colorId = R.id.color22;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color23)) {colorId = R.id.color23;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color24)) {colorId = R.id.color24;}
        else if (noteColor == NoteDialogUtils.getColor(this, R.color.note_color25)) {colorId = R.id.color25;}
        else {colorId = R.id.color5;}

        TextView textView = findViewById(colorId);
        NoteDialogUtils.updateColorOptionToolbar(this, textView, noteColor);

        final ImageButton takePhotoButton = findViewById(R.id.take_image_note);
        // Like the done button, the photo button has a click listener plus a gesture detector
        // whose single tap performs that click.
        takePhotoButton.setOnClickListener(new RetentionToggleClickListener(this));
        final GestureDetector mDoubleTapGestureDetector = new GestureDetector(getApplicationContext(), new ImageTapGestureListener());
        takePhotoButton.setOnTouchListener(new DoubleTapTouchListener(this, mDoubleTapGestureDetector));

        // Tapping a row of the big retention dialog starts a camera note with that row's retention
        // through openCameraNote.
        setRetentionLayout((LinearLayout)(findViewById(R.id.ll_inf)), Long.MAX_VALUE);
        setRetentionLayout((LinearLayout)(findViewById(R.id.ll_3m)), 90L);
        setRetentionLayout((LinearLayout)(findViewById(R.id.ll_2w)), 14L);
        setRetentionLayout((LinearLayout)(findViewById(R.id.ll_3d)), 3L);

        ////VOICE RECOGNITION
        final ImageButton microphoneButton = findViewById(R.id.record_voice);
        // Speech input is wired only when the platform reports a recognizer. Otherwise a tap shows
        // the voice_popup intro for as long as SHARED_PREF_MAIN_VOICE_STATE stays true.
        if (SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
            SpeechRecognition rec;
            // If the recognizer fails to construct, rec stays null and the touch listener then
            // does nothing.
            try {
                rec = new SpeechRecognition(this);
                rec.setSpeechRecognitionListener(this);
                rec.setSpeechRecognitionPermissionListener(this);
            } catch (Exception ignored){
                rec = null;
            }
            final SpeechRecognition googleRecognition = rec;
            microphoneButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // An IllegalStateException from the recognizer is swallowed, so a bad
                    // recognizer state costs only that press.
                    try {
                        if (googleRecognition == null) {return false;}
                        // Press and hold: ACTION_DOWN starts listening, shows the hint and opens
                        // the instant panel, and ACTION_UP stops listening. Returning false lets
                        // the button's own touch handling run as well.
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // The text typed so far stays in front of the recognized one
                            searchPrefix = ((EditText) findViewById(R.id.new_text2add)).getText().toString();
                            googleRecognition.startSpeechRecognition();
                            String msg = getString(R.string.you_may_speak);
                            ((EditText) findViewById(R.id.new_text2add)).setHint(msg);
                            showInstantRetentionDialog(MainActivity.this);
                        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP ) {
                            googleRecognition.stopSpeechRecognition();
                        }
                    }catch (IllegalStateException ignored){
                    }
                    return false;
                }
            });
        } else {
            microphoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences;
                    AlertDialog.Builder alertDialogBuilder;
                    CheckBox dontShowAgain;

                    sharedPreferences = MainActivity.this.getSharedPreferences("TheFileName", Context.MODE_PRIVATE);
                    boolean shouldShowIntro = sharedPreferences.getBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_VOICE_STATE", true);

                    if(shouldShowIntro){
                        alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        LayoutInflater inflater = MainActivity.this.getLayoutInflater();
                        View view = inflater.inflate(R.layout.voice_popup, null);
                        alertDialogBuilder.setView(view);

                        TextView linkTextView = view.findViewById(R.id.link_text_view);
                        linkTextView.setOnClickListener(new VoiceSettingsClickListener(MainActivity.this));

                        dontShowAgain = view.findViewById(R.id.dont_show_cb);

                        // The OK listener gets the checkbox and the preferences file, so it can
                        // turn the intro off.
                        alertDialogBuilder.setPositiveButton("OK", new DontShowAgainClickListener(dontShowAgain, sharedPreferences));
                        alertDialogBuilder.create().show();
                    }
                }
            });
        }

        final ImageButton listWizard = findViewById(R.id.magic_button);
        listWizard.setOnClickListener(new ListWizardOpenListener(this));

        SharedPreferences shPref = this.getSharedPreferences(
                "TheFileName", Context.MODE_PRIVATE);
        // On the first run the flag is written false before the welcome note is inserted, so later
        // creations skip this block.
        boolean isWizardRunFirstTime = shPref.getBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_WIZARD_STATE", true);
        if(isWizardRunFirstTime){
            SharedPreferences.Editor ed = shPref.edit();
            ed.putBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_WIZARD_STATE", false);
            ed.apply();

            String noteText = getResources().getString(R.string.first_note);
            // The welcome note gets a 3-day deadline, no reminder, reminder time 0, ALARM type,
            // and the default group handling in addNoteInternal.
            addNoteInternal(3, noteText, 0, true, 0, 0);
        }

        ImageButton backBtn = findViewById(R.id.back_at_menu);
        View.OnClickListener listListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(MainActivity.this);
                // The toolbar back arrow drops the keyboard and then behaves like the system Back
                // key.
                onBackPressed();
            }
        };
        backBtn.setOnClickListener(listListener);

        ImageButton plusBtn = findViewById(R.id.edit_group_menu);
        // Group actions: the plus button toggles the group button row, and edit, delete, duplicate
        // and lock are each wired to their own app.ui listener.
        plusBtn.setOnClickListener(new GroupButtonsToggleListener(this));
        TextView groupBtn = findViewById(R.id.edit_group);
        groupBtn.setOnClickListener(new OpenLastNoteListener(this));
        groupBtn = findViewById(R.id.delete_group);
        groupBtn.setOnClickListener(new NoteSelectListener(this));
        groupBtn = findViewById(R.id.duplicate_group);
        groupBtn.setOnClickListener(new DuplicateListDialogListener(this));

        TextView lockBtn = findViewById(R.id.lock_group);
        lockBtn.setOnClickListener(new CheckboxToggleListener(this, lockBtn));
        // The lock icon starts from the adapter lock restored above.
        updateLockIcon(lockBtn);

        NoteDialogUtils.setupTitleField(getWindow().getDecorView(), (EditText) findViewById(R.id.nested_title));
    }

    /**
     * ReminderListener callback. It takes the next reminder id from the counter in the private
     * file (a stored 4 gives 5), saves the text with no expiry, and schedules the alarm under the
     * same id. That id later lets handleNoteById find the note through genericLong1.
     */
    @Override
    public void onSave(long deadlineTime, String note, boolean isStrong) {
        SharedPreferences sharedPref = this.getSharedPreferences(
                "TheFileName", Context.MODE_PRIVATE);
        int reminderId = sharedPref.getInt("com.zaldalin.wipeitornote.REMINDER_ID_INT",0) + 1;
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("com.zaldalin.wipeitornote.REMINDER_ID_INT", reminderId);
        edit.apply();
        ((TextView) findViewById(R.id.new_text2add)).setText(note);
        // The text must already be in the input before this call, because addNoteFromInput reads
        // it from there.
        addNoteFromInput(Long.MAX_VALUE, reminderId, deadlineTime, isStrong);

        NoteDialogUtils.scheduleReminder(this, AlarmReceiver.class, deadlineTime, reminderId, note, isStrong);
    }

    /**
     * Passes the current time, the note's next cycle, its active flag, deadline and group to
     * NotesViewModel.updateNoteRange.
     */
    public void scheduleNoteAlarm(Note note) {
        long time=System.currentTimeMillis();
        long id = note.getNextCycle();
        NotesViewModel.updateNoteRange(this, time, id, note.isActive(), note.deadline, note.group);
    }

    /**
     * Back unwinds one layer per press, in this order: instant panel, big retention dialog, a
     * pending action not entered from a search, an active search, an open search field, a pending
     * action, a set filter. Past all of these, a second press within 2000 ms leaves the activity.
     */
    @Override
    public void onBackPressed(){
        if (isInstantDialogVisible()) {
            hideInstantDialog();
            return;
        }
        if (isBigRetentionVisible()) {
            hideRetentionDialog();
            return;
        }
        // A pending action with groupOpen false is left directly. When a search began inside a
        // group, groupOpen is true, so the search branch runs instead and restoreFilterMode
        // returns to that group.
        if (viewModel.isPendingAction() && !groupOpen){
            leaveGroupView();
            return;
        } else if (viewModel.hasSearchText()) {
            restoreFilterMode();
            clearSearch();
            if (viewModel != null) {
                viewModel.setSearchText("");
            }
            return;
        }
        // An expanded but empty search field is collapsed, and this press then continues to the
        // checks below.
        SearchView searchView = findViewById(R.id.serch_view_n);
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        if (viewModel.isPendingAction()) {
            leaveGroupView();
            return;
        }

        boolean filterIsSet;
        NoteSettings ns = viewModel.searchState.getValue();
        if (ns == null) {
            filterIsSet = false;
        } else {
            // The default filter is: no color (sortMode 0), empty title, enabled (not recovery),
            // and listId other than 2. Anything else counts as a set filter, which Back resets
            // before allowing an exit.
            if (ns.sortMode == 0 && ns.title.isEmpty() && ns.enabled && ns.listId != 2) {
                filterIsSet = false;
            } else filterIsSet = true;
        }
        if (filterIsSet) {
            resetInputState();
            updateRetentionIndicator(Long.MAX_VALUE);
            return;
        }

        // The first press arms exitPending and shows the toast, and the Handler clears the flag
        // after 2000 ms. A second press inside that window that passes the earlier checks reaches
        // super.onBackPressed.
        if(!exitPending) {
            itemTouchHelper.closeOpened();
            hideAlarmButton();
            updateRetentionIndicator(Long.MAX_VALUE);

            this.exitPending = true;
            Toast.makeText(this, R.string.click_back_again_2_exit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);  // in milliseconds

        }
        else super.onBackPressed();
    }

    /**
     * Request 1 is the settings screen: result −99 toggles recovery mode, and any other result
     * recreates the activity. Request 3 also recreates it. Other request codes are ignored, and
     * any exception is swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == 1){   ///returned from settings
                if (resultCode == -99) {
                    toggleRecoveryMode();
                    return;
                }
            } else if (requestCode != 3)  return;
            recreate();
        } catch(Exception ignored){}
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        ShareIntentHandler shareIntent = new ShareIntentHandler(this, this);
        shareIntent.handleIntent(intent);

        // Outside a pending action, a new intent also resets filter, color and entry modes.
        if (!viewModel.isPendingAction()) {
            resetInputState();
        }
    }

    /**
     * Returns the screen to its plain list. It rereads checked_at_bottom, turns the adapter lock
     * and detail hiding off, leaves recovery mode, and resets search, color and group buttons. It
     * then sets the offset to (1, 0) and repaints the inputs.
     */
    public final void resetInputState() {
        // reset selection/category state for a fresh view
        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = shPref.edit();

        Boolean isCheckedVisible = shPref.getBoolean("checked_at_bottom", true);
        viewModel.setIncludeDeleted(isCheckedVisible);

        notesAdapter.setHideDetails(false);
        notesAdapter.ignoreClicks = false;

        groupOpen = false;
        // The preference is written false before toggleRecoveryMode reads it, so !false gives
        // newStatus true, the branch that leaves recovery mode.
        if (showDeletedNotes) {
            ed.putBoolean("show_deleted_notes", false);
            ed.apply();
            toggleRecoveryMode();
            notesAdapter.notifyDataSetChanged();
        }
        clearSearch();
        if(viewModel != null)
            viewModel.setSearchText("");
        resetColors();
        hideGroupButtons();
        viewModel.setPendingOffset(1L, 0L);
        // Applied last, so the inputs take the color that resetColors has just restored.
        applyNoteColor(noteColor);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved if the activity goes away before onCreate has built these.
        if (viewModel == null || notesAdapter == null) {
            return;
        }

        NoteSettings ns = viewModel.searchState.getValue();
        Gson gson = new Gson();
        // The filter is stored as Gson JSON text, which onCreate reads back with getString.
        CharSequence json = gson.toJson(ns).toString();
        savedInstanceState.putCharSequence("com.example.wipeitornote.FILTER_BUNDLE_KEY", json);

        savedInstanceState.putBoolean("com.example.wipeitornote.GROUP_LOCK_KEY", notesAdapter.ignoreClicks);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs after every destruction, including a configuration change, so the cleanup sweep
        // runs in the background after this instance is gone.
        SaveNotesTask task = new SaveNotesTask();
        NotesViewModel model = viewModel;
        File file = NotesViewModel.getPicturesDir(this);
        task.viewModel = model;
        task.notesFile = file;
        task.execute();
    }

    @Override
    public void onResume(){
        super.onResume();

        // The remove-ads prompt appears when ads are on, not purchased, and 30 days (2,592,000,000
        // ms = 30 × 86,400,000) have passed since time_to_request_purchase. The default of 0 makes
        // the first check pass.
        boolean hasAdsRemoved = SettingsActivity.SettingsFragment.isAdsRemoved(this);
        long today = System.currentTimeMillis();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        long timeToRequestPurchase = sharedPreferences.getLong("time_to_request_purchase", 0);

        long thirtyDays = 2592000000L;
        boolean isTime = (timeToRequestPurchase + thirtyDays) < today;

        if(AdStore.adsEnabled && !hasAdsRemoved && isTime) {
            // Until onBuyFailed has cached a price, ActivityInitThread is started instead. The
            // dialog can then appear on a later resume.
            if (priceString == null) {
                ActivityInitThread activityInitThread = new ActivityInitThread(this);
                activityInitThread.start();
            }
            else {
                if (!(billingClient == null)) {
                    // The time is committed synchronously before the dialog opens, which restarts
                    // the 30-day wait whatever the user answers.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("time_to_request_purchase", today);
                    editor.commit();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setMessage(getString(R.string.support_remove_ads_dialog) + "  " + priceString);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.may_be_later), new DismissDialogListener(this));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes_remove_ads), new RemoveAdsClickListener(this));
                    alertDialog.show();
                    adDialog = alertDialog;

                    DebugLog.log();
                    // The message view exists only after show(), so its text size is set
                    // afterwards.
                    TextView tv = alertDialog.findViewById(android.R.id.message);
                    tv.setTextSize(22);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are dismissed on pause, so neither stays attached to the paused activity's
        // window.
        AlertDialog pending = this.pendingDialog;
        if (pending != null && pending.isShowing()) {
            this.pendingDialog.dismiss();
        }
        AlertDialog ad = this.adDialog;
        if (ad != null && ad.isShowing()) {
            this.adDialog.dismiss();
        }

    }

    /**
     * This is where the price arrives: a "remove_the_adds" status caches the second argument for
     * onResume's prompt, and other statuses are ignored.
     */
    @Override
    public void onBuyFailed(String status, String string) {
        if (status.equals("remove_the_adds")) {
            priceString = string;
            String debug = "-->>priceStr_REMOVE_ADS_PRODUCT " + priceString + "-----MainActivity-";
        }
    }

    /**
     * Delegates with ALARM-type reminders.
     */
    public void addMultiLineNotes(long deadline, int reminder, long iniTime, String noteTxt, long oldModeGroup) {
        addMultiLineNotes(deadline, reminder, iniTime, noteTxt, oldModeGroup, true);
    }

    /** The same, with the items' reminder type given. */
    public void addMultiLineNotes(long deadline, int reminder, long iniTime, String noteTxt, long oldModeGroup, boolean isStrong) {
        // Lines are inserted from last to first, and empty lines are skipped: "a\nb\n\nc" inserts
        // c, then b, then a. String.split also drops trailing empty strings.
        String[] separated = noteTxt.split("\\n");
        for(int i = separated.length - 1; i >= 0; i--) {
            if (!separated[i].isEmpty())
                addNoteInternal(deadline, separated[i], reminder, isStrong, iniTime, oldModeGroup);
        }
    }

    /**
     * Builds one note with the deadline in days, the reminder id and time, the current color, and
     * ALARM or NOTIFICATION type. Its cycle comes from oldModeGroup when that is nonzero.
     * Otherwise, during a pending action it joins the pending group and copies deadline and color
     * from getPreviousNote. Outside a pending action its cycle is 0.
     */
    public void addNoteInternal(long deadline, String noteTxt, int reminder, boolean isStrong, long iniTime, long oldModeGroup) {
        Note currentNote = new Note();
        currentNote.setDeadlineInDays(deadline);
        currentNote.title = noteTxt;
        currentNote.notificationId = reminder;
        currentNote.reminderTime = iniTime;
        currentNote.group = noteColor;
        currentNote.type = (isStrong) ? "ALARM" : "NOTIFICATION";

        long newNoteId = 0;
        if (oldModeGroup != 0) {
            currentNote.cycle = oldModeGroup; //if from old nested mode
        } else {
            if (viewModel.isPendingAction()) {
                long offset = viewModel.getPendingOffset();
                Note prevNote = viewModel.getPreviousNote(offset);
                currentNote.deadline = prevNote.deadline;
                currentNote.group = prevNote.group;
                newNoteId = viewModel.getPendingOffset();
            }
            currentNote.cycle = newNoteId;
        }

        ((NoteDaoImpl)(viewModel.noteDao)).insertNote(currentNote);
    }

    /**
     * Saves the main input according to the mode. listMode saves one note per line. nestedMode
     * saves a titled group. Plain mode either offers the list wizard for short-line text or saves
     * a single note. The input is cleared only after a save. Empty text outside nestedMode just
     * closes the entry UI.
     */
    public void addNoteFromInput(long deadline, int reminderId, long time, boolean isStrong){
        EditText input = findViewById(R.id.new_text2add);
        TextView inputTv = input;
        String noteText = inputTv.getText().toString();
        // nestedMode may continue with an empty body; split then yields one empty line, which is
        // skipped, so only the title is saved.
        if (noteText.isEmpty() && !nestedMode) {
            hideKeyboard(this);
            input.clearFocus();
            hideInstantDialog();
            return;
        }

        long oldModeGroup;
        if (listMode) {
            oldModeGroup = 0;
            addMultiLineNotes(deadline, reminderId, time, noteText, oldModeGroup, isStrong);
        } else if (nestedMode) {
            TextView nestedTitle = findViewById(R.id.nested_title);
            String nestedTitleText = nestedTitle.getText().toString();
            // Without a title nothing is saved, the input is kept, and a toast appears near the
            // top.
            if (nestedTitleText.isEmpty()) {
                String msg = getString(R.string.enter_nested_note_title);
                showTopToast(this, msg);
                return;
            }
            // The title takes the new group id, its items the next one
            oldModeGroup = nextNoteGroupId(this);
            addMultiLineNotes(deadline, reminderId, time, noteText, oldModeGroup + 1, isStrong);
            addNoteInternal(deadline, nestedTitleText, reminderId, isStrong, time, oldModeGroup);
            nestedTitle.setText("");
        } else {
            SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            boolean isCheckedActivated = shPref.getBoolean("check_input_for_being_a_list", true);
            // The wizard appears only for text that isShortLineText accepts, with reminder id 0
            // and check_input_for_being_a_list on. Notes saved from onSave carry a nonzero counter
            // id and skip it.
            if (Note.isShortLineText(noteText) && reminderId == 0 && isCheckedActivated) {
                hideKeyboard(this);
                hideInstantDialog();
                Boolean isPending = viewModel.isPendingAction();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                LayoutInflater inflater = this.getLayoutInflater();
                dialogBuilder.setCancelable(true);
                final View listWizardView = inflater.inflate(R.layout.if_list_wizard_dialog, null);
                dialogBuilder
                        .setView(listWizardView)
                        .setNegativeButton(android.R.string.no, null);
                final AlertDialog dialog = dialogBuilder.create();
                final CheckBox dontShowAgain = listWizardView.findViewById(R.id.list_wizard_dont_show_cb);
                TextView simpleNote = listWizardView.findViewById(R.id.list_wizard_simple_note);
                simpleNote.setOnClickListener(new ListSimpleCreateListener(this, deadline, noteText, dontShowAgain, MainActivity.this, dialog));
                TextView multiListNote = listWizardView.findViewById(R.id.list_wizard_multi_note_note);
                multiListNote.setOnClickListener(new ListCreateListener(this, deadline, noteText, dontShowAgain, MainActivity.this, dialog));
                TextView nestedListNote = listWizardView.findViewById(R.id.list_wizard_nested_note_note);
                LinearLayout nestedTextLayout = listWizardView.findViewById(R.id.text_layout_group3);
                EditText nestedTitle = listWizardView.findViewById(R.id.list_wizard_nested_title);
                View line1 = listWizardView.findViewById(R.id.line1);
                // During a pending action, the nested option's title field and its layout are
                // hidden.
                if (isPending) {
                    nestedTitle.setVisibility(View.GONE);
                    nestedTextLayout.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                } else {
                    NoteDialogUtils.setupListLayout(listWizardView, this);
                    NoteDialogUtils.setupTitleField(listWizardView, nestedTitle);
                }
                nestedListNote.setOnClickListener(new NestedNoteSaveListener(nestedTitle, this, MainActivity.this, deadline, noteText, dontShowAgain, dialog));
                // Gravity and the window animation are set on the params before show(). Clearing
                // the dim flag is wrapped in a catch for a missing window.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.CENTER;
                try {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                params.windowAnimations = R.style.RetentionAnimation;
                dialog.show();
                // Returns without clearing the input; the three choice listeners receive the text,
                // the deadline and the dialog.
                return;
            }
            oldModeGroup = 0;
            addNoteInternal(deadline, noteText, reminderId, isStrong, time, oldModeGroup);
        }

        clearInput();
    }

    /**
     * Opens the instant panel. It closes the big retention dialog, shows the color line, hides the
     * photo button, and shows the list, nested and alarm buttons. Those three show methods return
     * early while the panel is GONE, so the panel is made visible first.
     */
    public static void showInstantRetentionDialog(MainActivity activity) {
        LinearLayout bigRetentionDialog = activity.findViewById(R.id.instant_ret_dialog);
        ImageButton takeImageBtn = activity.findViewById(R.id.take_image_note);

        activity.hideRetentionDialog();
        bigRetentionDialog.setVisibility(View.VISIBLE);
        activity.showColorsLine();
        // If the current color has a retention set, the four retention buttons are hidden and the
        // done button is tinted. A color whose retention is 0 shows the four choices instead.
        if (!activity.isNoRetention()) {
            ImageView retentionButtonInf = activity.findViewById(R.id.text_note_done_inf);
            ImageButton retentionButton3m = activity.findViewById(R.id.text_note_done_3m);
            ImageButton retentionButton2w = activity.findViewById(R.id.text_note_done_2w);
            ImageButton retentionButton3d = activity.findViewById(R.id.text_note_done_3d);
            retentionButtonInf.setVisibility(View.GONE);
            retentionButton3m.setVisibility(View.GONE);
            retentionButton2w.setVisibility(View.GONE);
            retentionButton3d.setVisibility(View.GONE);
            ImageButton instantNoteDone = activity.findViewById(R.id.take_instant_text_done);
            instantNoteDone.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colorPrimary1)));
        } else activity.showInstantDoneButtons();

        takeImageBtn.setVisibility(View.INVISIBLE);
        activity.showCreateListButton();
        activity.showNestedListButton();
        activity.showAlarmButton();
    }

    /**
     * Returns early when the categories menu is off or a pending action is active. Otherwise it
     * shows the line and refreshes which dots are enabled.
     */
    public final void showColorsLine() {
        if (!showCategoriesMenu) {return;}
        if (viewModel.isPendingAction()) return;
        ((FlexboxLayout) findViewById(R.id.colors_line_main_3)).setVisibility(View.VISIBLE);
        updateColorDotsVisibility();
    }

    public final void hideColorsLine() {
        ((FlexboxLayout) findViewById(R.id.colors_line_main_3)).setVisibility(View.GONE);
        updateColorDotsVisibility();
    }

    /**
     * After hiding, the color line is restored to the preference's state, which also refreshes
     * showCategoriesMenu.
     */
    public void hideRetentionDialog() {
        ((LinearLayout) findViewById(R.id.big_retention_dialog)).setVisibility(View.GONE);
        if (isCategoriesMenuShown()) showColorsLine();
        else hideColorsLine();
    }

    /**
     * Tints the main input, the nested title and the photo button; all three backgrounds must be
     * GradientDrawables.
     */
    public final void applyNoteColor(int color) {
        EditText mainInput = findViewById(R.id.new_text2add);
        ((GradientDrawable) mainInput.getBackground()).setColor(color);
        EditText nestedInput = findViewById(R.id.nested_title);
        ((GradientDrawable) nestedInput.getBackground()).setColor(color);
        double brightness = ColorUtils.calculateLuminance(color);
        // Text turns white below luminance 0.2 and black otherwise: black (0.0) gets white text,
        // white (1.0) gets black.
        int textColorId = (brightness < 0.2) ? R.color.white : R.color.black;
        mainInput.setTextColor(getResources().getColor(textColorId));
        nestedInput.setTextColor(getResources().getColor(textColorId));
        ((GradientDrawable) ((ImageButton) findViewById(R.id.take_image_note)).getBackground()).setColor(color);
    }

    /**
     * Undoes showInstantRetentionDialog: hides the panel, brings back the photo button, and sets
     * the nested button margin back to 4 dp (showInstantDoneButtons widens it to 52 dp). It also
     * puts the color line back per preference and hides the alarm button.
     */
    public void resetInstantDialog() {
        ((LinearLayout) findViewById(R.id.instant_ret_dialog)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.take_image_note)).setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams)(findViewById(R.id.nested_list)).getLayoutParams()).rightMargin = dpToPx(4, getResources());
        if (isCategoriesMenuShown()) showColorsLine();
        else hideColorsLine();
        hideAlarmButton();
    }

    /**
     * Reads the preference (default true) and caches it in showCategoriesMenu, so calling it also
     * updates that field.
     */
    public final boolean isCategoriesMenuShown() {
        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);
        showCategoriesMenu = shPref.getBoolean("show_categories_menu", true);
        return showCategoriesMenu;
    }

    public final void setCategoriesMenuShown(boolean shown) {
        showCategoriesMenu = shown;
        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = shPref.edit();
        ed.putBoolean("show_categories_menu", shown);
        // commit writes synchronously, so the value is on disk when this method returns.
        ed.commit();
    }

    //HELPERS

    public final void leaveGroupView() {
        // Leaving a group keeps the scroll position taken on entry and shows details again. It
        // returns to the deleted list (0, 0) in recovery mode, or to the normal list (1, 0)
        // otherwise.
        savedScrollPosition = scrollPosition;
        notesAdapter.setHideDetails(false);
        notesAdapter.notifyItemChanged(0);

        if (this.showDeletedNotes) {
            viewModel.setPendingOffset(0L, 0L);
        }
        else {
            viewModel.setPendingOffset(1L, 0L);
        }

        hideGroupButtons();
        if (showCategoriesMenu) showColorsLine();
        else hideColorsLine();
    }

    /**
     * Entering a group hides details, resets the lock to open and updates its icon, sets the
     * offset to (2, groupId), and shows the edit button. groupOpen is set only by
     * onQueryTextChange, so a direct entry clears it.
     */
    public final void showNotesForGroup(long groupId) {
        notesAdapter.setHideDetails(true);
        notesAdapter.ignoreClicks = false;
        updateLockIcon((TextView) findViewById(R.id.lock_group));
        viewModel.setPendingOffset(2L, groupId);
        showEditGroupButton();
        groupOpen = false;
    }

    /**
     * context must be an Activity; with no focused view there is nothing to hide.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        View currentView = ((Activity) context).getCurrentFocus();
        if (currentView == null) {return;}
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    /**
     * Returns the new listMode value: deactivate true gives false (gray tint, label hidden), and
     * false gives true (primary tint, label shown).
     */
    public final Boolean updateListModeButton(boolean deactivate) {
        ImageButton listButton = findViewById(R.id.create_list_onleft);
        TextView label = findViewById(R.id.list_mode_indicator);
        boolean updated = false;
        if (deactivate) {
            listButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.test_list_mode_gray)));
            label.setVisibility(View.GONE);
        } else {
            listButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary1)));
            label.setVisibility(View.VISIBLE);
            updated = true;
        }
        return updated;
    }

    /**
     * Like updateListModeButton, it returns the new nestedMode value. Passing true turns the mode
     * off and shows the list. Passing false turns it on, shows the title and the suggestion
     * layout, and makes the list invisible.
     */
    public final Boolean setNestedModeUi(boolean enabled) {
        ImageButton noteButton = findViewById(R.id.nested_list);
        EditText label = findViewById(R.id.nested_title);
        TextView label2 = findViewById(R.id.list_mode_indicator);
        boolean updated = false;
        if (enabled) {
            noteButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.test_list_mode_gray)));
            label.setVisibility(View.GONE);
            View rootView = getWindow().getDecorView();
            ((LinearLayout) rootView.findViewById(R.id.list_name_suggestion_ll)).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            label2.setVisibility(View.GONE);
        } else {
            noteButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary1)));
            label.setVisibility(View.VISIBLE);
            View rootView = getWindow().getDecorView();
            NoteDialogUtils.setupListLayout(rootView, this);
            label2.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            updated = true;
        }
        return updated;
    }

    /**
     * Turns nested mode off and also hides its button, which showNestedListButton brings back.
     */
    public final void disableNestedMode() {
        nestedMode = setNestedModeUi(true);

        ImageButton nestedButton = findViewById(R.id.nested_list);
        EditText nestedTitle = findViewById(R.id.nested_title);

        nestedButton.setVisibility(View.GONE);
        nestedTitle.setVisibility(View.GONE);
        View rootView = getWindow().getDecorView();
        ((LinearLayout) rootView.findViewById(R.id.list_name_suggestion_ll)).setVisibility(View.GONE);
        TextView label = findViewById(R.id.list_mode_indicator);
        recyclerView.setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);
    }

    /**
     * Turns list mode off and hides its button, which showCreateListButton brings back.
     */
    public final void disableListMode() {
        listMode = updateListModeButton(true);

        ImageButton listButton = findViewById(R.id.create_list_onleft);
        TextView label = findViewById(R.id.list_mode_indicator);

        listButton.setVisibility(View.GONE);
        label.setVisibility(View.GONE);
    }

    public final void bindColorButton(int viewId, final int colorResId) {
        final TextView colorView = findViewById(viewId);
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View colorsLine = findViewById(R.id.colors_line_main_3);
                NoteDialogUtils.updateIconsColorsInColorLine(MainActivity.this, colorsLine);
                noteColor = NoteDialogUtils.getColor(MainActivity.this, colorResId);
                NotesViewModel model = viewModel;
                int color = noteColor;
                NoteSettings ns = model.searchState.getValue();
                if (ns != null) {
                    // The color is also stored as searchState.sortMode. onBackPressed treats a
                    // nonzero sortMode as a set filter, and onCreate restores noteColor from it.
                    ns.sortMode = color;
                    model.searchState.setValue(ns);
                }
                NoteDialogUtils.updateColorOptionToolbar(MainActivity.this, colorView, noteColor);
                applyNoteColor(noteColor);

                // The photo button is hidden while the instant panel is open, so its visibility
                // tells whether to reopen the panel after the reset below.
                boolean isInstantOpen = ((ImageButton) (findViewById(R.id.take_image_note))).getVisibility() != View.VISIBLE;
                hideRetentionDialog();
                resetInstantDialog();
                itemTouchHelper.closeOpened();
                if (isInstantOpen) {
                    showInstantRetentionDialog(MainActivity.this);
                }

                long retentionValue = getRetentionValue();
                updateRetentionIndicator(retentionValue);
            }
        });
    }

    /**
     * SettingsActivity decides, per color resource, whether that dot is shown.
     */
    public final void setColorDotVisibility(int viewId, int colorResId) {
        TextView view = findViewById(viewId);
        boolean isVisible = SettingsActivity.isColorEnabled(MainActivity.this, colorResId);
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void updateColorDotsVisibility() {
        setColorDotVisibility(R.id.color1, R.color.note_color1);
        setColorDotVisibility(R.id.color2, R.color.note_color2);
        setColorDotVisibility(R.id.color3, R.color.note_color3);
        setColorDotVisibility(R.id.color4, R.color.note_color4);
        setColorDotVisibility(R.id.color5, R.color.note_color5);
        setColorDotVisibility(R.id.color21, R.color.note_color21);
        setColorDotVisibility(R.id.color22, R.color.note_color22);
        setColorDotVisibility(R.id.color23, R.color.note_color23);
        setColorDotVisibility(R.id.color24, R.color.note_color24);
        setColorDotVisibility(R.id.color25, R.color.note_color25);
    }

    /**
     * Maps retention days to the indicator icon; a result of 0 hides the button.
     */
    public final void updateRetentionIndicator(long retentionDays) {
        ImageButton button = findViewById(R.id.retention_indicator);

        int icon = 0;
        // Only 3, 14 and 90 have icons; any other value hides the indicator. Long.MAX_VALUE casts
        // to int as −1, so no expiry hides it.
        switch ((int) retentionDays) {
            case 3:
                icon = R.drawable.ic_3days;
                break;
            case 14:
                icon = R.drawable.ic_2week;
                break;
            case 90:
                icon = R.drawable.ic_3month;
                break;
            default:
                icon = 0;
                break;
        }

        if (icon == 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setImageResource(icon);
        }
    }

    /**
     * Keeps what was typed before speaking: prefix "buy" and result "milk" give "buy milk", and an
     * empty prefix gives the result alone.
     */
    public final void setRecognizedText(String text) {
        ((EditText) findViewById(R.id.new_text2add)).setText(!searchPrefix.isEmpty() ? searchPrefix + " " + text : text);
    }

    @Override
    public void OnSpeechRecognitionStarted() {
    }

    @Override
    public void OnSpeechRecognitionStopped() {
    }

    /**
     * The recognized sentence goes into the main input.
     */
    @Override
    public void OnSpeechRecognitionFinalResult(String finalSentence) {
        setRecognizedText(finalSentence);
    }

    @Override
    public void OnSpeechRecognitionCurrentResult(String currentWord) {
    }

    @Override
    public void OnSpeechRecognitionError(int errorCode, String errorMsg) {
        DebugLog.log();
    }

    @Override
    public void onPermissionGranted() {
    }

    /**
     * SpeechRecognition asks for RECORD_AUDIO itself; the next press listens once it is granted.
     */
    @Override
    public void onPermissionDenied() {
    }

    /**
     * Returns Long.MAX_VALUE when retention is disabled, otherwise the days SettingsActivity holds
     * for the current color.
     */
    public final long getRetentionValue() {
        if (!isRetentionEnabled()) {
            return Long.MAX_VALUE;
        }
        return SettingsActivity.getRetentionDays(noteColor, MainActivity.this);
    }

    /**
     * True only when retention is enabled and the current color's days are 0.
     */
    public final boolean isNoRetention() {
        if (!isRetentionEnabled()) {
            return false;
        }
        return SettingsActivity.getRetentionDays(noteColor, MainActivity.this) == 0L;
    }

    public final boolean isRetentionEnabled() {
        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Retention is on unless disable_retention is set; the default is false.
        return !shPref.getBoolean("disable_retention", false);
    }

    public final void clearSearch() {
        SearchView searchView = findViewById(R.id.serch_view_n);
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    /**
     * Recomputes the list mode without a search. Recovery mode gives (0, 0). No remembered group
     * gives (1, 0). Otherwise (2, lastGroupId) returns to the group where the search began.
     */
    public final void restoreFilterMode() {
        if (showDeletedNotes) {
            viewModel.setPendingOffset(0L, 0L);
        } else {
            long groupId = lastGroupId;
            if (groupId == 0L) {
                viewModel.setPendingOffset(1L, 0L);
            } else {
                viewModel.setPendingOffset(2L, groupId);
            }
        }
    }

    /**
     * Empties the input and closes the keyboard and panel before dropping focus, so the focus
     * listener does not see the old text.
     */
    public void clearInput() {
        EditText input = findViewById(R.id.new_text2add);
        input.setText("");
        hideKeyboard(this);
        hideInstantDialog();
        input.clearFocus();
    }

    /**
     * Resets to note_color5 with its dot marked, and restores the default search state.
     */
    public final void resetColors() {
        View colorsLine = findViewById(R.id.colors_line_main_3);
        NoteDialogUtils.updateIconsColorsInColorLine(this, colorsLine);
        noteColor = NoteDialogUtils.getColor(this,  R.color.note_color5);
        TextView colorAll = findViewById(R.id.color5);
        NoteDialogUtils.updateColorOptionToolbar(this, colorAll, noteColor);
        viewModel.resetSearchState();
    }

    /**
     * Does nothing while the panel is GONE; the tint matches setAlarmModeTint(true).
     */
    public final void showAlarmButton() {
        if (((LinearLayout) findViewById(R.id.instant_ret_dialog)).getVisibility() == View.GONE) {return;}
        ImageButton alarmBtn = findViewById(R.id.alarm_mode);
        alarmBtn.setVisibility(View.VISIBLE);
        alarmBtn.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary1)));
    }

    public final void hideAlarmButton() {
        ImageButton alarmBtn = findViewById(R.id.alarm_mode);
        alarmBtn.setVisibility(View.GONE);
    }

    /**
     * Swaps the group row and the edit button back out for the selection-mode button;
     * showEditGroupButton does the reverse.
     */
    public final void hideGroupButtons() {
        ((RelativeLayout) findViewById(R.id.group_buttons)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.edit_group_menu)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.menu_filter_n)).setVisibility(View.VISIBLE);
    }

///////////// INSTANT DONE EXTRA DIALOG  START

    public void hideInstantDialog() {
        // Closing the panel also turns list and nested modes off and hides their buttons.
        resetInstantDialog();
        disableListMode();
        disableNestedMode();
    }

    public final void showInstantDoneButtons() {
        // Not shown during a pending action. Otherwise it shows the four retention choices, grays
        // the done button, resets listMode, and widens the nested button's right margin to 52 dp
        // to make room.
        if (viewModel.isPendingAction()) return;
        ImageView infiniteButton = (MaterialIconView) findViewById(R.id.text_note_done_inf);
        ImageButton month3Button = findViewById(R.id.text_note_done_3m);
        ImageButton week3Button = findViewById(R.id.text_note_done_2w);
        ImageButton days3Button = findViewById(R.id.text_note_done_3d);
        infiniteButton.setVisibility(View.VISIBLE);
        month3Button.setVisibility(View.VISIBLE);
        week3Button.setVisibility(View.VISIBLE);
        days3Button.setVisibility(View.VISIBLE);
        listMode = false;
        ImageButton instantNoteDone = findViewById(R.id.take_instant_text_done);
        instantNoteDone.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.my_gray)));
        ViewGroup.MarginLayoutParams nestedBtnLayoutParams = (ViewGroup.MarginLayoutParams)(findViewById(R.id.nested_list)).getLayoutParams();
        nestedBtnLayoutParams.rightMargin = dpToPx(52, getResources());
    }

    public final void showCreateListButton() {
        // Does nothing while the panel is GONE, so this depends on showInstantRetentionDialog
        // having made the panel visible.
        if(((LinearLayout) findViewById(R.id.instant_ret_dialog)).getVisibility() == View.GONE) return;
        ImageButton listBtn = findViewById(R.id.create_list_onleft);
        listBtn.setVisibility(View.VISIBLE);
    }

    public final void showNestedListButton() {
        if(((LinearLayout) findViewById(R.id.instant_ret_dialog)).getVisibility() == View.GONE) return;
        if (viewModel.isPendingAction()) return;
        ImageButton subListBtn = findViewById(R.id.nested_list);
        subListBtn.setVisibility(View.VISIBLE);
    }

    public final void hideCreateListButton() {
        ImageButton listBtn = findViewById(R.id.create_list_onleft);
        listBtn.setVisibility(View.GONE);
    }

    public final void showEditGroupButton() {
        if (showDeletedNotes) return; //different button is used in recovery mode
        ImageButton editGroupMenuBtn = findViewById(R.id.edit_group_menu);
        editGroupMenuBtn.setVisibility(View.VISIBLE);
        ImageButton selectionBtn = findViewById(R.id.menu_filter_n);
        selectionBtn.setVisibility(View.GONE);
    }

    public boolean isBigRetentionVisible() {
        LinearLayout ll = findViewById(R.id.big_retention_dialog);
        return ll.getVisibility() != View.GONE;
    }

    /**
     * true tints the alarm button in the primary color, false in gray.
     */
    public static void setAlarmModeTint(MainActivity activity, boolean set) {
        ImageButton alarmBtn = activity.findViewById(R.id.alarm_mode);
        int color;
        if (set) {color = activity.getResources().getColor(R.color.colorPrimary1);}
        else {color = activity.getResources().getColor(R.color.test_list_mode_gray);}
        alarmBtn.setImageTintList(ColorStateList.valueOf(color));
    }

    public boolean isInstantDialogVisible() {
        LinearLayout instantDialog = findViewById(R.id.instant_ret_dialog);

        return instantDialog.getVisibility() != View.GONE;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 4 dp at density 2.625 gives
     * 10.5 + 0.5 = 11 px.
     */
    public static int dpToPx(int dp, Resources resources) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5F);
    }

    /**
     * Advances the stored counter by 2 and returns it: 0 → 2, then 4, 6. addNoteFromInput gives
     * the title this id and its items id + 1, so the pairs never overlap. apply writes
     * asynchronously but updates the in-memory preferences at once.
     */
    public static long nextNoteGroupId(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(
                "TheFileName", Context.MODE_PRIVATE);
        long groupId = sharedPref.getLong("com.example.wipeitornote.NOTES_GROUP_ID_LONG",0) + 2;
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putLong("com.example.wipeitornote.NOTES_GROUP_ID_LONG", groupId);
        edit.apply();
        return groupId;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * The typed text filters the list. Back clears it again (onBackPressed).
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // A search started in a group keeps it open: Back clears the search first and returns to
        // the group (restoreFilterMode); an emptied search goes back the same way
        if (!newText.isEmpty() && !viewModel.hasSearchText()) {
            groupOpen = viewModel.isPendingAction();
            lastGroupId = groupOpen ? viewModel.searchState.getValue().endTime : 0L;
        } else if (newText.isEmpty() && viewModel.hasSearchText()) {
            restoreFilterMode();
        }
        // The text is passed on every change, including when it is emptied.
        viewModel.setSearchText(newText);
        return true;
    }

    /**
     * Shows a short toast 78 dp below the top of the screen.
     */
    public void showTopToast(Context context, String message) {
        Toast toast= Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, dpToPx(78, getResources()));
        // getView is touched only below API 30, because newer text toasts have no view to restyle.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            toast.getView().setBackgroundResource(R.color.colorPrimary1);
        }
        toast.show();
    }

    /**
     * Each tap saves the typed text with this retention in days, reminder id 0 and time 0, as a
     * NOTIFICATION-type note.
     */
    public final void setRetentionButton(ImageButton button, final long deadline) {
        EditText editText = findViewById(R.id.new_text2add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNoteFromInput(deadline, 0, 0, false);
            }});
    }

    /**
     * Each row closes the big dialog, drops focus from the input, and starts a camera note with
     * its retention.
     */
    public void setRetentionLayout(LinearLayout layout, final long deadline) {
        layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText editText = findViewById(R.id.new_text2add);
                        hideRetentionDialog();
                        editText.clearFocus();

                        openCameraNote(deadline);
                    }
                });
    }

    /**
     * In recovery mode, the recovery bar replaces the input, photo and microphone controls;
     * showDeletedNotes follows the flag.
     */
    public final void setRecoveryMode(boolean on) {
        int recModeShow;
        int recModeHide;
        showDeletedNotes = on;
        if (on) {
            recModeShow = View.VISIBLE;
            recModeHide = View.GONE;
        } else {
            recModeShow = View.GONE;
            recModeHide = View.VISIBLE;
        }
        ((LinearLayout) findViewById(R.id.rcovery_mode)).setVisibility(recModeShow);
        ((EditText) findViewById(R.id.new_text2add)).setVisibility(recModeHide);
        ((ImageButton) findViewById(R.id.take_image_note)).setVisibility(recModeHide);
        ((ImageButton) findViewById(R.id.record_voice)).setVisibility(recModeHide);
    }

    /**
     * Flips according to the show_deleted_notes preference, which it does not write itself. When
     * the preference is false, the filter is enabled, the offset is (1, 0) and the normal UI
     * returns. When it is true, the filter is disabled, the offset is (0, 0), the panels close and
     * the recovery UI shows. The color line returns only outside recovery and when the menu is on.
     */
    public final void toggleRecoveryMode() {
        boolean newStatus = !(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_deleted_notes", false));
        viewModel.resetSearchState();
        NoteSettings ns = viewModel.searchState.getValue();
        if (ns != null) {
            ns.enabled = newStatus;
            viewModel.searchState.setValue(ns);
        }

        notesAdapter.setHideDetails(false);
        if (newStatus){
            viewModel.setPendingOffset(1L, 0L);
        } else {
            viewModel.setPendingOffset(0L, 0L);
        }
        hideGroupButtons();
        if (newStatus) {
            setRecoveryMode(false);
            if (isCategoriesMenuShown() && !showDeletedNotes) {
                showColorsLine();
                return;
            }
        } else {
            hideRetentionDialog();
            hideInstantDialog();
            setRecoveryMode(true);
            if (isCategoriesMenuShown() && !showDeletedNotes) {
                showColorsLine();
                return;
            }
        }
        hideColorsLine();
    }

    /**
     * The icon reflects the adapter lock: open when clicks are not ignored, closed when they are.
     */
    public final void updateLockIcon(TextView lockButton) {
        Drawable icon;
        if (!notesAdapter.ignoreClicks) {
            icon = getDrawable(R.drawable.ic_baseline_lock_open_24);
        } else {
            icon = getDrawable(R.drawable.ic_baseline_lock_24);
        }
        lockButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public void onBillingServiceError() {
        // The purchase is confirmed: remembered as in Settings, so the ads stay off after a restart.
        SettingsActivity.SettingsFragment.setAdsRemoved(true, this);
    }

    /**
     * Background task that schedules a reminder again for each row with a nonzero genericLong1
     * (notificationId), using its reminderTime, id, title and alarm type. noteDao and context must
     * be set before execute().
     */
    public static class BootReminderResetTask extends AsyncTask<Void, Void, String> {
        public NoteDao noteDao;
        public Context context;

        @Override
        protected String doInBackground(Void... voids) {
            NoteDaoImpl dao = (NoteDaoImpl) noteDao;
            // Uses the same column-to-field mapping as handleNoteById, but reads every matching
            // row instead of the first.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE genericLong1 != 0 ", 0);
            dao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.database, query, false, null);
            ArrayList<Note> notes;
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int noteTxtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
                int rotationArrayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
                int genericString1Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
                int path2ImageSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
                int deletedImageSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
                int genericString2Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
                int genericString3Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
                int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
                int dateToDeleteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
                int isDeletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
                int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                int starIndex = CursorUtil.getColumnIndexOrThrow(cursor, "star");
                int groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group");
                int headerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "header");
                int genericLong1Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
                int genericLong2Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
                // Sized from the row count; each row becomes one Note.
                notes = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Note note = new Note();
                    note.revision = cursor.getLong(idIndex);
                    note.title = cursor.getString(noteTxtIndex);
                    note.subtitle = cursor.getString(rotationArrayIndex);
                    note.footer = cursor.getString(genericString1Index);
                    note.imagePaths = cursor.getString(path2ImageSIndex);
                    note.removedPaths = cursor.getString(deletedImageSIndex);
                    note.type = cursor.getString(genericString2Index);
                    note.category = cursor.getString(genericString3Index);
                    note.createdAt = cursor.getLong(dateTakenIndex);
                    note.deadline = cursor.getLong(dateToDeleteIndex);
                    note.active = cursor.getLong(isDeletedIndex);
                    note.group = cursor.getLong(colorIndex);
                    note.statusCode = cursor.getLong(starIndex);
                    note.cycle = cursor.getLong(groupIndex);
                    note.sortOrder = cursor.getLong(headerIndex);
                    note.notificationId = cursor.getLong(genericLong1Index);
                    note.reminderTime = cursor.getLong(genericLong2Index);
                    notes.add(note);
                }
            } finally {
                cursor.close();
                query.release();
            }
            for(int i=0; i < notes.size(); i++){
                Note note = notes.get(i);
                // The id is narrowed to int for scheduling; onSave issues these ids from an int
                // counter.
                int relatedNoteID = (int) note.notificationId;
                long iniTime = note.reminderTime;
                String text = note.title;
                NoteDialogUtils.scheduleReminder(context, AlarmReceiver.class, iniTime, relatedNoteID, text, note.isAlarm());
                String debug = "reminder reset on boot:" + text;
                DebugLog.log();
            }
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            return "Executed";
        }
    }

    /**
     * Background sweep over the notes that getAllNotes returns. It fills a missing removedPaths,
     * deletes empty notes, and revives expired inactive notes for 30 more days. It then saves the
     * notes still alive and deletes the rest together with their images. viewModel must be set
     * before execute().
     */
    public static class SaveNotesTask extends AsyncTask<Void, Void, String> {
        public NotesViewModel viewModel;
        public File notesFile;

        @Override
        protected String doInBackground(Void...Nulls ){
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            NotesViewModel model = viewModel;
            List<Note> notes = ((NoteDaoImpl) model.noteDao).getAllNotes();
            for(int i = 0; i < notes.size(); i++){
                try {
                    Note note = notes.get(i);
                    // A null deleted-paths value is stored as "", so the later equals checks have
                    // a string to compare.
                    if (note.getDeletedPaths() == null) {
                        note.removedPaths = "";
                        ((NoteDaoImpl) model.noteDao).updateNote(note);
                    }

                    // A note is empty when its title is blank, it has no images and it has no
                    // scheduled notification; it is removed together with any images it had marked
                    // as removed.
                    boolean isMustBeDeleted = note.title.trim().isEmpty() && note.imagePaths.isEmpty() && !note.isNotificationScheduled();
                    if (isMustBeDeleted) {
                        if (!note.getDeletedPaths().equals("")) {
                            model.deleteUnusedImages(note, note.parsePaths(note.removedPaths));
                        }
                        ((NoteDaoImpl) model.noteDao).deleteNote(note);
                    } else {
                        // An expired inactive note is revived and, unless it never expires, gets
                        // 30 more days: a deadline 2 days past now ends up 28 days ahead.
                        if (note.getRemainingDays() < 0L && !note.isActive()) {
                            note.setActive(true);
                            long RESTORE_DAYS = 30;
                            if (note.deadline != Long.MAX_VALUE) {
                                long RESTORE_TIME = TimeUnit.DAYS.toMillis(RESTORE_DAYS);
                                note.deadline += RESTORE_TIME;
                            }
                        }

                        // Notes with days left, or still inactive, get their removed images
                        // deleted and are saved through the view model's executor. The rest lose
                        // their images, their removed images and their row.
                        if (note.getRemainingDays() > 0L || !note.isActive()) {
                            if (!note.getDeletedPaths().equals("")) {
                                model.deleteUnusedImages(note, note.parsePaths(note.removedPaths));
                                note.removedPaths = "";
                            }
                            // Saved on a separate thread
                            model.executor.execute(new NoteRestoreTask(model, note));
                        } else {
                            model.deleteUnusedImages(note, note.getImagePaths());
                            model.deleteUnusedImages(note, note.parsePaths(note.removedPaths));
                            ((NoteDaoImpl) model.noteDao).deleteNote(note);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one note is printed, and the sweep continues with the next
                    // note.
                    e.printStackTrace();
                }
            }
            return "Executed";
        }
    }

    /**
     * Turns a single tap seen by the done button's gesture detector into a click, so
     * NoteClickListener runs.
     */
    public class TextDoneTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            findViewById(R.id.take_instant_text_done).performClick();
            return true;
        }
    }

    /**
     * Turns a single tap on the photo button into a click, so RetentionToggleClickListener runs.
     */
    public class ImageTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            findViewById(R.id.take_image_note).performClick();
            return true;
        }
    }
}
