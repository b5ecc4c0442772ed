/*
 * Checks CategoriesWizard, the screen that edits each colour category's colour, name, on/off
 * state, retention days, and chip margin and size. Values are stored in the default
 * SharedPreferences and read back with SettingsActivity's helpers. The second test also follows a
 * colour change into a stored note and into MainActivity's colour line. AppState.reset after each
 * test closes the database.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.data.notes.Note;
import app.data.notes.NoteDao;

@RunWith(RobolectricTestRunner.class)
public class CategoriesWizardTest {

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    @Test
    public void okInThePickerWithoutAChoiceKeepsTheCategoryColour() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Category 1 is stored with the note_color2 colour; pressing OK in the picker without
        // choosing a colour must keep it.
        int green = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.note_color2);
        prefs.edit().putInt("color1_value", green).commit();
        CategoriesWizard wizard = Robolectric.buildActivity(CategoriesWizard.class).setup().get();
        // Tapping category 1's colour box opens the picker dialog.
        wizard.findViewById(R.id.category_1).findViewById(R.id.color_box).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(green, prefs.getInt("color1_value", 0));
    }

    @Test
    public void duplicateColourIsRefusedAndTheChangesAreSavedOnDone() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        int green = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.note_color2);
        // Giving category 1 the note_color2 colour makes it clash with category 2.
        prefs.edit().putInt("color1_value", green).commit();
        NoteDao dao = NotesDatabase.getDatabase(RuntimeEnvironment.getApplication()).getNoteDao();
        Note note = new Note();
        note.title = "green note";
        // The note is in the green group, so the test can see it follow when category 1's colour
        // changes.
        note.group = green;
        dao.insertNote(note);

        CategoriesWizard wizard = Robolectric.buildActivity(CategoriesWizard.class).setup().get();
        wizard.findViewById(R.id.category_1).findViewById(R.id.color_box).performClick();
        // Kept so that a swatch can be chosen in it after the warning.
        Dialog picker = ShadowDialog.getLatestDialog();

        // categories 1 and 2 share a colour: Done shows the warning and the wizard stays
        wizard.cat_wizard_done_pressed(null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(wizard.isFinishing());

        // a new colour for category 1, a new name, category 2 disabled, retention 3 days
        picker.getWindow().getDecorView().findViewWithTag("#ff7979").performClick();
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) wizard.findViewById(R.id.category_1).findViewById(R.id.cw_text_view2)).setText("Home");
        ((CheckBox) wizard.findViewById(R.id.category_2).findViewById(R.id.cw_checkBox2)).setChecked(false);
        // Retention is picked from a dialog, whose ll_3d row sets 3 days.
        wizard.findViewById(R.id.category_1).findViewById(R.id.cw_textViewRetention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_3d).performClick();
        // The chip's label follows the typed name before Done is pressed.
        assertEquals("Home", ((TextView) wizard.findViewById(R.id.color1)).getText().toString());
        // the margin and size seek bars, moved as a finger would, set the chips
        ReflectionHelpers.callInstanceMethod(wizard.findViewById(R.id.seekBarWizard), "setProgressInternal",
                ClassParameter.from(int.class, 12), ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        // Called by reflection with fromUser true and animate false, as a drag would report; 12
        // and 90 become the chip's left margin and minimum width.
        ReflectionHelpers.callInstanceMethod(wizard.findViewById(R.id.seekBarWizardSize), "setProgressInternal",
                ClassParameter.from(int.class, 90), ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        TextView chip = wizard.findViewById(R.id.color1);
        assertEquals(12, ((ViewGroup.MarginLayoutParams) chip.getLayoutParams()).leftMargin);
        assertEquals(90, chip.getMinWidth());

        // With the clash gone, Done saves the changes and finishes the wizard.
        wizard.cat_wizard_done_pressed(null);
        assertTrue(wizard.isFinishing());
        // The swatch tagged "#ff7979" is saved as the int 0xFFFF7979.
        assertEquals(0xFFFF7979, prefs.getInt("color1_value", 0));
        assertEquals("Home", SettingsActivity.getCategoryTitle(wizard, R.color.note_color1));
        assertFalse(SettingsActivity.isColorEnabled(wizard, R.color.note_color2));
        // Retention is now looked up under the new colour.
        assertEquals(3, SettingsActivity.getRetentionDays(0xFFFF7979, wizard));

        // notes of the changed colour follow it (on the view model's executor)
        long expected = 0xFFFF7979;
        // 0xFFFF7979 is an int literal, so expected holds its sign-extended negative long value,
        // the same widening that note.group = green applied.
        long colour = 0;
        // Polls up to 100 × 20 ms for the note's group to change.
        for (int i = 0; i < 100 && colour != expected; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            colour = dao.getAllNotes().get(0).group;
        }
        assertEquals(expected, colour);

        // the main screen's colour line follows
        Robolectric.setupContentProvider(PicassoProvider.class);
        // With Picasso's provider started just before, the main screen shows the new name, hides
        // the disabled category 2 and keeps the width of 90.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", ((TextView) main.findViewById(R.id.color1)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.color2).getVisibility());
        assertEquals(90, ((TextView) main.findViewById(R.id.color1)).getMinWidth());
    }
}
