package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.common.rows;

import de.fentalia.vetmed.excabook.gui.entry.EBCoworker;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.DynamicGridLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntry;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Failed-entry row whose detail view offers one clickable link instead of one link per key. The
 * link opens the coworker content and never uses the concerned keys.
 */
public abstract class AbstractPlausibilityRowFailedEntryLink<C extends AbstractController, T, K extends Serialisable>
        extends AbstractPlausibilityRowFailedEntry<C, T, K> {

	private static final Logger logger = LoggerFactory.getLogger(AbstractPlausibilityRowFailedEntryLink.class);

	/**
	 * Ctor
	 * 
	 * <ul>
	 * <li>Sets the {@code controller}
	 * <li>Sets the {@code plausiCheck}
	 * <li>Sets the {@code taskName}
	 * <li>Sets the {@code errorMessage}
	 * <li>Sets the {@code duplicatedEntry}
	 * <li>Sets the {@code concernedKeys}
	 * </ul>
	 * 
	 * @param controller
	 * @param plausiCheck
	 * @param taskName
	 * @param errorMessage
	 * @param duplicatedEntry
	 * @param concernedKeys
	 */
	public AbstractPlausibilityRowFailedEntryLink(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
	        String errorMessage, T duplicatedEntry, ArrayList<K> concernedKeys) {
		// All state is held by the superclass. This class only replaces the detail display.
		super(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
	}

	/**
	 * Returns the special link-content for this class.
	 * 
	 * @return the special link-content
	 */
	@Override
	protected JComponent getDetailDisplay() {
		/* Container for all components */
		JPanel wrapper = new JPanel(new StackLayout());

		/* Displays the error message first */
		wrapper.add(new JLabel("<html><b>" + errorMessage + "</b></html>"));

		/* Positions for concerned entries may be given */
		if (getConcernedValueRepresentation() != null)
			wrapper.add(new JLabel("<html>" + getConcernedValueRepresentation() + "</html>"));

		/* Container for the grid (to get a nice indentation) */
		JPanel links = new JPanel(new DynamicGridLayout(new Dimension(10, 10)));

		/* Key headline */
		String text = Loc.get("RELATED_ENTRIES");
		// The 10 px left inset indents the headline inside the grid. The key label below uses the
		// same left inset, so both stay in one column.
		links.add(ComponentHelper.wrapComponent(new JLabel("<html><b>" + text + ":</b></html>"), 0, 10, 0, 0));

		/* Keys */
		text = "load content";
		// The label is rendered as underlined HTML so it reads as a link. Hover toggles bold, and
		// the plain style is restored when the mouse leaves.
		final JLabel keyLabel = new JLabel(getLinkText(text, false));
		keyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// The listener captures keyLabel, which is why it is final. Every text change goes through
		// getLinkText, so the underline is kept.
		keyLabel.addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent e) {
				keyLabel.setText(getLinkText("load content", true));
			}

			public void mouseExited(MouseEvent e) {
				keyLabel.setText(getLinkText("load content", false));
			}

			public void mouseClicked(MouseEvent e) {
				// A click swaps the main content for a new coworker view. The concerned keys and
				// the duplicated entry are not passed to it.
				Content.setContent(new EBCoworker());
			}
		});
		// The extra 6 px top inset puts some space between the headline and the link.
		links.add(ComponentHelper.wrapComponent(keyLabel, 6, 10, 0, 0));
		wrapper.add(links);

		/* Color the container and its children */
		ComponentHelper.colorAllChildren(wrapper, Colors.CONTENT_BACKGROUND, true);
		// Coloring runs after every child has been added. A component added later would keep its
		// default background.
		return wrapper;
	}

	/**
	 * Returns a formatted text for a label with the given text. Formatting is done
	 * with html.
	 * 
	 * @param text the text
	 * @param bold if the text should be displayed in bold
	 * @return the formatted text
	 */
	private String getLinkText(String text, boolean bold) {
		// The text is concatenated into HTML unescaped, so markup in it is rendered as markup.
		if (bold)
			return "<html><u><b>" + text + "</b></u></html>";
		else
			return "<html><u>" + text + "</u></html>";
	}
}
