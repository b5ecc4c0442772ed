/*
 * Splits a semicolon-separated path string into an array and keeps a label beside it; an empty
 * input yields one empty path.
 */
package app.editor.grid;

public class ImagePathList {
    public String[] paths;
    public String label;

    public ImagePathList(String paths, String label) {
        this.paths = paths.split(";");
        this.label = label;
    }
}
