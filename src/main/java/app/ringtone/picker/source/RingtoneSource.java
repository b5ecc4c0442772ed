/*
 * Lists ringtone categories, and the ringtones inside one folder given by its numeric id.
 */
package app.ringtone.picker.source;

import java.util.List;

import app.ringtone.picker.Category;
import app.ringtone.picker.Ringtone;

public interface RingtoneSource {
    List<Category> getCategories();

    List<Ringtone> getRingtonesInFolder(long folderId);
}
