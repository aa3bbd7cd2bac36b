/*
 * Builds Swing file-chooser filters from a fixed set of image and PDF extensions. Each enum
 * constant pairs a lower-case extension with an upper-case label, and getFileFilter turns the
 * requested constants into a list of filters in the order given.
 */
package de.fentalia.vetmed.xbook.api.helper;

import de.fentalia.vetmed.xbook.api.Loc;

import java.util.ArrayList;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File types offered in file choosers, and the filters built from them.
 */
public class FileTypeHelper {

    public enum FileTypes {
        GIF("gif", "GIF"), JPEG("jpeg", "JPEG"), JPE("jpe", "JPE"), JPG("jpg", "JPG"), PDF("pdf", "PDF"),
        PNG("png", "PNG"), TIF("tif", "TIF"), TIFF("tiff", "TIFF");

        private final String extension;
        private final String description;

        FileTypes(String extension, String description) {
            this.extension = extension;
            this.description = description;
        }

        public String getExtension() {
            return extension;
        }

        public String getDescription() {
            return description;
        }
    }

    private FileTypeHelper() {
    }

    /**
     * One filter per type, in the given order. With {@code addCombinedFilter} a filter accepting
     * all given types comes first, e.g. "jpg, png (*.jpg, *.png)".
     */
    public static ArrayList<FileNameExtensionFilter> getFileFilter(boolean addCombinedFilter, FileTypes... types) {
        ArrayList<FileNameExtensionFilter> filters = new ArrayList<>();
        // The combined filter is added only for two or more types, because with one type it would
        // match that type's own filter; with no types the list stays empty.
        if (addCombinedFilter && types.length > 1) {
            String[] extensions = new String[types.length];
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                extensions[i] = types[i].getExtension();
                // Example: JPG and PNG give the extensions {"jpg", "png"} and the label part
                // "*.jpg, *.png"; no separator goes before the first entry.
                names.append(i == 0 ? "" : ", ").append("*.").append(types[i].getExtension());
            }
            filters.add(new FileNameExtensionFilter(Loc.get("ALL_SUPPORTED_FILES") + " (" + names + ")", extensions));
        }
        for (FileTypes type : types) {
            // Each per-type filter reads like "PDF (*.pdf)" and accepts only that one extension.
            filters.add(new FileNameExtensionFilter(type.getDescription() + " (*." + type.getExtension() + ")", type.getExtension()));
        }
        return filters;
    }
}
