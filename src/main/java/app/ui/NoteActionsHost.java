package app.ui;

/**
 * Маркер хоста действий с заметками; реализуется MainActivity.
 */
public interface NoteActionsHost {
}
