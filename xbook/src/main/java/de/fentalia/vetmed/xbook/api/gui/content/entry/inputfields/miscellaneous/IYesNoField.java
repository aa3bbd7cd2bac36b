package de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.miscellaneous;

/**
 * A field answered with yes, no or not at all; each state is stored by its id.
 */
public interface IYesNoField {

    enum State {
        /**
         * The ids are what gets stored; changing one changes how stored answers read back.
         */
        YES("1"), NO("-1"), NONE("0");

        private final String id;

        State(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
