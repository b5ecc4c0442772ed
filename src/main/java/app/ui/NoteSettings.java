/*
 * Mutable settings record held in the view model's search state; listId starts at 1.
 */
package app.ui;

public class NoteSettings {
    public boolean enabled = true;
    public String title = "";
    public int sortMode = 0;
    public long startTime = 1L;
    public long endTime = 0;
    public long listId = 1;
}
