/*
 * Hosts the camera-cycle note screens. It rebuilds the current note from a Base64 string of
 * Java-serialized data in the launching intent, then builds the navigation graph so that either
 * the gallery or the note-edit fragment starts with values copied from the intent. The note is
 * kept in a NoteViewModel from ViewModelProvider, so onCreate must run before any NoteHost
 * callback reads it. The update, delete and open callbacks work through the activity's shared
 * NotesViewModel and queue NoteRestoreTask jobs on its executor. Volume-down presses are
 * rebroadcast locally instead of being handled here.
 */
package com.zaldalin.wipeitornote

import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavArgument
import androidx.navigation.fragment.NavHostFragment
import app.ui.NoteRestoreTask
import app.ui.NotesViewModel
import app.data.notes.Note
import app.data.notes.NoteDaoImpl
import app.ui.listeners.NoteHost
import app.ui.listeners.NoteViewModel
import debug.DebugLog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.util.concurrent.Executors

class CameraNoteEditGalleryActivity : AppCompatActivity(), NoteHost {
    /**
     * Set in onCreate, so any NoteHost method that reads it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mNoteViewModelFragmentSingleNote: NoteViewModel
    lateinit var frameLayout: FrameLayout
    /**
     * Starts false and is changed only through setLoading, which isLoading reports back.
     */
    var loadingState = false
    val tag = "-->>EditActivity"

    override fun notifyCreated(noteHeader: Note) {
        val now = System.currentTimeMillis()
        // Passes the current time together with the header's nextCycle, isActive, deadline and
        // group fields.
        NotesViewModel.updateNoteRange(
            this, now, noteHeader.nextCycle, noteHeader.isActive,
            noteHeader.deadline, noteHeader.group
        )
    }

    override fun notifyUpdated(noteHeader: Note) {
        val now = System.currentTimeMillis()
        val noteGroup = noteHeader.nextCycle
        val group = noteHeader.group
        val factory = ViewModelProvider(this)
        // ViewModelProvider(this) gives back the same NotesViewModel instance on each call within
        // this activity, so every callback shares one executor and DAO.
        val notesViewModel = factory.get(
            NotesViewModel::class.java
        )
        // The cast requires the DAO to be a NoteDaoImpl, or it throws ClassCastException. The
        // query runs on the calling thread, and nextCycle is used as the group key.
        val deletedNoteListInGroup =
            (notesViewModel.noteDao as NoteDaoImpl).getDeletedNotesInGroup(0, now, noteGroup)
        for (note in deletedNoteListInGroup) {
            // Each matching note takes the header's group before its restore job is queued. The
            // jobs run later on the view model's executor, not here.
            note.group = group
            val noteRestoreTask = NoteRestoreTask(notesViewModel, note)
            notesViewModel.executor.execute(noteRestoreTask)
        }
    }

    override fun notifyOpened(note: Note) {
        // The LiveData is created if it is missing before the note is assigned, because its value
        // cannot be set on a null holder.
        if (mNoteViewModelFragmentSingleNote.noteLiveData == null) mNoteViewModelFragmentSingleNote.noteLiveData =
            MutableLiveData<Note?>()
        mNoteViewModelFragmentSingleNote.noteLiveData.value = note
        val opener = Executors.newSingleThreadExecutor()
        opener.submit(Runnable {
            // Inside the task, note is the view model's current note, read on the opener thread
            // when the task runs.
            val note = mNoteViewModelFragmentSingleNote.note
            val factory = ViewModelProvider(this@CameraNoteEditGalleryActivity)
            val notesViewModel = factory.get(
                NotesViewModel::class.java
            )
            val noteRestoreTask = NoteRestoreTask(notesViewModel, note)
            notesViewModel.executor.execute(noteRestoreTask)
        })
        // Its thread ends once the queued task has run.
        opener.shutdown()
    }

    override fun notifyDeleted(noteHeader: Note) {
        val now = System.currentTimeMillis()
        val noteGroup = noteHeader.nextCycle
        val autoDeleteSeconds = noteHeader.deadline
        val factory = ViewModelProvider(this)
        val notesViewModel = factory.get(
            NotesViewModel::class.java
        )
        val deletedNoteListInGroup =
            (notesViewModel.noteDao as NoteDaoImpl).getDeletedNotesInGroup(0, now, noteGroup)
        for (note in deletedNoteListInGroup) {
            // Each matching note takes the header's deadline before its restore job is queued,
            // mirroring notifyUpdated.
            note.deadline = autoDeleteSeconds
            val noteRestoreTask = NoteRestoreTask(notesViewModel, note)
            notesViewModel.executor.execute(noteRestoreTask)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.log()

        setContentView(R.layout.cx_camera_activity_main)
        frameLayout = findViewById(R.id.fragment_container)

        val strNote = intent.getStringExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR")

        //restore current note
        mNoteViewModelFragmentSingleNote = ViewModelProvider(this).get(NoteViewModel::class.java)
        // The view model keeps this value across configuration changes, so the intent is decoded
        // only when the view model holds no note yet.
        val noteViewModelNote = mNoteViewModelFragmentSingleNote.note
        if (noteViewModelNote == null) {
            // Flag 0 is Base64.DEFAULT.
            val bytes = Base64.decode(strNote, 0)
            val obj = ByteArrayInputStream(bytes)
            var currentNoteFromIntent: Note? = null
            try {
                // resolveClass is called for each class descriptor in the stream, including field
                // and array element types. Any class that isNoteStreamClass rejects ends
                // readObject with InvalidClassException, which is an IOException.
                val oos = object : ObjectInputStream(obj) {
                    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                        if (!isNoteStreamClass(desc.name)) {
                            throw InvalidClassException(desc.name, "Unexpected class in note data")
                        }
                        return super.resolveClass(desc)
                    }
                }
                // A serialized null gives null. An object of another type throws
                // ClassCastException, which is caught below.
                currentNoteFromIntent = oos.readObject() as Note?
            } catch (e: IOException) {
                // After any of these three failures, currentNoteFromIntent stays null and that
                // null is what the LiveData receives.
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
            if (mNoteViewModelFragmentSingleNote.noteLiveData == null) mNoteViewModelFragmentSingleNote.noteLiveData =
                MutableLiveData<Note?>()
            mNoteViewModelFragmentSingleNote.noteLiveData.value = currentNoteFromIntent
        }

        // The graph is built only on first creation. On recreation, NavHostFragment restores its
        // own back stack and graph.
        if (savedInstanceState == null) {
            val host =
                supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
            val navController = host.navController
            val navInflater = navController.navInflater
            // nav_graph is in res/xml: the build's aapt 1 knows no res/navigation folder
            val graph = navInflater.inflate(R.xml.nav_graph)

            val fragDest = intent.getStringExtra("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG")
            val isComingFromNotification: String? =
                intent.getStringExtra("com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION")
            // Only the exact value "YES" shows the screen over the lock screen. Any other non-null
            // value is still forwarded to the edit fragment below.
            if (isComingFromNotification != null && isComingFromNotification == "YES") {
                // setShowWhenLocked, setTurnScreenOn and requestDismissKeyguard exist from API 27
                // (O_MR1). Older devices get the equivalent window flags, plus
                // FLAG_KEEP_SCREEN_ON.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true)
                    setTurnScreenOn(true)
                    val keyguardManager =
                        getSystemService(KEYGUARD_SERVICE) as KeyguardManager
                    keyguardManager.requestDismissKeyguard(this, null)
                } else {
                    this.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

            //pass -----current_note-----
            val currentNoteStr = intent.getStringExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR")
            // May be null. It is then stored as a null default value.
            val isHideCursor = intent.getStringExtra("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR")

            //pass pos to gallery   ---- com.zaldalin.wipeitornote.key.gallery.position-----
            val galleryPos = intent.getIntExtra("com.zaldalin.wipeitornote.key.gallery.position", 0)
            // "GALLERY" makes the gallery the start destination, with the position as its argument
            // default. Any other value, including null, keeps the graph's own start and gives the
            // edit fragment its arguments.
            if (fragDest == "GALLERY") {
                val currentNoteStrArg = NavArgument.Builder()
                    .setDefaultValue(galleryPos)
                    .build()
                // Arguments are attached as default values on the destination node, so the
                // fragment reads them as its arguments without a start bundle. A missing node
                // throws IllegalArgumentException.
                graph.findNode(R.id.galleryFragment)?.addArgument(
                    "com.zaldalin.wipeitornote.key.gallery.position",
                    currentNoteStrArg
                )
                    ?: throw IllegalArgumentException(
                        "No destination for "
                                + R.id.galleryFragment
                                + " was found in " + graph
                    )
                graph.setStartDestination(R.id.galleryFragment)
            } else {
                // fragDest itself, which may be null, is passed on so the edit fragment sees the
                // same routing value.
                val fragDestArg = NavArgument.Builder()
                    .setDefaultValue(fragDest)
                    .build()
                graph.findNode(R.id.note_edit_fragment_in_camera_cycle)?.addArgument(
                    "com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG",
                    fragDestArg
                )
                    ?: throw IllegalArgumentException(
                        "No destination for "
                                + R.id.note_edit_fragment_in_camera_cycle + " was found in " + graph
                    )

                // pass -----current_note----- to fragment
                val currentNoteStrArg =
                    NavArgument.Builder()
                        .setDefaultValue(currentNoteStr)
                        .build()
                // The raw Base64 string is passed, not the decoded Note, so the fragment receives
                // the serialized form.
                graph.findNode(R.id.note_edit_fragment_in_camera_cycle)
                    ?.addArgument("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", currentNoteStrArg)
                        ?: throw IllegalArgumentException(
                            "No destination for "
                                    + R.id.note_edit_fragment_in_camera_cycle
                                    + " was found in "
                                    + graph
                        )
                val isHideCursorArg =
                    NavArgument.Builder()
                        .setDefaultValue(isHideCursor)
                        .build()
                graph.findNode(R.id.note_edit_fragment_in_camera_cycle)
                    ?.addArgument("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", isHideCursorArg)
                        ?: throw IllegalArgumentException(
                            "No destination for "
                                    + R.id.note_edit_fragment_in_camera_cycle
                                    + " was found in "
                                    + graph
                        )

                // pass "com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION" value
                if (isComingFromNotification != null) {
                    val isComingFromNotificationArg =
                        NavArgument.Builder()
                            .setDefaultValue(isComingFromNotification)
                            .build()
                    graph.findNode(R.id.note_edit_fragment_in_camera_cycle)
                        ?.addArgument(
                            "com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION",
                            isComingFromNotificationArg
                        )
                            ?: throw IllegalArgumentException(
                                ("No destination for "
                                        + R.id.note_edit_fragment_in_camera_cycle
                                        + " was found in "
                                        + graph)
                            )
                }
            }
            // The start arguments are null, so each destination gets only the defaults added
            // above.
            navController.setGraph(graph, null)
        }
    }

    /**
     * The extra carries the key code. Returning true consumes the press, so the system volume does
     * not change. All other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // volume-down is forwarded to local receivers instead of changing the volume
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val intent = Intent("key_event_action")
            intent.putExtra("key_event_extra", keyCode)
            // Only receivers registered in this process for "key_event_action" through
            // LocalBroadcastManager receive it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getNote(): Note {
        // This reads the view model's note, which onCreate fills from the intent if it is empty.
        return mNoteViewModelFragmentSingleNote.note
    }

    override fun setLoading(loading: Boolean) {
        loadingState = loading
    }

    override fun isLoading(): Boolean {
        return loadingState
    }

    override fun notifyShared(note: Note) {
        // Sharing is passed straight to NotesViewModel.restoreNote, with this activity as the
        // first argument.
        NotesViewModel.restoreNote(this, note)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * This accepts classes from Note's package or any of its subpackages, java.lang and java.util,
     * and arrays of any of these. Arrays of primitives are also accepted.
     */
    private fun isNoteStreamClass(className: String): Boolean {
        var name = className
        if (name.startsWith("[")) {
            // Array descriptors are unwrapped first. For example, "[[I" trims to "I", which has
            // length 1 and is a primitive array, so it is accepted. "[Ljava.lang.String;" becomes
            // "java.lang.String" and is then checked by prefix.
            name = name.trimStart('[')
            if (name.length == 1) return true
            name = name.removePrefix("L").removeSuffix(";")
        }
        // The package prefix comes from Note's runtime class name. For app.data.notes.Note it
        // gives "app.data.notes.", and the trailing dot keeps names like app.data.notesX out.
        val notePackage = Note::class.java.name.substringBeforeLast('.') + "."
        return name.startsWith(notePackage) ||
                name.startsWith("java.lang.") ||
                name.startsWith("java.util.")
    }

}
