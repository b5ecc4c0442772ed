/*
 * Declares no methods; SwipeCallback casts its ListOwner to NoteListAdapter before use.
 */
package app.swipe;

public interface ListOwner {
}
