/*
 * Lets the user edit ten note categories. Each category is a row with a name field, an enabled
 * checkbox, a retention label and a color box, and each row is mirrored into a preview chip.
 * onCreate fills the rows from shared preferences, styles the chips, and binds the text, checkbox,
 * retention and color-picker listeners. Retention choices come back through onRetentionSelected,
 * and color choices are written to preferences at once. On done or back, applyChanges saves the
 * rows and refuses to close while two enabled categories share a color. Otherwise it can move
 * notes stored under a category's old color, kept in previousColors, to its new color.
 */
package com.zaldalin.wipeitornote

import android.app.AlertDialog
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog
import com.github.dhaval2404.colorpicker.listener.ColorListener
import com.github.dhaval2404.colorpicker.model.ColorShape
import com.github.dhaval2404.colorpicker.model.ColorSwatch
import com.github.dhaval2404.colorpicker.util.ColorUtil
import androidx.preference.PreferenceManager
import app.util.NoteDialogUtils
import app.ui.ColorBSizeSeekListener
import app.ui.ColorHMarginSeekListener
import app.ui.NoteRestoreTask
import app.ui.NotesViewModel
import app.ui.RetentionController
import app.data.notes.NoteDaoImpl
import app.data.notes.Note
import debug.DebugLog
import java.util.Arrays

/**
 * Acts as the RetentionCallback passed to RetentionController in bindRetentionClick, so a chosen
 * retention period comes back to onRetentionSelected on this same instance.
 */
class CategoriesWizard : AppCompatActivity(), RetentionController.RetentionCallback {

    /**
     * Layout id of the category row whose retention label was last tapped. bindRetentionClick's
     * listener sets it before opening the dialog, and onRetentionSelected reads it to find the row
     * to relabel, so the callback relies on a label tap having set it first.
     */
    var retentionTargetId = 0

    /**
     * Turns a day count into one of the retention texts and shows it in the target row. Nothing is
     * written to preferences here; saveRetention later maps the shown text back to a stored value.
     */
    override fun onRetentionSelected(days: Long) {
        val retentionDays = days.toInt()
        val mainActivityRetentions: Array<String> = resources.getStringArray(R.array.category_retention_array_text)

        // Only the exact counts -99, 3, 14 and 90 pick indices 0 to 3. Any other count, for
        // example 30, falls to index 4, so the text array needs at least five entries.
        val selectedRetentionText = when {
            retentionDays == -99 -> mainActivityRetentions[0]
            retentionDays == 3 -> mainActivityRetentions[1]
            retentionDays == 14 -> mainActivityRetentions[2]
            retentionDays == 90 -> mainActivityRetentions[3]
            else -> mainActivityRetentions[4]
        }

        // Finds the row first and then its label, because every row reuses the same
        // cw_textViewRetention id.
        val textView = findViewById<LinearLayout>(retentionTargetId).findViewById<TextView>(R.id.cw_textViewRetention)
        textView.text = selectedRetentionText
    }

    // Stores previous colors in array and compare with these colors if changed listener is turned on.
    // And move all the notes to new categories according to these changes.
    var previousColors: ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.categories_wizard_activity)
        DebugLog.log()

        // Stored titles, enabled flags and retention labels must be in the rows before the chips
        // are styled, because setupCategoryView copies each row's name field into its chip.
        loadCategoryValues()
        setupCategoryViews()

        // From here on, typing in a row's name field updates its chip; each row id is paired with
        // the chip id of the same number.
        bindNameWatcher(R.id.category_5, R.id.color5)
        bindNameWatcher(R.id.category_1, R.id.color1)
        bindNameWatcher(R.id.category_2, R.id.color2)
        bindNameWatcher(R.id.category_3, R.id.color3)
        bindNameWatcher(R.id.category_4, R.id.color4)
        bindNameWatcher(R.id.category_21, R.id.color21)
        bindNameWatcher(R.id.category_22, R.id.color22)
        bindNameWatcher(R.id.category_23, R.id.color23)
        bindNameWatcher(R.id.category_24, R.id.color24)
        bindNameWatcher(R.id.category_25, R.id.color25)

        // Matches each chip's visibility to the checkbox state just loaded; the listeners bound
        // below react only to later changes.
        updateColorVisibility(R.id.category_5, R.id.color5)
        updateColorVisibility(R.id.category_1, R.id.color1)
        updateColorVisibility(R.id.category_2, R.id.color2)
        updateColorVisibility(R.id.category_3, R.id.color3)
        updateColorVisibility(R.id.category_4, R.id.color4)
        updateColorVisibility(R.id.category_21, R.id.color21)
        updateColorVisibility(R.id.category_22, R.id.color22)
        updateColorVisibility(R.id.category_23, R.id.color23)
        updateColorVisibility(R.id.category_24, R.id.color24)
        updateColorVisibility(R.id.category_25, R.id.color25)

        // Category 5 cannot be switched off: its checkbox is locked checked here, it gets no
        // visibility listener, and saveAllCategories stores it as enabled through
        // resetCategoryChecked.
        val checkBoxForColorP5 = findViewById<LinearLayout>(R.id.category_5).findViewById<CheckBox>(R.id.cw_checkBox2)
        checkBoxForColorP5.isEnabled = false
        checkBoxForColorP5.isChecked = true

        bindCheckBoxVisibility(R.id.category_1, R.id.color1)
        bindCheckBoxVisibility(R.id.category_2, R.id.color2)
        bindCheckBoxVisibility(R.id.category_3, R.id.color3)
        bindCheckBoxVisibility(R.id.category_4, R.id.color4)
        bindCheckBoxVisibility(R.id.category_21, R.id.color21)
        bindCheckBoxVisibility(R.id.category_22, R.id.color22)
        bindCheckBoxVisibility(R.id.category_23, R.id.color23)
        bindCheckBoxVisibility(R.id.category_24, R.id.color24)
        bindCheckBoxVisibility(R.id.category_25, R.id.color25)

        // Every row's retention label opens the retention dialog; this activity is passed in and
        // cast back to CategoriesWizard inside the listener.
        bindRetentionClick(this, R.id.category_5)
        bindRetentionClick(this, R.id.category_1)
        bindRetentionClick(this, R.id.category_2)
        bindRetentionClick(this, R.id.category_3)
        bindRetentionClick(this, R.id.category_4)
        bindRetentionClick(this, R.id.category_21)
        bindRetentionClick(this, R.id.category_22)
        bindRetentionClick(this, R.id.category_23)
        bindRetentionClick(this, R.id.category_24)
        bindRetentionClick(this, R.id.category_25)

        // Paints every row's color box. The colors captured right after this form the baseline
        // applyChanges compares against; in a recreated activity, onRestoreInstanceState replaces
        // that capture with the saved one.
        refreshColorBoxes()

        //Save previous colors array to compare with new ones and change note colors on exit.
        previousColors = NoteDialogUtils.getCategoryColors(this)

        //margin seek bar
        val seekBarMargin = findViewById<SeekBar>(R.id.seekBarWizard)
        // Each seek bar gets its stored value before its listener is attached, so setting the
        // progress here is not reported to the listener.
        val marginProgressInit = NoteDialogUtils.getCategoryMargin(this)
        seekBarMargin.progress = marginProgressInit
        seekBarMargin.setOnSeekBarChangeListener(ColorHMarginSeekListener(this))

        //size seek bar
        val seekBarSize = findViewById<SeekBar>(R.id.seekBarWizardSize)
        val sizeProgressInit = NoteDialogUtils.getCategorySize(this)
        seekBarSize.progress = sizeProgressInit
        seekBarSize.setOnSeekBarChangeListener(ColorBSizeSeekListener(this))

        //category pickers
        bindColorPicker(R.id.category_1, R.color.note_color1)
        // Ties each row's color box to the color resource id whose stored value the picker
        // overwrites.
        bindColorPicker(R.id.category_2, R.color.note_color2)
        bindColorPicker(R.id.category_3, R.color.note_color3)
        bindColorPicker(R.id.category_4, R.color.note_color4)
        bindColorPicker(R.id.category_5, R.color.note_color5)
        bindColorPicker(R.id.category_21, R.color.note_color21)
        bindColorPicker(R.id.category_22, R.color.note_color22)
        bindColorPicker(R.id.category_23, R.color.note_color23)
        bindColorPicker(R.id.category_24, R.color.note_color24)
        bindColorPicker(R.id.category_25, R.color.note_color25)
    }

    /**
     * Fills one row from preferences: the title goes into the name field and the enabled flag into
     * the checkbox. When the name watcher is already bound, as on restore, setting the text also
     * updates the chip.
     */
    fun loadCategory(settingsActivity: Context, colorResId: Int, categoryLayoutId: Int) {
        val categoryLayout = findViewById<LinearLayout>(categoryLayoutId)
        categoryLayout.findViewById<EditText>(R.id.cw_text_view2)
            .setText(SettingsActivity.getCategoryTitle(settingsActivity, colorResId))
        val enabled = SettingsActivity.isColorEnabled(this, colorResId)
        categoryLayout.findViewById<CheckBox>(R.id.cw_checkBox2).isChecked = enabled
    }

    /**
     * Colors one row's box with what NoteDialogUtils.getColor yields for the category's resource
     * id. The picker listener runs this again through refreshColorBoxes after storing a new color.
     */
    fun setColorBoxBackground(categoryLayoutId: Int, colorValueResourceId: Int) {
        findViewById<LinearLayout>(categoryLayoutId).findViewById<TextView>(R.id.color_box)
            .setBackgroundColor(NoteDialogUtils.getColor(this, colorValueResourceId))
    }

    /**
     * Shows a row's stored retention as text. The stored string is matched against the value array
     * and the text at the same index is shown, the inverse of saveRetention.
     */
    fun refreshRetentionLabel(
        settingsActivity: Context,
        categoryColorResId: Int,
        categoryControlId: Int
    ) {
        val sp = PreferenceManager.getDefaultSharedPreferences(settingsActivity)
        val retentionKey = SettingsActivity.getRetentionKey(categoryColorResId)
        // This fallback applies to every key except the category 3 case below, and a stored value
        // always wins over either fallback.
        val defaultRetention = settingsActivity.resources.getString(R.string.category_retention_array_default)
        // The third category asks for the retention while it still has its default title
        val storedRetention = sp.getString(
            retentionKey,
            if (retentionKey == "color3_retention" &&
                SettingsActivity.getCategoryTitle(settingsActivity, R.color.note_color3) ==
                SettingsActivity.getDefaultCategoryName(settingsActivity, R.color.note_color3)
            ) settingsActivity.resources.getString(R.string.category_retention_array_ask) else defaultRetention
        )
        // The value and text arrays must stay index-aligned, value i with text i, and hold at
        // least five entries; saveRetention and onRetentionSelected rely on the same alignment.
        val retentionValues: List<String> =
            Arrays.asList(*settingsActivity.resources.getStringArray(R.array.category_retention_array))
        val retentionTexts: List<String> =
            Arrays.asList(*settingsActivity.resources.getStringArray(R.array.category_retention_array_text))
        // Picks the first of values 0 to 3 that equals the stored string, else 4. A stored value
        // equal to retentionValues[2] stops at 2, and any unlisted string shows text 4.
        var selectedRetention = 0
        if (storedRetention != retentionValues[0]) {
            selectedRetention = 1
            if (storedRetention != retentionValues[1]) {
                selectedRetention = 2
                if (storedRetention != retentionValues[2]) {
                    selectedRetention = 3
                    if (storedRetention != retentionValues[3]) {
                        selectedRetention = 4
                    }
                }
            }
        }
        findViewById<LinearLayout>(categoryControlId).findViewById<TextView>(R.id.cw_textViewRetention).text =
            retentionTexts[selectedRetention]
    }

    /**
     * Writes every row to preferences in three passes: names, enabled flags, then retentions.
     * applyChanges calls this first because its duplicate check reads enabled flags from
     * preferences, not from the checkboxes; onSaveInstanceState calls it so edits survive
     * recreation.
     */
    fun saveAllCategories() {
        saveCategoryName(this, R.id.category_5, R.color.note_color5)
        saveCategoryName(this, R.id.category_1, R.color.note_color1)
        saveCategoryName(this, R.id.category_2, R.color.note_color2)
        saveCategoryName(this, R.id.category_3, R.color.note_color3)
        saveCategoryName(this, R.id.category_4, R.color.note_color4)
        saveCategoryName(this, R.id.category_21, R.color.note_color21)
        saveCategoryName(this, R.id.category_22, R.color.note_color22)
        saveCategoryName(this, R.id.category_23, R.color.note_color23)
        saveCategoryName(this, R.id.category_24, R.color.note_color24)
        saveCategoryName(this, R.id.category_25, R.color.note_color25)

        // Category 5 is stored as enabled whatever its checkbox shows, matching the locked
        // checkbox set up in onCreate.
        resetCategoryChecked(R.color.note_color5)
        saveCategoryChecked(R.id.category_1, R.color.note_color1)
        saveCategoryChecked(R.id.category_2, R.color.note_color2)
        saveCategoryChecked(R.id.category_3, R.color.note_color3)
        saveCategoryChecked(R.id.category_4, R.color.note_color4)
        saveCategoryChecked(R.id.category_21, R.color.note_color21)
        saveCategoryChecked(R.id.category_22, R.color.note_color22)
        saveCategoryChecked(R.id.category_23, R.color.note_color23)
        saveCategoryChecked(R.id.category_24, R.color.note_color24)
        saveCategoryChecked(R.id.category_25, R.color.note_color25)

        saveRetention(this, R.id.category_5, R.color.note_color5)
        saveRetention(this, R.id.category_1, R.color.note_color1)
        saveRetention(this, R.id.category_2, R.color.note_color2)
        saveRetention(this, R.id.category_3, R.color.note_color3)
        saveRetention(this, R.id.category_4, R.color.note_color4)
        saveRetention(this, R.id.category_21, R.color.note_color21)
        saveRetention(this, R.id.category_22, R.color.note_color22)
        saveRetention(this, R.id.category_23, R.color.note_color23)
        saveRetention(this, R.id.category_24, R.color.note_color24)
        saveRetention(this, R.id.category_25, R.color.note_color25)
    }

    /**
     * Done button handler. The view argument is unused and the result of applyChanges is dropped;
     * on a duplicate the dialog appears and the screen stays open.
     */
    fun cat_wizard_done_pressed(view: View?) {
        applyChanges()
    }

    /**
     * Returns false and keeps the activity open when two enabled categories share a color.
     * Otherwise it may recolor notes, finishes the activity and returns true.
     */
    fun applyChanges(): Boolean {
        DebugLog.log()
        saveAllCategories()

        //Transfer note categories according to changes in category
        val availableNoteColorsList = NoteDialogUtils.getAvailableColorResIds()
        //To store colors of enabled categories.
        val enabledCategoriesColorArray = ArrayList<Int>()
        // Collects the color of each enabled category in the order of getAvailableColorResIds, so
        // disabled categories may share a color without blocking the exit.
        for (p in availableNoteColorsList.indices) {
            val colorValueResourceID = availableNoteColorsList[p]
            val colorValue = colorValueResourceID
            val displayItem = SettingsActivity.isColorEnabled(this, colorValue)
            if (displayItem) {
                val colorAsInt = NoteDialogUtils.getColor(this, colorValueResourceID)
                enabledCategoriesColorArray.add(colorAsInt)
            }
        }

        //This appears to be default color of color picker.
        var firstRepeatedColor = resources.getColor(R.color.undefined_color_picker)
        // The undefined picker color doubles as the "no duplicate" marker: firstRepeatedColor
        // keeps it unless some pair matches. Enabled colors [A, B, A] match at i=0, j=2, and the
        // dialog shows A.
        val arrayOfUndefinedColorAsInt = resources.getColor(R.color.undefined_color_picker)

        //Check if there are some equal colors and notify them.
        var i = 0
        // Compares every pair i<j once, n*(n-1)/2 comparisons for n colors; with fewer than two
        // enabled colors the loop body never runs and no dialog appears.
        while (i < enabledCategoriesColorArray.size - 1) {
            var j = i + 1
            while (j < enabledCategoriesColorArray.size) {
                if (enabledCategoriesColorArray[i] == enabledCategoriesColorArray[j]) {
                    firstRepeatedColor = enabledCategoriesColorArray[i]
                }
                j += 1
            }
            i += 1
        }
        if (firstRepeatedColor != arrayOfUndefinedColorAsInt) {
            val equalColor = firstRepeatedColor

            //Inflate the dialog
            val mBuilder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            mBuilder.setCancelable(true)

            // The dialog's color box is painted with the repeated color so the user can see which
            // color clashes.
            val dialogView = inflater.inflate(R.layout.wizard_color_duplication, null)
            val color_box = dialogView.findViewById<TextView>(R.id.color_box)
            color_box.setBackgroundColor(equalColor)
            mBuilder.setView(dialogView)
                .setNegativeButton(android.R.string.ok, null)
            val dialog = mBuilder.create()
            // Window attributes are changed before show(), so the dialog appears centred, without
            // the dim layer, and with the retention animation style.
            val wmlp = dialog.window!!.attributes
            wmlp.gravity = Gravity.CENTER
            try {
                dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            wmlp.windowAnimations = R.style.RetentionAnimation
            dialog.show()
            // False tells onBackPressed not to close the screen, so the user can pick another
            // color.
            return false
        } else {

            //Check if changes in category selection should be applied to existing notes
            val checkBox = findViewById<CheckBox>(R.id.cw_checkBox2)

            // With this unchecked, notes keep their stored colors and only the settings saved
            // above change.
            if (checkBox.isChecked) {
                // New colors are read after saveAllCategories and any picker writes, then compared
                // index by index with previousColors. Both lists must come from getCategoryColors
                // in the same order, and previousColors must be non-null and at least as long.
                val newColorArray = NoteDialogUtils.getCategoryColors(this)
                val mainActivityVM: NotesViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(NotesViewModel::class.java)
                //Check what color array changed according to position
                //To store previous selection notes in array;
                val notesWithPreviousCategoriesArray: Array<List<Note>?> =
                    arrayOfNulls<List<Note>>(newColorArray.size)
                // First pass only reads: for each category whose color changed, it loads every
                // note stored under the old color. All lists are read before any update is queued,
                // so when two categories swap colors A and B, each list holds only the notes that
                // had its old color.
                for (i in newColorArray.indices) {
                    val previousColorInt =
                        previousColors!![i]
                    //Skip categories whose color did not change
                    if (previousColors!![i] == newColorArray[i]) {
                        // A null entry marks an unchanged category, which the second pass skips.
                        notesWithPreviousCategoriesArray[i] = null
                        continue
                    }
                    //Retrieve all notes with the previous color of this category
                    val noteDao = mainActivityVM.noteDao as NoteDaoImpl
                    // Pooled Room query with one argument, bound to the old color as a long; the
                    // finally block releases it back to the pool along with closing the cursor.
                    val query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE color = ?", 1)
                    query.bindLong(1, previousColorInt.toLong())
                    // The query runs synchronously on the calling thread, and Room's check here
                    // rejects use inside a suspending transaction.
                    noteDao.database.assertNotSuspendingTransaction()
                    val cursor: Cursor = DBUtil.query(noteDao.database, query, false, null)
                    val notesWithTags: List<Note> = try {
                        // Each column is found by name. getColumnIndexOrThrow throws if one is
                        // missing, and the finally block still closes the cursor and releases the
                        // query.
                        val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                        val noteTxtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt")
                        val rotationArrayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray")
                        val genericString1Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1")
                        val path2ImageSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS")
                        val deletedImageSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS")
                        val genericString2Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2")
                        val genericString3Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3")
                        val dateTakenInMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis")
                        val dateToDeleteInMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis")
                        val isDeletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted")
                        val colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color")
                        val starIndex = CursorUtil.getColumnIndexOrThrow(cursor, "star")
                        val groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group")
                        val headerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "header")
                        val genericLong1Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1")
                        val genericLong2Index = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2")
                        val notes = ArrayList<Note>(cursor.count)
                        // Copies each row into a Note column by column. The color column lands in
                        // note.group, the field the second pass rewrites.
                        while (cursor.moveToNext()) {
                            val note = Note()
                            note.revision = cursor.getLong(idIndex)
                            note.title = cursor.getString(noteTxtIndex)
                            note.subtitle = cursor.getString(rotationArrayIndex)
                            note.footer = cursor.getString(genericString1Index)
                            note.imagePaths = cursor.getString(path2ImageSIndex)
                            note.removedPaths = cursor.getString(deletedImageSIndex)
                            note.type = cursor.getString(genericString2Index)
                            note.category = cursor.getString(genericString3Index)
                            note.createdAt = cursor.getLong(dateTakenInMillisIndex)
                            note.deadline = cursor.getLong(dateToDeleteInMillisIndex)
                            note.active = cursor.getLong(isDeletedIndex)
                            note.group = cursor.getLong(colorIndex)
                            note.statusCode = cursor.getLong(starIndex)
                            note.cycle = cursor.getLong(groupIndex)
                            note.sortOrder = cursor.getLong(headerIndex)
                            note.notificationId = cursor.getLong(genericLong1Index)
                            note.reminderTime = cursor.getLong(genericLong2Index)
                            notes.add(note)
                        }
                        notes
                    } finally {
                        cursor.close()
                        query.release()
                    }
                    notesWithPreviousCategoriesArray[i] = notesWithTags
                }
                // Second pass: every note in a loaded list gets its category's new color and goes
                // to the view model's executor as a NoteRestoreTask. This method does not wait for
                // those tasks.
                for (i in newColorArray.indices) {
                    //Move the notes of changed categories to the new color
                    if (notesWithPreviousCategoriesArray[i] == null) {
                        continue
                    }
                    val colorString = newColorArray[i]
                    // The Int color goes through its decimal string to a Long, which keeps the
                    // sign: a color of -16777216 becomes -16777216L.
                    val newColorTag = colorString.toString()
                    val countColorI =
                        notesWithPreviousCategoriesArray[i]!!.size
                    for (j in 0 until countColorI) {
                        val noteQQQ =
                            notesWithPreviousCategoriesArray[i]!![j]
                        noteQQQ.group = newColorTag.toLong()
                        mainActivityVM.executor.execute(NoteRestoreTask(mainActivityVM, noteQQQ))
                    }
                }
            }
            // Finishes whether or not notes were moved; restore tasks already queued are not
            // cancelled here.
            finish()
        }

        return true
    }

    /**
     * Stores a row's name field under its category's title key exactly as typed, empty text
     * included. commit writes synchronously, and its result is ignored.
     */
    fun saveCategoryName(
        settingsActivity: Context,
        categoryLayoutId: Int,
        colorResId: Int
    ) {
        val categoryLayout = findViewById<LinearLayout>(categoryLayoutId)
        val textView =
            categoryLayout.findViewById<EditText>(R.id.cw_text_view2)
        val categoryText = textView.text.toString()
        val categoryTitle = SettingsActivity.getTitleKey(colorResId)
        val sp = PreferenceManager.getDefaultSharedPreferences(settingsActivity)
        val e = sp.edit()
        e.putString(categoryTitle, categoryText)
        e.commit()
    }

    /**
     * Inverse of refreshRetentionLabel: the label's text is looked up among the retention texts,
     * and the value at the same index is stored under the category's retention key.
     */
    fun saveRetention(settingsActivity: Context, categoryLayoutId: Int, categoryResId: Int) {
        val categoryLayout = findViewById<LinearLayout>(categoryLayoutId)
        val textView =
            categoryLayout.findViewById<TextView>(R.id.cw_textViewRetention)
        val categoryRetentionText = textView.text.toString()
        val retentionValues: List<String> =
            Arrays.asList(*settingsActivity.resources.getStringArray(R.array.category_retention_array))
        val retentionTexts = Arrays.asList(
            *settingsActivity.resources.getStringArray(R.array.category_retention_array_text)
        )
        // Starts at 4, so a label matching none of the five texts stores value 4. A label equal to
        // retentionTexts[1] stores retentionValues[1].
        var selectedRetention = 4
        if (categoryRetentionText == retentionTexts[0]) {
            selectedRetention = 0
        } else if (categoryRetentionText == retentionTexts[1]) {
            selectedRetention = 1
        } else if (categoryRetentionText == retentionTexts[2]) {
            selectedRetention = 2
        } else if (categoryRetentionText == retentionTexts[3]) {
            selectedRetention = 3
        } else if (categoryRetentionText == retentionTexts[4]) {
            selectedRetention = 4
        }
        val categoryRetentionValue = retentionValues[selectedRetention]
        val sp = PreferenceManager.getDefaultSharedPreferences(settingsActivity)
        val e = sp.edit()
        e.putString(SettingsActivity.getRetentionKey(categoryResId), categoryRetentionValue)
        e.commit()
    }

    /**
     * Restyles all ten chips plus the show-all chip from current settings. The color picker
     * listener calls this again so the chips pick up a newly stored color.
     */
    fun setupCategoryViews() {
        setupCategoryView(R.id.category_5, R.id.color5, R.color.note_color5)
        setupCategoryView(R.id.category_1, R.id.color1, R.color.note_color1)
        setupCategoryView(R.id.category_2, R.id.color2, R.color.note_color2)
        setupCategoryView(R.id.category_3, R.id.color3, R.color.note_color3)
        setupCategoryView(R.id.category_4, R.id.color4, R.color.note_color4)
        setupCategoryView(R.id.category_21, R.id.color21, R.color.note_color21)
        setupCategoryView(R.id.category_22, R.id.color22, R.color.note_color22)
        setupCategoryView(R.id.category_23, R.id.color23, R.color.note_color23)
        setupCategoryView(R.id.category_24, R.id.color24, R.color.note_color24)
        setupCategoryView(R.id.category_25, R.id.color25, R.color.note_color25)

        val showAllCategoriesView = findViewById<TextView>(R.id.color_all)
        //Set margins for categories
        var mlp = showAllCategoriesView.layoutParams as ViewGroup.MarginLayoutParams
        // Horizontal margins come from the stored category margin and vertical margins are fixed
        // at 4 pixels, the same spacing setupCategoryView gives each category chip.
        mlp.setMargins(
            NoteDialogUtils.getCategoryMargin(this@CategoriesWizard),
            4,
            NoteDialogUtils.getCategoryMargin(this@CategoriesWizard),
            4
        )
        //Size of textView
        showAllCategoriesView.minWidth = NoteDialogUtils.getCategorySize(this@CategoriesWizard)
    }

    /**
     * Makes one chip mirror its row. It copies the name, tints the background with the category
     * color, applies the stored margin and minimum width, and sets the text color NoteDialogUtils
     * gives for that category.
     */
    fun setupCategoryView(
        categoryLayoutId: Int,
        categoryControlId: Int,
        resourceId: Int
    ) {
        val textPropertiesLayout =
            findViewById<LinearLayout>(categoryLayoutId)
        val textView =
            findViewById<TextView>(categoryControlId)
        val textViewEditText =
            textPropertiesLayout.findViewById<EditText>(R.id.cw_text_view2)
        // Copies the text once; later typing reaches the chip through bindNameWatcher.
        textView.text = textViewEditText.text
        textView.background.setTint(NoteDialogUtils.getColor(this, resourceId))
        //Set margins
        val mlp = textView.layoutParams as ViewGroup.MarginLayoutParams
        mlp.setMargins(
            NoteDialogUtils.getCategoryMargin(this),
            4,
            NoteDialogUtils.getCategoryMargin(this),
            4
        )
        //Size of textView
        textView.minWidth = NoteDialogUtils.getCategorySize(this)
        textView.setTextColor(NoteDialogUtils.getCategoryTextColor(this, resourceId))
    }

    /**
     * Mirrors every edit in a row's name field into its chip. onTextChanged rereads the whole
     * field, so the chip always shows the full current text, and an emptied field leaves an empty
     * chip.
     */
    fun bindNameWatcher(categoryLayoutId: Int, categoryControlId: Int) {
        val textPropertiesLayout =
            findViewById<LinearLayout>(categoryLayoutId)
        val textViewEditText =
            textPropertiesLayout.findViewById<EditText>(R.id.cw_text_view2)
        val textView =
            findViewById<TextView>(categoryControlId)
        textViewEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val categoryText = textViewEditText.text.toString()
                textView.text = categoryText
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Toggling a row's checkbox then hides the chip with GONE, so it takes no space, or shows it
     * again. The stored enabled flag changes only in saveAllCategories.
     */
    fun bindCheckBoxVisibility(categoryLayoutId: Int, categoryControlId: Int) {
        val textView = findViewById<TextView>(categoryControlId)
        val categoryLayout =
            findViewById<LinearLayout>(categoryLayoutId)
        val checkBox =
            categoryLayout.findViewById<CheckBox>(R.id.cw_checkBox2)
        checkBox.setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean ->
            textView.visibility =
                if (checkBox.isChecked) View.VISIBLE else View.GONE
        }
    }

    /**
     * Fills all rows from preferences. onCreate calls it, and onRestoreInstanceState calls it
     * again to bring back what onSaveInstanceState saved.
     */
    fun loadCategoryValues() {
        loadCategory(this, R.color.note_color5, R.id.category_5)
        loadCategory(this, R.color.note_color1, R.id.category_1)
        loadCategory(this, R.color.note_color2, R.id.category_2)
        loadCategory(this, R.color.note_color3, R.id.category_3)
        loadCategory(this, R.color.note_color4, R.id.category_4)
        loadCategory(this, R.color.note_color21, R.id.category_21)
        loadCategory(this, R.color.note_color22, R.id.category_22)
        loadCategory(this, R.color.note_color23, R.id.category_23)
        loadCategory(this, R.color.note_color24, R.id.category_24)
        loadCategory(this, R.color.note_color25, R.id.category_25)

        refreshRetentionLabel(this, R.color.note_color5, R.id.category_5)
        refreshRetentionLabel(this, R.color.note_color1, R.id.category_1)
        refreshRetentionLabel(this, R.color.note_color2, R.id.category_2)
        refreshRetentionLabel(this, R.color.note_color3, R.id.category_3)
        refreshRetentionLabel(this, R.color.note_color4, R.id.category_4)
        refreshRetentionLabel(this, R.color.note_color21, R.id.category_21)
        refreshRetentionLabel(this, R.color.note_color22, R.id.category_22)
        refreshRetentionLabel(this, R.color.note_color23, R.id.category_23)
        refreshRetentionLabel(this, R.color.note_color24, R.id.category_24)
        refreshRetentionLabel(this, R.color.note_color25, R.id.category_25)
    }

    /**
     * Recolors the box in all ten rows; called at start and after each stored picker choice.
     */
    fun refreshColorBoxes() {
        setColorBoxBackground(R.id.category_1, R.color.note_color1)
        setColorBoxBackground(R.id.category_2, R.color.note_color2)
        setColorBoxBackground(R.id.category_3, R.color.note_color3)
        setColorBoxBackground(R.id.category_4, R.color.note_color4)
        setColorBoxBackground(R.id.category_5, R.color.note_color5)
        setColorBoxBackground(R.id.category_21, R.color.note_color21)
        setColorBoxBackground(R.id.category_22, R.color.note_color22)
        setColorBoxBackground(R.id.category_23, R.color.note_color23)
        setColorBoxBackground(R.id.category_24, R.color.note_color24)
        setColorBoxBackground(R.id.category_25, R.color.note_color25)
    }

    /**
     * Tags the row's label with the row's layout id so the click lambda knows which row was
     * tapped. The tag is copied to retentionTargetId before the dialog opens, because the callback
     * receives only the day count.
     */
    fun bindRetentionClick(settingsActivity: Context?, categoryLayoutResID: Int) {
        val layout =
            findViewById<LinearLayout>(categoryLayoutResID)
        val retentionTextView =
            layout.findViewById<TextView>(R.id.cw_textViewRetention)
        retentionTextView.tag = categoryLayoutResID
        retentionTextView.setOnClickListener { view: View ->
            retentionTargetId = view.tag as Int
            // Passes this activity as the callback target. settingsActivity must be a
            // CategoriesWizard, as every call in onCreate passes this, or the cast throws.
            RetentionController(
                null,
                this,
                RetentionController.EntryOrigin.CATEGORIES_SELECTION,
            ).showRetentionDialog(true, settingsActivity as CategoriesWizard)
        }
    }

    //Color picker
    fun bindColorPicker(categoryLayoutId: Int, colorResourceId: Int) {
        // The picker palette is the ten category resource colors as #RRGGBB followed by fifteen
        // fixed hex colors. Masking with 0xffffff drops the alpha byte, so 0xFF123456 formats as
        // "#123456".
        val colorStatic = arrayOf(
            String.format("#%06X", resources.getColor(R.color.note_color5) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color1) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color2) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color3) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color4) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color21) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color22) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color23) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color24) and 0xffffff),
            String.format("#%06X", resources.getColor(R.color.note_color25) and 0xffffff),

            "#f6e58d",
            "#ffbe76",
            "#ff7979",
            "#aed581",
            "#dff9fb",
            "#7ed6df",
            "#ce93d8",
            "#d0d8ff",
            "#64b5f6",
            "#95afc0",
            "#b71c1c",
            "#4a148c",
            "#0d47a1",
            "#006064",
            "#3e2723"
        )
        val picker = findViewById<LinearLayout>(categoryLayoutId)
        val colorBox = picker.findViewById<TextView>(R.id.color_box)
        // The color resource id rides on the view tag and is read back when the box is clicked.
        colorBox.tag = colorResourceId
        colorBox.setOnClickListener { view: View ->
            //Color box clicked
            val colorId = view.tag as Int
            val context: Context = this@CategoriesWizard
            val title = context.getString(R.string.material_dialog_title)
            val positiveText = context.getString(R.string.material_dialog_positive_button)
            val negativeText = context.getString(R.string.material_dialog_negative_button)
            val colorSwatch = ColorSwatch._300
            val colors = colorStatic.toList()
            val colorShape = ColorShape.SQAURE
            // The undefined picker color is the dialog's default, and onColorSelected returns
            // early on a result equal to it, so such a result stores nothing.
            val defaultColor =
                ColorUtil.formatColor(ContextCompat.getColor(this@CategoriesWizard, R.color.undefined_color_picker))
            val colorListener = object : ColorListener {
                override fun onColorSelected(color: Int, colorHex: String) {
                    if (color == this@CategoriesWizard.resources.getColor(R.color.undefined_color_picker)) {
                        return
                    }
                    val activityContext: Context = this@CategoriesWizard
                    // Stores the chosen color under the category's color key. apply updates the
                    // in-memory preferences at once and writes to disk in the background;
                    // applyChanges later compares the new color against previousColors.
                    val e = PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
                    e.putInt(NoteDialogUtils.getColorPrefKey(colorId), color)
                    e.apply()
                    //Recolor all the stuff
                    this@CategoriesWizard.setupCategoryViews()
                    this@CategoriesWizard.refreshColorBoxes()
                }
            }
            MaterialColorPickerDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(positiveText)
                .setNegativeButton(negativeText)
                .setColorListener(colorListener)
                .setDefaultColor(defaultColor)
                .setColorSwatch(colorSwatch)
                .setColorShape(colorShape)
                .setColors(colors)
                .setTickColorPerCard(false)
                .show()
        }
    }

    /**
     * One-off match of a chip's visibility to its checkbox, unlike bindCheckBoxVisibility, which
     * reacts to later changes. onCreate runs it for all ten rows, category 5 included.
     */
    fun updateColorVisibility(categoryLayoutId: Int, categoryControlId: Int) {
        val textView = findViewById<TextView>(categoryControlId)
        val categoryLayout =
            findViewById<LinearLayout>(categoryLayoutId)
        val checkBox =
            categoryLayout.findViewById<CheckBox>(R.id.cw_checkBox2)
        textView.visibility =
            if (checkBox.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Back leaves only when applyChanges returns true; while enabled colors clash, it shows the
     * dialog and keeps the screen.
     */
    override fun onBackPressed() {
        if (applyChanges()) super.onBackPressed()
    }

    /**
     * Runs after the recreated onCreate, so it replaces the previousColors captured there, which
     * may already include picked colors, with the baseline saved earlier. Without this, a color
     * changed before recreation would not count as changed.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        DebugLog.log()
        previousColors =
            savedInstanceState.getIntegerArrayList("previousColorsArrayForChangeIdentification")
        run {
            val checkBox = findViewById<CheckBox>(R.id.cw_checkBox2)
            // Restores the checkbox that gates note migration in applyChanges.
            checkBox.isChecked = savedInstanceState.getBoolean("checkbox")
        }
        // Reloads titles, flags and retention labels from the preferences onSaveInstanceState
        // wrote.
        loadCategoryValues()
    }

    /**
     * Keeps the original color baseline and the migration checkbox across recreation, and saves
     * every row to preferences so loadCategoryValues can bring them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DebugLog.log()
        outState.putIntegerArrayList(
            "previousColorsArrayForChangeIdentification",
            previousColors
        )
        val checkBox = findViewById<CheckBox>(R.id.cw_checkBox2)
        outState.putBoolean("checkbox", checkBox.isChecked)
        saveAllCategories()
    }

    /**
     * Stores one row's checkbox state as its category's enabled flag.
     */
    fun saveCategoryChecked(categoryLayoutId: Int, colorResId: Int) {
        run {
            val categoryLayout =
                findViewById<LinearLayout>(categoryLayoutId)
            val checkBox =
                categoryLayout.findViewById<CheckBox>(R.id.cw_checkBox2)
            SettingsActivity.setColorEnabled(this, colorResId, checkBox.isChecked)
        }
    }

    /**
     * Forces a category enabled whatever its checkbox shows; saveAllCategories uses it for
     * category 5.
     */
    fun resetCategoryChecked(colorResId: Int) {
        SettingsActivity.setColorEnabled(this, colorResId, true)
    }
}
