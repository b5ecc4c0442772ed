/*
 * Robolectric tests that drive MainActivity's main-screen jobs as a user would: the input panel,
 * list and nested modes, the list wizard, colour filters, menu toggles, search, voice input, Back
 * handling, and the cleanup run on destroy. The activity starts normally, so its first-run welcome
 * note is in the database and is shown whenever the filter allows. Helpers read notes straight
 * from the Room DAO and poll the adapter until the expected titles appear. Settings are checked in
 * the default preferences; screen state is checked in the "TheFileName" preferences under keys
 * prefixed "com.example.wipeitornote.".
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.db.NotesDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.data.notes.Note;
import app.ui.NotesViewModel;

/** The main screen's jobs driven as a user would, from the started MainActivity: what the list and the database show. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private ActivityController<MainActivity> main;
    /**
     * Always main.get(); it is reassigned after recreation or a rebuild, since those produce a new
     * activity.
     */
    private MainActivity a;
    private EditText input;
    private String welcome;

    @Before
    public void startMainScreen() throws Exception {
        AppState.reset();
        // Picasso (thumbnails) takes its context from its provider, which Robolectric starts only on request
        Robolectric.setupContentProvider(PicassoProvider.class);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        a = main.get();
        input = a.findViewById(R.id.new_text2add);
        welcome = a.getString(R.string.first_note);
    }

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Every stored note, trashed ones included, so counts here include the trash.
     */
    private List<Note> stored() { return NotesDatabase.getDatabase(a).getNoteDao().getAllNotes(); }
    private Note stored(String text) {
        for (Note note : stored()) if (note.title.equals(text)) return note;
        // Unlike a null return, this fails the test at once, naming the missing title.
        throw new AssertionError("no note " + text);
    }
    private static Note note(String title, long cycle, long deadline) {
        Note note = new Note();
        note.title = title;
        note.cycle = cycle;
        note.deadline = deadline;
        return note;
    }
    /**
     * Inserts bypass the UI; the list picks them up on its own later, so tests wait with rows().
     */
    private void insert(Note... notes) { for (Note note : notes) NotesDatabase.getDatabase(a).getNoteDao().insertNote(note); }
    private void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); }
    /** Waits until the list shows these notes, top to bottom (Room delivers from its own thread); the top one is on screen. */
    private void rows(String... expected) throws InterruptedException {
        List<String> shown = null;
        for (int i = 0; i < 100; i++) {
            idle();
            shown = new ArrayList<>();
            if (a.notesAdapter.notes != null) for (Note note : a.notesAdapter.notes) shown.add(note.title);
            RecyclerView list = a.findViewById(R.id.recyclerview);
            if (shown.equals(Arrays.asList(expected)) && (expected.length == 0 || expected[0].contentEquals(
                    ((TextView) list.getChildAt(0).findViewById(R.id.ridNoteText)).getText()))) return;
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(expected), shown);
    }
    private void click(int id) { a.findViewById(id).performClick(); idle(); }
    private void done() { click(R.id.take_instant_text_done); }
    private static void touch(View view, int action) {
        // The event is placed at (5, 5) inside the view, with a down time 50 ms in the past. DOWN
        // and UP are sent as separate events to the same view.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis() - 50, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }
    private AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
    /**
     * Types the lines, opens the wizard with the magic button, fills its title and takes the
     * nested-list choice.
     */
    private void nestedListFromTheWizard(String lines, String title) {
        input.setText(lines);
        click(R.id.magic_button);
        ((EditText) dialog().findViewById(R.id.list_wizard_nested_title)).setText(title);
        dialog().findViewById(R.id.list_wizard_nested_note_note).performClick();
    }
    private static void assertDays(long days, Note note) {
        long expected = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days);
        // Allows one minute between the expected and stored deadline. The message shows the title
        // and the stored value.
        assertTrue(note.title + " " + note.deadline, Math.abs(note.deadline - expected) < TimeUnit.MINUTES.toMillis(1));
    }
    private SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(a); }
    private boolean mainPref(String key) {
        // Defaults to true, so a false result means the key was written false.
        return a.getSharedPreferences("TheFileName", Context.MODE_PRIVATE).getBoolean("com.example.wipeitornote." + key, true);
    }

    @Test
    public void inputPanelFollowsClickFocusAndTypingAndTheTapGestureSavesWithTheColoursRetention() throws Exception {
        View panel = a.findViewById(R.id.instant_ret_dialog);
        input.performClick();
        // A click on the input shows the panel and the list, nested and alarm buttons. Typing
        // hides the voice button. Emptying the input makes the panel invisible and shows the
        // camera button. Back hides the panel; focusing the input again shows it.
        for (int id : new int[] {R.id.instant_ret_dialog, R.id.create_list_onleft, R.id.nested_list, R.id.alarm_mode}) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        input.setText("T");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.record_voice).getVisibility());
        input.setText("");
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.take_image_note).getVisibility());
        input.setText("T");
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        input.clearFocus();
        input.requestFocus();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // colour 1 keeps its notes two weeks: the indicator shows it and the tap on "done" uses it
        prefs().edit().putString("color1_retention", "After 2 weeks").commit();
        click(R.id.color1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.retention_indicator).getVisibility());
        input.setText("Tea");
        // The done button is pressed as a touch (DOWN then UP) rather than a click, and this saves
        // too.
        touch(a.findViewById(R.id.take_instant_text_done), MotionEvent.ACTION_DOWN);
        touch(a.findViewById(R.id.take_instant_text_done), MotionEvent.ACTION_UP);
        rows("Tea");
        assertEquals(a.getColor(R.color.note_color1), stored("Tea").group);
        // "After 2 weeks" for colour 1 gives Tea colour 1 and a 14-day deadline.
        assertDays(14, stored("Tea"));
        // an empty input only closes the panel
        input.performClick();
        done();
        assertEquals(View.GONE, panel.getVisibility());
        // Two notes: the welcome note and Tea.
        assertEquals(2, stored().size());
    }

    @Test
    public void perNoteRetentionButtonsSaveWithTheirDeadline() throws Exception {
        // colour 3 asks for the retention of each note: "done" alone adds nothing
        click(R.id.color3);
        // Colour 3 has no retention setting here, so no indicator shows and "done" saves nothing.
        // The one stored note is the welcome note.
        assertEquals(View.GONE, a.findViewById(R.id.retention_indicator).getVisibility());
        input.performClick();
        input.setText("Nothing");
        done();
        assertEquals(1, stored().size());
        int[] buttons = {R.id.text_note_done_inf, R.id.text_note_done_3m, R.id.text_note_done_2w, R.id.text_note_done_3d};
        // days[i] is the expected deadline for buttons[i]. The first entry is never used as days,
        // because the unlimited button is checked against Long.MAX_VALUE directly.
        long[] days = {Long.MAX_VALUE, 90, 14, 3};
        for (int i = 0; i < buttons.length; i++) {
            input.performClick();
            assertEquals(View.VISIBLE, a.findViewById(buttons[i]).getVisibility());
            input.setText("Note " + i);
            click(buttons[i]);
            if (i == 0) assertEquals(Long.MAX_VALUE, stored("Note 0").deadline);
            else assertDays(days[i], stored("Note " + i));
        }
        // Newest first; the welcome note is absent because the list is filtered to colour 3.
        rows("Note 3", "Note 2", "Note 1", "Note 0");
    }

    @Test
    public void listModeAddsALineEachAndNestedModeAGroup() throws Exception {
        input.performClick();
        // List mode skips blank lines, so "Milk\n\nEggs\n" stores two notes, shown in line order
        // above the welcome note.
        click(R.id.create_list_onleft);
        input.setText("Milk\n\nEggs\n");
        done();
        rows("Milk", "Eggs", welcome);
        assertEquals(3, stored().size());
        input.performClick();
        click(R.id.nested_list);
        input.setText("Nails\nGlue");
        done();
        // Nested mode with no title only shows a toast and stores nothing.
        assertEquals(a.getString(R.string.enter_nested_note_title), ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored().size());
        ((EditText) a.findViewById(R.id.nested_title)).setText("Shop");
        done();
        long group = stored("Shop").cycle;
        // With a title, the group takes an even cycle of at least 2, and each line is stored in
        // group + 1.
        assertTrue(group >= 2 && group % 2 == 0);
        assertEquals(group + 1, stored("Nails").cycle);
        assertEquals(group + 1, stored("Glue").cycle);
        rows("Shop", "Milk", "Eggs", welcome);
    }

    @Test
    public void textThatLooksLikeAListOffersThreeWaysAndCanStopAsking() throws Exception {
        // check_input_for_being_a_list is on after first run, so multi-line text opens the wizard
        // instead of saving. The simple choice saves one note and closes it; the multi choice
        // saves one note per line.
        input.setText("Milk\nEggs\nBread");
        done();
        dialog().findViewById(R.id.list_wizard_simple_note).performClick();
        assertFalse(dialog().isShowing());
        input.setText("Tea\nCoffee\nCocoa");
        done();
        dialog().findViewById(R.id.list_wizard_multi_note_note).performClick();
        input.setText("Nails\nGlue\nTape");
        done();
        AlertDialog wizard = dialog();
        wizard.findViewById(R.id.list_wizard_nested_note_note).performClick();
        // The nested choice without a title shows a toast and leaves the wizard open.
        assertEquals(a.getString(R.string.enter_nested_note_title), ShadowToast.getTextOfLatestToast());
        assertTrue(wizard.isShowing());
        ((EditText) wizard.findViewById(R.id.list_wizard_nested_title)).setText("Tools");
        ((CheckBox) wizard.findViewById(R.id.list_wizard_dont_show_cb)).setChecked(true);
        wizard.findViewById(R.id.list_wizard_nested_note_note).performClick();
        assertEquals(stored("Tools").cycle + 1, stored("Tape").cycle);
        // Ticking don't-show and saving the nested list turns the list check off in settings.
        assertFalse(prefs().getBoolean("check_input_for_being_a_list", true));
        // no longer asked: the lines become one note at once
        input.setText("A\nB\nC");
        done();
        // No new dialog opened: the latest dialog is still the old wizard.
        assertEquals(wizard, dialog());
        rows("A\nB\nC", "Tools", "Tea", "Coffee", "Cocoa", "Milk\nEggs\nBread", welcome);
    }

    @Test
    public void listWizardMakesANoteAListANestedListAndSharesAllNotes() throws Exception {
        click(R.id.magic_button);
        dialog().findViewById(R.id.list_wizard_simple_note).performClick();
        // With an empty input, the simple choice leaves the wizard open.
        assertTrue("empty input: the wizard stays open", dialog().isShowing());
        input.setText("Tea");
        dialog().findViewById(R.id.list_wizard_simple_note).performClick();
        assertFalse(dialog().isShowing());
        input.setText("Cups\nPlates");
        click(R.id.magic_button);
        dialog().findViewById(R.id.list_wizard_multi_note_note).performClick();
        nestedListFromTheWizard("Forks\nKnives", "Kitchen");
        assertEquals(stored("Kitchen").cycle + 1, stored("Knives").cycle);
        rows("Kitchen", "Cups", "Plates", "Tea", welcome);
        click(R.id.magic_button);
        dialog().findViewById(R.id.share_all_notes_text).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND. Its text includes group
        // titles, their items, plain notes and the signature string.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[] {"Kitchen", "Forks", "Cups", "Tea", a.getString(R.string.created_with_wipeitornote)}) assertTrue(text, text.contains(part));
    }

    @Test
    public void colourDotsPickAndFilterAndTheLineCanBeHidden() throws Exception {
        click(R.id.color1);
        input.setText("Red");
        done();
        // While colour 1 filters the list, only Red shows. color_all shows every note and sets
        // noteColor to colour 5.
        rows("Red");
        assertEquals(a.getColor(R.color.note_color1), stored("Red").group);
        click(R.id.color_all);
        rows("Red", welcome);
        assertEquals(a.getColor(R.color.note_color5), a.noteColor);
        click(R.id.menu_filter_n);
        // The filter menu button hides or shows the colour line and stores that in
        // show_categories_menu.
        assertEquals(View.GONE, a.findViewById(R.id.colors_line_main_3).getVisibility());
        assertFalse(prefs().getBoolean("show_categories_menu", true));
        click(R.id.menu_filter_n);
        assertEquals(View.VISIBLE, a.findViewById(R.id.colors_line_main_3).getVisibility());
        assertTrue(prefs().getBoolean("show_categories_menu", false));
    }

    @Test
    public void menuTogglesDatesAndCheckedOrderAndSettingsRecreatesTheScreen() throws Exception {
        rows(welcome);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The tabs button hides the date line on rows and stores false; a second tap shows it
        // again.
        click(R.id.menu_tabs_n);
        assertEquals(a.getString(R.string.tabs_not_shown), ShadowToast.getTextOfLatestToast());
        assertFalse(mainPref("SHARED_PREF_MAIN_TABS_STATE"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.dates_line).getVisibility());
        click(R.id.menu_tabs_n);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dates_line).getVisibility());
        // a checked note newer than the welcome note goes below it while checked-at-bottom is on
        Note checked = note("Checked", 0, Long.MAX_VALUE);
        checked.setStatus(Note.Status.DONE_CHECKED);
        insert(checked);
        rows(welcome, "Checked");
        // Turning checked-at-bottom off lets the newer Checked note list above the welcome note.
        click(R.id.menu_sort);
        assertFalse(prefs().getBoolean("checked_at_bottom", true));
        assertEquals(a.getString(R.string.settings_checked_at_bottom_off), ShadowToast.getTextOfLatestToast());
        rows("Checked", welcome);
        click(R.id.menu_lines_n);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Returning RESULT_OK from settings recreates the screen, so the controller holds a new
        // activity.
        shadowOf(a).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        idle();
        assertNotSame(a, main.get());
    }

    @Test
    public void searchFiltersAllGroupsAndBackClearsIt() throws Exception {
        // Apple pie has cycle 3, an item of some group, so the main list hides it. The search
        // still finds it.
        insert(note("Apple", 0, Long.MAX_VALUE), note("Banana", 0, Long.MAX_VALUE), note("Apple pie", 3, Long.MAX_VALUE));
        rows("Banana", "Apple", welcome);
        SearchView search = a.findViewById(R.id.serch_view_n);
        search.setIconified(false);
        search.setQuery("Apple", false);
        rows("Apple", "Apple pie");
        // emptied by hand, the search goes back to the main list; Back clears a search too
        search.setQuery("", false);
        rows("Banana", "Apple", welcome);
        search.setQuery("Apple", false);
        rows("Apple", "Apple pie");
        a.onBackPressed();
        rows("Banana", "Apple", welcome);
        assertTrue(search.isIconified());
        assertEquals("", a.viewModel.searchState.getValue().title);
    }

    @Test
    public void withoutARecogniserTheVoicePopupLinksToSettingsAndCanStopShowing() {
        // No recognition service is registered, so tapping the voice button shows the popup. Its
        // link opens the voice input settings.
        click(R.id.record_voice);
        AlertDialog popup = dialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.link_text_view).performClick();
        assertEquals("android.settings.VOICE_INPUT_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        ((CheckBox) popup.findViewById(R.id.dont_show_cb)).setChecked(true);
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(popup.isShowing());
        // Don't-show plus OK stores false. The next tap opens no new popup, so the latest dialog
        // is still the old one.
        assertFalse(mainPref("SHARED_PREF_MAIN_VOICE_STATE"));
        click(R.id.record_voice);
        assertEquals(popup, dialog());
    }

    @Test
    public void withARecogniserPressListensAndTheResultFillsTheInput() {
        // A recognition service is registered and RECORD_AUDIO granted, then a second MainActivity
        // is built; the test drives that one.
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(a.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(a.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity voice = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText voiceInput = voice.findViewById(R.id.new_text2add);
        voiceInput.setText("Buy");
        touch(voice.findViewById(R.id.record_voice), MotionEvent.ACTION_DOWN);
        // Pressing the voice button shows the speak hint and the panel and starts the recogniser.
        // The result "milk" is appended to "Buy" with a space.
        assertEquals(voice.getString(R.string.you_may_speak), voiceInput.getHint().toString());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.instant_ret_dialog).getVisibility());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertTrue(shadowOf(recognizer).getLastRecognizerIntent() != null);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("milk")));
        shadowOf(recognizer).triggerOnResults(results);
        touch(voice.findViewById(R.id.record_voice), MotionEvent.ACTION_UP);
        assertEquals("Buy milk", voiceInput.getText().toString());
    }

    @Test
    public void backClosesThePanelTheSearchAndTheGroupThenExitsOnTheSecondPress() throws Exception {
        nestedListFromTheWizard("Forks\nKnives", "Kitchen");
        input.setText("");
        rows("Kitchen", welcome);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The first row is Kitchen, so this tap opens its group.
        list.getChildAt(0).findViewById(R.id.rid_wholeRL).performClick();
        rows("Kitchen", "Forks", "Knives");
        input.performClick();
        // With the panel open inside the group, the first Back only closes the panel.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.instant_ret_dialog).getVisibility());
        // a search inside the group: Back clears it and stays in the group, the next Back leaves
        SearchView search = a.findViewById(R.id.serch_view_n);
        search.setIconified(false);
        search.setQuery("Kni", false);
        rows("Knives");
        a.onBackPressed();
        rows("Kitchen", "Forks", "Knives");
        a.onBackPressed();
        rows("Kitchen", welcome);
        // an emptied input leaves the panel invisible, with its nested-list button: the first Back closes them
        input.performClick();
        input.setText("x");
        input.setText("");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.instant_ret_dialog).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.nested_list).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        // With nothing left to close, the first such Back only shows the exit toast; the next one
        // finishes.
        a.onBackPressed();
        assertEquals(a.getString(R.string.click_back_again_2_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstRunSetsDefaultsAndTheWelcomeNoteOnce() throws Exception {
        // First run turns the list check on and stores the welcome note with a 3-day deadline.
        rows(welcome);
        assertTrue(prefs().getBoolean("check_input_for_being_a_list", false));
        assertDays(3, stored(welcome));
        prefs().edit().putBoolean("check_input_for_being_a_list", false).commit();
        // The rebuilt activity keeps the one welcome note and leaves the pref false, so first-run
        // work is not repeated.
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        a = main.get();
        rows(welcome);
        assertEquals(1, stored().size());
        assertFalse(prefs().getBoolean("check_input_for_being_a_list", true));
    }

    @Test
    public void filterAndLockSurviveRecreationAndPauseClosesTheWizard() throws Exception {
        click(R.id.color1);
        click(R.id.lock_group);
        main.recreate();
        a = main.get();
        // After recreation the colour 1 filter is still noteColor and the search state's sortMode.
        // The lock still makes the adapter ignore clicks.
        assertEquals(a.getColor(R.color.note_color1), a.noteColor);
        assertEquals(a.noteColor, a.viewModel.searchState.getValue().sortMode);
        assertTrue(a.notesAdapter.ignoreClicks);
        // Empty because the colour 1 filter hides the welcome note.
        rows();
        click(R.id.magic_button);
        assertTrue(dialog().isShowing());
        // Pausing dismisses the open wizard.
        main.pause();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void destroyDeletesEmptyNotesTrashesExpiredOnesAndPurgesOldTrash() throws Exception {
        File removed = new File(NotesViewModel.getPicturesDir(a), "removed.jpg");
        removed.getParentFile().mkdirs();
        assertTrue(removed.createNewFile());
        // Five notes in all: the welcome note, an empty note, Expired (deadline two days ago), Old
        // trash (trashed, deadline a day ago) and Sharer. On destroy the empty note and Old trash
        // are removed, so three remain.
        long now = System.currentTimeMillis(), day = TimeUnit.DAYS.toMillis(1);
        // a removed image another note still shows is kept, and the ones after it still go
        File shared = new File(NotesViewModel.getPicturesDir(a), "shared.jpg");
        assertTrue(shared.createNewFile());
        Note sharer = note("Sharer", 0, Long.MAX_VALUE);
        sharer.imagePaths = shared.getAbsolutePath() + ";";
        Note expired = note("Expired", 0, now - 2 * day);
        expired.removedPaths = shared.getAbsolutePath() + ";" + removed.getAbsolutePath() + ";";
        Note oldTrash = note("Old trash", 0, now - day);
        oldTrash.setActive(true);
        insert(new Note(), expired, oldTrash, sharer);
        main.pause().stop().destroy();
        // Polls up to about 2 s until three notes remain and Expired's removedPaths has been
        // emptied.
        for (int i = 0; i < 100 && (stored().size() != 3 || stored("Expired").removedPaths.length() > 0); i++) Thread.sleep(20);
        assertEquals(3, stored().size());
        assertTrue(stored("Expired").isActive());
        // Expired is trashed with a 30-day deadline counted from its own deadline: now - 2 days +
        // 30 days = 28 days from now.
        assertDays(28, stored("Expired"));
        assertFalse(removed.exists());
        // removed.jpg is deleted, but shared.jpg stays because Sharer still lists it. The welcome
        // note, with its 3-day deadline, is not trashed.
        assertTrue(shared.exists());
        assertFalse(stored(welcome).isActive());
    }
}
