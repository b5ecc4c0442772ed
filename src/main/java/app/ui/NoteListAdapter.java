/*
 * Binds a list of notes to RecyclerView rows. Each row is a card with folding text, a color taken
 * from the note, date and reminder markers, image thumbnails and a swipe panel for delete or
 * restore, check, flag and move-to-end. Taps on a row go to MainActivity, which the listener is
 * cast to. Flag and delete actions change the note in place, redraw its row and pass the note to
 * NoteRestoreTask on the view model's executor. Reordering swaps the contents of adjacent notes
 * and writes each one through the DAO while the activity's LiveData observer is detached, so
 * persistOrder must follow moveItem to attach it again.
 */
package app.ui;

import debug.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.data.notes.Note;
import app.data.notes.NoteDaoImpl;
import app.util.NoteDialogUtils;
import app.swipe.ListOwner;

import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListOwner {

    /**
     * Must be an Activity, because onCreateViewHolder casts it to read the screen width.
     */
    public Context context;
    /**
     * Backing list that adapter positions index into. moveItem swaps the contents of its elements
     * and never reorders the elements themselves.
     */
    public List<Note> notes = new ArrayList<>();
    /**
     * Set in onAttachedToRecyclerView. updateFlagState and the move-down action scroll through it,
     * so they need the adapter to be attached first.
     */
    public RecyclerView recyclerView;
    /**
     * Every use casts this to MainActivity, so the object passed in must be one.
     */
    public NoteActionListener listener;
    /**
     * Closes the opened swipe panel after a row action. It is not assigned in this class, so it
     * must be set from outside before any action button is tapped.
     */
    public ItemTouchHelperExtension selectionHelper;
    /**
     * Pixels available to the note text: screen width minus the text offset. It is computed when a
     * holder is created and copied into the holder on each bind for line counting.
     */
    public long textWidth;
    public long lastRefreshMillis;
    /**
     * Thumbnail height in pixels, read from a dimension resource. Each thumbnail also uses it as
     * its maximum width.
     */
    public int thumbHeight;
    /**
     * Read from preferences. When true, moves stop at the border between notes of different
     * status, and updateFlagState may first swap the top note down.
     */
    public Boolean checkedAtBottom;
    /**
     * When true, checking a note sets its deadline 14 days ahead.
     */
    public Boolean autoDelete;
    /**
     * When true, flagging a note sets its deadline to Long.MAX_VALUE.
     */
    public Boolean keepForever;
    public boolean showReminderDates;
    /**
     * Compact mode. When true, the dates line shows only for even-cycle notes and the nested cards
     * collapse.
     */
    public boolean hideDetails;
    /**
     * When true, taps on the text or the row do not open the note. setHideDetails(false) clears
     * it.
     */
    public boolean ignoreClicks;

    /**
     * The three preference flags are read only here, so later preference changes reach this
     * adapter only through its public fields.
     */
    public NoteListAdapter(final Context context, NoteActionListener listener) {

        this.context = context;
        this.listener = listener;

        DateFormat.getDateFormat(context);
        thumbHeight = (int) context.getResources().getDimension(R.dimen.thumb_height_in_scrol_view);
        showReminderDates = true;
        hideDetails = false;
        ignoreClicks = false;
        // This value is overwritten on the next line by the stored one, which also defaults to
        // true.
        checkedAtBottom = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        checkedAtBottom = prefs.getBoolean("checked_at_bottom", true);
        keepForever = prefs.getBoolean("falg_keep_forever", true);
        autoDelete = prefs.getBoolean("checked_auto_delete", true);
    }

    /**
     * Moves a note toward a target position one step at a time. Each step swaps the contents of
     * two adjacent elements, writes both to the DAO and reports a one-place move. The observer is
     * removed first, so the writes reach no observer mid-move. The caller must call persistOrder
     * afterwards.
     */
    public void moveItem(int from, int to) {
        if (from == to) return;

        MainActivity act = (MainActivity)listener;
        act.viewModel.notes.removeObserver(act.notesLiveData);

        if (from < to) {
            // Example: a move from 1 to 4 with equal statuses swaps the pairs (1,2), (2,3) and
            // (3,4), which carries the note at 1 down to 4.
            for (int i = from; i < to; i++) {
                Note fromNote = notes.get(i);
                Note toNote = notes.get(i + 1);

                // With checked-at-bottom on, the note stops before its first neighbor of another
                // status, so it never crosses into the other group, and the rest of the move is
                // dropped.
                if (fromNote.getStatus() != toNote.getStatus() && checkedAtBottom)
                    break;

                fromNote.swapContents(toNote);
                ((NoteDaoImpl) ((MainActivity) listener).viewModel.noteDao).updateNote(toNote);
                ((NoteDaoImpl) ((MainActivity) listener).viewModel.noteDao).updateNote(fromNote);

                // One notification per swap, so the row animates through each place it passes.
                notifyItemMoved(i, i + 1);
            }
        } else {
            // Moving upward: a move from 4 to 1 swaps the pairs (4,3), (3,2) and (2,1).
            for (int i = from; i >= to + 1; i--) {
                Note fromNote = notes.get(i);
                Note toNote = notes.get(i - 1);

                if (fromNote.getStatus() != toNote.getStatus() && checkedAtBottom)
                    break;


                fromNote.swapContents(toNote);
                ((NoteDaoImpl) ((MainActivity) listener).viewModel.noteDao).updateNote(toNote);
                ((NoteDaoImpl) ((MainActivity) listener).viewModel.noteDao).updateNote(fromNote);

                notifyItemMoved(i, i - 1);
            }
        }

    }

    /**
     * Attaches the activity's observer again after moveItem, with the activity as lifecycle owner,
     * so later changes to the notes reach it again.
     */
    public void persistOrder() {
        MainActivity act = (MainActivity)listener;
        act.viewModel.notes.observe(act, act.notesLiveData);
    }


    /**
     * Sets a note's status code: EMPTY is 0, DONE_CHECKED is 1 and FLAG is 2, and any other status
     * keeps the old code. It then adjusts the deadline and reminder, redraws the row and saves the
     * note through NoteRestoreTask.
     */
    public void updateFlagState(int position, Note.Status status) {
        // A flag tapped while its item is being removed has no adapter position.
        if (position == RecyclerView.NO_POSITION) return;
        // When the top note changes status and the top two notes share a status, the top note is
        // first swapped down one place. Example: checking the note at 0 swaps the contents of 0
        // and 1, so the tapped note is now at 1, and position becomes 1 so the change lands on it.
        if (position == 0 && getItemCount() > 1 && checkedAtBottom) {
            Note one = notes.get(0);
            Note two = notes.get(1);

            if (one.getStatus() == two.getStatus() && checkedAtBottom) {
                moveItem(1,0);
                persistOrder();
                // Keeps the list at the top after the swap.
                recyclerView.getLayoutManager().scrollToPosition(0);
                position = 1;
            }
        }
        Note note = notes.get(position);

        if (status == Note.Status.EMPTY)
            note.statusCode = 0L;
        else if (status == Note.Status.DONE_CHECKED) {
            note.statusCode = 1L;
            if (note.isNotificationScheduled()) {
                // A checked note loses its pending reminder.
                note.cancelReminder(context);
            }
        }
        else if (status == Note.Status.FLAG)
            note.statusCode = 2L;

        // Deadlines change only when these two statuses are set. Setting EMPTY leaves the deadline
        // as it was.
        if (status == Note.Status.FLAG && keepForever) {
            note.deadline = Long.MAX_VALUE;
        }
        if (status == Note.Status.DONE_CHECKED && autoDelete)
            note.setDeadlineInDays(14);

        // Redraws the row at once, before the background save runs.
        notifyItemChanged(position);

        MainActivity act = (MainActivity)listener;
        act.viewModel.executor.execute(new NoteRestoreTask(act.viewModel, note));
    }

    /**
     * Only the flags change here. Rows show the new mode only when they are bound again.
     */
    public void setHideDetails(boolean hide) {
        hideDetails = hide;
        if (!hide)
            ignoreClicks = false;
    }

    /**
     * Fills a recycled row from the note at the given position. Every view it touches is reset,
     * because the holder may have shown another note. Click handlers read the holder's adapter
     * position at tap time, since moves can shift rows after binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        Note note = notes.get(position);

        holder.textWidth = textWidth;
        holder.noteText = note.title;
        // Reminder markers are judged against the time of this bind.
        lastRefreshMillis = System.currentTimeMillis();
        Log.d("-----MainActivity-", "A->> viewHolder.mActionViewCheck.setOnClickListener bind():" + holder.noteText);

        holder.itemView.setOnTouchListener(new HolderTouchListener(holder));
        int lines = NoteDialogUtils.countLines(holder.noteText, holder.textWidth, holder.noteView);
        // When only one line would be hidden, the limit on this holder grows by one and the text
        // is shown in full without a fold button. The holder starts from the resource's limit on
        // later binds.
        holder.maxLines = context.getResources().getInteger(R.integer.number_of_text_lines_in_a_raw);
        // Example with a limit of 3: text of 4 lines shows all 4 with no button, text of 2 or 3
        // lines shows no button, and 5 or more lines shows 3 lines plus the button.
        if (lines == holder.maxLines + 1) {
            holder.foldButton.setVisibility(View.GONE);
            holder.maxLines++;
        } else if (lines <= holder.maxLines) {
            holder.foldButton.setVisibility(View.GONE);
        } else {
            holder.foldButton.setVisibility(View.VISIBLE);
        }

        // Set note text
        if (holder.expanded) {
            // expanded is not reset on bind, so the holder keeps whatever fold state it last had.
            holder.noteView.setMaxLines(100);
            holder.foldButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
        } else {
            holder.noteView.setMaxLines(holder.maxLines);
            holder.foldButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
        }

        holder.noteView.setText(holder.noteText);
        holder.updateFlagButtons(note);

        // Set note color

        int color = (int) note.group;
        double brightness = ColorUtils.calculateLuminance(color);


        // Cards with relative luminance under 0.2 get white text and all others black. For
        // example, pure black has luminance 0 and gets white.
        if (brightness < 0.2) {
            holder.noteView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.noteView.setTextColor(context.getResources().getColor(R.color.black));
        }

        ((GradientDrawable) holder.cardView.getBackground()).setColor(ColorStateList.valueOf(color));


        // Dates show in normal mode when reminder dates are on, and in compact mode only for
        // even-cycle notes.
        if ((showReminderDates && !hideDetails) || (note.isEvenCycle() && hideDetails)) {
            holder.datesLine.setVisibility(View.VISIBLE);
            holder.dateView.setText(DateUtils.formatDateTime(context, note.createdAt,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));


            // A scheduled reminder puts a bell before the remaining-time text; otherwise the
            // deletion icon goes there.
            if (note.isNotificationScheduled())
                holder.daysView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_bell_outline_24_gray), null, null, null);
            else
                holder.daysView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_will_be_deleted_gray), null, null, null);

            // Same 0.2 threshold as the note text, with lighter gray on dark cards.
            if (brightness < 0.2) {
                holder.dateView.setTextColor(context.getResources().getColor(R.color.my_gray_mid_light));
                holder.daysView.setTextColor(context.getResources().getColor(R.color.my_gray_mid_light));
            }
            else {
                holder.dateView.setTextColor(context.getResources().getColor(R.color.my_gray_as_default));
                holder.daysView.setTextColor(context.getResources().getColor(R.color.my_gray_as_default));
            }
            note.showRemaining(context, holder.daysView);

            ((GradientDrawable) holder.dateView.getBackground()).setColor(color);
            ((GradientDrawable) holder.daysView.getBackground()).setColor(color);



        } else {
            holder.datesLine.setVisibility(View.GONE);
        }


        // imagePaths is a ';'-separated list of file paths. subtitle carries the rotation data
        // that Note.parseRotation reads for each path.
        String imagePaths = note.imagePaths;
        String rotations = note.subtitle;
        if (imagePaths != null) {
            // split drops trailing empty strings, so a value made only of separators gives no
            // elements, while an empty string gives one empty element. That is why both checks
            // below are needed.
            String[] images = imagePaths.split(";");
            holder.imageList.removeAllViews();
            ViewGroup.LayoutParams linearLayoutImageListParams = holder.imageList.getLayoutParams();
            // A height of 0 collapses the strip so it leaves no gap.
            if (images.length == 0 || imagePaths.isEmpty()) {
                linearLayoutImageListParams.height = 0;
                holder.imageList.setLayoutParams(linearLayoutImageListParams);
                holder.imageList.requestLayout();
            } else {
                linearLayoutImageListParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                linearLayoutImageListParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.imageList.setLayoutParams(linearLayoutImageListParams);
                holder.imageList.requestLayout();

                // At most the first 10 paths are shown. A path whose file is missing is skipped,
                // but the tag still records each image's index in the split list.
                for (int i = 0; i < 10; i++) {
                    if (imagePaths != null && i < images.length) {
                        String path = images[i];
                        File f = new File(path);
                        if (f.exists()) {

                            // Set size and position for Image view:

                            String absolutePath;
                            ImageView imageView = new ImageView(context);
                            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imageViewParams.gravity = Gravity.CENTER;
                            imageView.setLayoutParams(imageViewParams);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Height is fixed to thumbHeight. With adjustViewBounds and a maximum
                            // width of the same size, each thumbnail fits inside a thumbHeight
                            // square.
                            imageViewParams.height = thumbHeight;
                            imageView.setMaxWidth(imageViewParams.height);
                            imageView.setPadding(2,0,0,0);
                            imageView.setAdjustViewBounds(true);


                            // A stored thumbnail is loaded as it is. Otherwise Picasso scales the
                            // full image to thumbHeight tall, and the width of 0 keeps its aspect
                            // ratio.
                            File thumbnail = Note.thumbnailOf(f);
                            float rotationAngle = Note.parseRotation(path, rotations);
                            if (thumbnail.exists()) {
                                absolutePath = thumbnail.getAbsolutePath();
                                Picasso.get()
                                        .load("file:" + absolutePath)
                                        .rotate(rotationAngle)
                                        .transform(new RoundedCornersTransformation(8, 8))
                                        .placeholder(imageView.getDrawable())
                                        .into(imageView, null);
                            } else {
                                absolutePath = f.getAbsolutePath();
                                Picasso.get()
                                        .load("file:" + absolutePath)
                                        .resize(0, thumbHeight)
                                        .rotate(rotationAngle)
                                        .transform(new RoundedCornersTransformation(8, 8))
                                        .placeholder(imageView.getDrawable())
                                        .into(imageView, null);
                            }
                            imageView.setTag(i );

                            holder.imageList.addView(imageView);

                            imageView.setOnClickListener( new GalleryOpenListener(holder ) );

                        }
                    }
                }
            }
        } else {
            DebugLog.trace();
            // A note with no images leaves no thumbnails of the note this holder showed before.
            holder.imageList.removeAllViews();
            holder.imageList.getLayoutParams().height = 0;
            holder.imageList.requestLayout();
        }

        // Nested cards are set on every bind. The arrows start visible and are hidden only in
        // compact mode.
        FrameLayout cardNested1 = holder.itemView.findViewById(R.id.card_nested1);
        FrameLayout cardNested2 = holder.itemView.findViewById(R.id.card_nested2);
        View arrowDown = holder.itemView.findViewById(R.id.arrow_down);
        View arrowUp = holder.itemView.findViewById(R.id.arrow_up);
        arrowDown.setVisibility(View.VISIBLE);
        arrowUp.setVisibility(View.VISIBLE);
        // Only even-cycle notes show nested cards.
        if (!note.isEvenCycle()) {
            cardNested1.setVisibility(View.GONE);
            cardNested2.setVisibility(View.GONE);
        }
        else {

            if (hideDetails) {
                // INVISIBLE hides the first card but keeps its space, while GONE removes the
                // second card entirely.
                cardNested1.setVisibility(View.INVISIBLE);
                cardNested2.setVisibility(View.GONE);
                if (note.isEvenCycle()) {
                    arrowDown.setVisibility(View.INVISIBLE);
                    arrowUp.setVisibility(View.INVISIBLE);
                }
            }
            else {
                cardNested1.setVisibility(View.VISIBLE);
                cardNested2.setVisibility(View.VISIBLE);
            }


            ((GradientDrawable) cardNested1.getBackground()).setColor(ColorStateList.valueOf(color));
            ((GradientDrawable) cardNested2.getBackground()).setColor(ColorStateList.valueOf(color));
        }


        // Any exception from this scroll, such as a missing view or a view of another type, is
        // ignored so binding goes on.
        try {
            View v = holder.itemView.findViewById(R.id.horizontal_scrollView);
            ((HorizontalScrollView) v).fullScroll(32);
        } catch (Exception e) {
        }


        // expanded ^= true flips the flag and the if tests the new value. For example, false
        // becomes true and the text opens with the chevron pointing up.
        holder.foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both null and false block the tap. The constructor starts the value at true.
                if (holder.clickEnabled == null) return;
                if (holder.clickEnabled == false) return;
                if (holder.expanded ^= true) {
                    holder.noteView.setMaxLines(100);
                    holder.foldButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                } else {
                    holder.noteView.setMaxLines(holder.maxLines);
                    holder.foldButton.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                }
            }
        });

        // note text data
        holder.noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.clickEnabled == null) return;
                if (holder.clickEnabled == false) return;

                if (ignoreClicks) return;

                // The position is read at tap time, because the position bound earlier can be
                // stale after moves.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                ((MainActivity) listener).openNote(notes.get(pos), true, pos,false);
            }
        });

        // A whole-row tap opens the same note as a text tap but passes false as the second
        // argument. Any exception from opening is ignored.
        holder.wholeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.clickEnabled == null) return;
                if (holder.clickEnabled == false) return;

                if (ignoreClicks) return;

                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                try {
                    ((MainActivity) listener).openNote(notes.get(pos), false, pos, false);
                } catch (Exception e) {

                }
            }
        });

        // Every holder made by onCreateViewHolder is an ExpandedHolder, so this branch runs for
        // all of them.
        if (viewHolder instanceof ActionHolder) {
            final ActionHolder actionHolder = (ActionHolder) viewHolder;

            final Note item = notes.get(position);
            // Active notes hide the flag buttons and show an undo icon on the delete button.
            // Inactive notes show the flags and a delete-forever icon.
            if (item.isActive()) {
                actionHolder.flagsContainer.setVisibility(View.GONE);
                ((ImageButton) actionHolder.deleteButton).setImageResource(R.drawable.ic_undo_delete);
            } else {
                actionHolder.flagsContainer.setVisibility(View.VISIBLE);
                ((ImageButton) actionHolder.deleteButton).setImageResource(R.drawable.ic_delete_forever_black_24dp);

            }

            // For an active note, an odd-cycle note first goes through NotesViewModel.restoreNote,
            // and then disable is called. Any other note is renewed. Even-cycle notes then get an
            // alarm scheduled, and the note is saved on the executor.
            actionHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swipe actions stay off until a swipe opens the row (SwipeCallback). The
                    // constructor starts it at false.
                    if (holder.actionsEnabled == null) return;
                    if (holder.actionsEnabled == false) return;

                    selectionHelper.closeOpened();

                    Note note;
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    note = notes.get(position);

                    if (note.isActive()) {
                        if (note.isOddCycle()) {
                            MainActivity act = (MainActivity) listener;
                            NotesViewModel.restoreNote(act, note);
                        }
                        note.disable();
                    } else {
                        note.renew(context);
                    }

                    // This check runs after disable or renew, so it sees the cycle they leave
                    // behind.
                    if (note.isEvenCycle()) {
                        ((MainActivity) listener).scheduleNoteAlarm(note);
                    }

                    MainActivity act = (MainActivity)listener;
                    act.viewModel.executor.execute(new NoteRestoreTask(act.viewModel, note));
                }
            });

            DebugLog.trace();
            // A checked note goes to EMPTY and any other to DONE_CHECKED. The state is read from
            // the note captured at bind time, while updateFlagState uses the current adapter
            // position.
            actionHolder.checkedFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.trace();
                    if (holder.actionsEnabled == null) return;
                    if (holder.actionsEnabled == false) return;
                    DebugLog.trace();
                    Note.Status state = item.getStatus();
                    if (state == Note.Status.DONE_CHECKED) {
                        updateFlagState(viewHolder.getAdapterPosition(), Note.Status.EMPTY);
                    } else {
                        updateFlagState(viewHolder.getAdapterPosition(), Note.Status.DONE_CHECKED);
                    }

                    selectionHelper.closeOpened();
                    // Redraws the panel icons at once from the captured note.
                    actionHolder.updateFlagButtons(item);
                }
            });
            // Same toggle for the flag: FLAG goes to EMPTY and any other status goes to FLAG.
            actionHolder.flaggedFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.actionsEnabled == null) return;
                    if (holder.actionsEnabled == false) return;
                    Note.Status state = item.getStatus();
                    if (state == Note.Status.FLAG) {
                        updateFlagState(viewHolder.getAdapterPosition(), Note.Status.EMPTY);
                    } else {
                        updateFlagState(viewHolder.getAdapterPosition(), Note.Status.FLAG);
                    }

                    selectionHelper.closeOpened();
                    actionHolder.updateFlagButtons(item);
                }
            });

            // Sends the note toward the end of the list, stopping before its first neighbor of
            // another status when checked-at-bottom is on. Example: with 5 notes of one status, a
            // tap at 1 makes three swaps and carries the note to 4.
            actionHolder.arrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.actionsEnabled == null) return;
                    if (holder.actionsEnabled == false) return;

                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    moveItem(pos, getItemCount() - 1);
                    persistOrder();
                    // Keeps the top of the list in view when the first row was moved.
                    if (pos == 0) recyclerView.getLayoutManager().scrollToPosition(0);
                    selectionHelper.closeOpened();

                    selectionHelper.closeOpened();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * viewType is ignored: every row uses one layout and an ExpandedHolder. The screen width read
     * here sets textWidth for all rows; for example, 1080 px minus a 120 px offset gives 960.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        view = inflater.inflate(R.layout.list_item_main_extended, parent, false);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int offsetPixels = (int) context.getResources().getDimension(R.dimen.text_box_offset_dp);
        // This timestamp is the "now" used by updateFlagButtons to decide whether a reminder is
        // due or past. It is set again on every bind.
        lastRefreshMillis = System.currentTimeMillis();
        textWidth = screenWidth - offsetPixels;

        return new ExpandedHolder(view);
    }

    /**
     * This interface declares no methods. The adapter casts the listener to MainActivity for every
     * call.
     */
    public interface NoteActionListener {
    }

    /**
     * Holds one row's views and its per-row state: the fold state, the folded line limit, and
     * separate gates for taps and for swipe actions.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public final NoteListAdapter adapter = NoteListAdapter.this;

        public long textWidth;
        public String noteText;
        public TextView noteView;
        public boolean expanded;
        /**
         * Gates the swipe action buttons and starts false.
         */
        public Boolean actionsEnabled;
        /**
         * Gates the text, row and fold taps and starts true.
         */
        public Boolean clickEnabled;
        public LinearLayout imageList;
        public MaterialIconView foldButton;
        /**
         * Line limit while the text is folded. onBindViewHolder resets it from the resource and
         * may raise it by one.
         */
        public int maxLines;
        public TextView dateView;
        public TextView daysView;
        public RelativeLayout cardView;
        public FrameLayout datesLine;
        public View wholeRow;
        public View actionContainer;
        public View leftActionContainer;

        public ItemHolder(View itemView) {
            super(itemView);
            actionsEnabled = false;
            clickEnabled = true;

            maxLines = context.getResources().getInteger(R.integer.number_of_text_lines_in_a_raw);
            noteView = (TextView) itemView.findViewById(R.id.ridNoteText);
            foldButton = (MaterialIconView) itemView.findViewById(R.id.fold_unfold);
            imageList = (LinearLayout) itemView.findViewById(R.id.ridLinearLayoutImageList);
            dateView = (TextView) itemView.findViewById(R.id.date_taken);
            daysView = (TextView) itemView.findViewById(R.id.days_reamined);
            cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
            datesLine = (FrameLayout) itemView.findViewById(R.id.dates_line);


            expanded = false;
            actionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
            leftActionContainer = itemView.findViewById(R.id.view_list_repo_action_container_left);
            wholeRow = itemView.findViewById(R.id.rid_wholeRL);

        }

        /**
         * Resets and then sets two groups of icons from the note's status and reminder, judged at
         * lastRefreshMillis. The first group is the panel's check and flag buttons; the second is
         * five small markers on the card, of which at most one is shown.
         */
        public void updateFlagButtons(Note note) {
            Note.Status  status = note.getStatus();
            ImageButton checkedFlagButton = (ImageButton) itemView.findViewById(R.id.checked_flag);
            ImageButton flagButton = (ImageButton) itemView.findViewById(R.id.flagged_flag);
            flagButton.setVisibility(View.VISIBLE);
            checkedFlagButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.my_gray)));
            flagButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.my_gray)));
            checkedFlagButton.setImageResource(R.drawable.ic_check_box_black_24dp_bn);


            // With a reminder scheduled, the flag button is hidden, and once the reminder is due
            // the check button shows a bell-off icon.
            if (note.isNotificationScheduled()) {
                flagButton.setVisibility(View.GONE);
                if (note.isReminderDueAt(lastRefreshMillis))
                    checkedFlagButton.setImageResource(R.drawable.ic_bell_off);
            }


            if (status == Note.Status.DONE_CHECKED)
                checkedFlagButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.main_icons_color)));
            else if (status == Note.Status.FLAG)
                flagButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.main_icons_color)));


            ImageButton disabledReminderButton = (ImageButton) itemView.findViewById(R.id.mark_reminder_passed);
            ImageButton normalReminderButton = (ImageButton) itemView.findViewById(R.id.mark_reminder);
            ImageButton urgentReminderButton = (ImageButton) itemView.findViewById(R.id.mark_reminder_alarm);
            ImageButton checkedButton = (ImageButton) itemView.findViewById(R.id.mark_checked);
            ImageButton flagedButton = (ImageButton) itemView.findViewById(R.id.mark_flag);

            // All markers start hidden, since the holder is reused.
            flagedButton.setVisibility(View.GONE);
            normalReminderButton.setVisibility(View.GONE);
            disabledReminderButton.setVisibility(View.GONE);
            checkedButton.setVisibility(View.GONE);
            urgentReminderButton.setVisibility(View.GONE);

            // A due, scheduled reminder shows the alarm marker if the note is an alarm, and the
            // normal reminder marker otherwise.
            if (note.isReminderDueAt(lastRefreshMillis) && note.isNotificationScheduled()) {
                if (note.isAlarm())
                    urgentReminderButton.setVisibility(View.VISIBLE);
                else
                    normalReminderButton.setVisibility(View.VISIBLE);
            }
            else {
                // With no reminder, or a scheduled one still in the future, the status marker
                // shows. A scheduled reminder at or before now shows the passed marker. Example:
                // scheduled, not due, reminderTime an hour ago gives thePast true and the passed
                // marker.
                boolean thePast = lastRefreshMillis >= note.reminderTime;
                if (!note.isNotificationScheduled() || (note.isNotificationScheduled() && !thePast)) {
                    if (status == Note.Status.DONE_CHECKED)
                        checkedButton.setVisibility(View.VISIBLE);
                    else if (status == Note.Status.FLAG)
                        flagedButton.setVisibility(View.VISIBLE);
                } else if (note.isNotificationScheduled() && thePast){
                    disabledReminderButton.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Behaves the same as ActionHolder. The swipe width it reports through Extension is the action
     * container's width.
     */
    public class ExpandedHolder extends ActionHolder implements Extension {
        public ExpandedHolder(View itemView) {
            super(itemView);
        }

        @Override
        public float getActionWidth() {
            return actionContainer.getWidth();
        }
    }

    /**
     * Adds the swipe panel's buttons. checkedFlag and flaggedFlag are the same views that
     * updateFlagButtons looks up by id.
     */
    public class ActionHolder extends ItemHolder implements Extension {

        public View deleteButton;
        public View arrowDown;
        public View checkedFlag;
        public View flaggedFlag;
        public View flagsContainer;

        public ActionHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_item_row);
            checkedFlag = itemView.findViewById(R.id.checked_flag);
            flaggedFlag = itemView.findViewById(R.id.flagged_flag);
            arrowDown = itemView.findViewById(R.id.arrow_down);
            flagsContainer = itemView.findViewById(R.id.view_list_repo_action_container_flags);
        }

        @Override
        public float getActionWidth() {
            return actionContainer.getWidth();
        }
    }

    /**
     * Items are matched by revision alone and then compared field by field. For example, two notes
     * with the same revision but different titles count as one changed item, not a removal plus an
     * insertion.
     */
    public class NoteDiffCallback extends DiffUtil.Callback {

        public final List<Note> oldNotes, newNotes;

        public NoteDiffCallback(List<Note> oldNotes, List<Note> newNotes) {
            this.oldNotes = oldNotes;
            this.newNotes = newNotes;
        }

        @Override
        public int getOldListSize() {
            return oldNotes.size();
        }

        @Override
        public int getNewListSize() {
            return newNotes.size();
        }

        @Override
        public boolean areItemsTheSame(int itemPosition1, int itemPosition2) {
            final Note oldItem = oldNotes.get(itemPosition1);
            final Note newItem = newNotes.get(itemPosition2);
            return oldItem.revision == newItem.revision;
        }

        @Override
        public boolean areContentsTheSame(int itemPosition1, int itemPosition2) {
            Note oldItem = oldNotes.get(itemPosition1);
            Note newItem = newNotes.get(itemPosition2);


            // The string fields are compared with equals, so they must be non-null in the old
            // list, except imagePaths, which is null for a note with no images. The new list's
            // fields may be null, which simply compares as different.
            return oldItem.revision == newItem.revision &&
                    oldItem.title.equals(newItem.title) &&
                    oldItem.subtitle.equals(newItem.subtitle) &&
                    Objects.equals(oldItem.imagePaths, newItem.imagePaths) &&
                    oldItem.type.equals(newItem.type) &&
                    oldItem.category.equals(newItem.category) &&
                    oldItem.footer.equals(newItem.footer) &&
                    oldItem.active == newItem.active &&
                    oldItem.deadline == newItem.deadline &&
                    oldItem.group == newItem.group &&
                    oldItem.statusCode == newItem.statusCode &&
                    oldItem.cycle == newItem.cycle &&
                    oldItem.sortOrder == newItem.sortOrder &&
                    oldItem.notificationId == newItem.notificationId &&
                    oldItem.reminderTime == newItem.reminderTime;
        }
    }



}
