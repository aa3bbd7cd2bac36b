/*
 * Integer input for the feature number, bound to the feature number column and its sidebar entry.
 * Its text document also gets a positive-integer filter once the base input has been built.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryFeature;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.gui.documentFilter.PositiveIntegerDocumentFilter;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;

import javax.swing.text.PlainDocument;

/**
 * Document filter input element for feature number.
 *
 */
public class EBFeatureNumber extends InputIntegerField {

    public EBFeatureNumber() {
        super(EBFeatureManager.FEATURE_NUMBER);
        setSidebar(EBSidebarRegistryFeature.FEATURE_NUMBER);
    }

    @Override
    protected void createFieldInput() {
        super.createFieldInput();
        // Runs after super.createFieldInput so that textField exists; the cast expects its
        // document to be a PlainDocument.
        PlainDocument document = (PlainDocument) textField.getDocument();
        document.setDocumentFilter(new PositiveIntegerDocumentFilter());
    }

}
