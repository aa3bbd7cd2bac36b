/*
 * Builds the administration menu page: a title above a grid holding two large buttons. One button
 * opens the general user rights screen and the other opens the admin group management screen. On
 * each content update the page asks the controller how many users still await activation and shows
 * that count under the user button. Lookup errors are logged, and a lost login also opens the
 * login screen; in those cases the count shown is 0. The page supplies an empty button bar and no
 * sidebar.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.DynamicGridLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for administrative menu.
 */
public class EBAdminOverview extends AbstractContent {

	private static final Logger logger = LoggerFactory.getLogger(EBAdminOverview.class);

	/**
	 * This button is kept as a field, unlike the group button, because updateContent writes its
	 * sub line after getContent has built it.
	 */
	BigButton btnUserRegistration;

	/**
	 * Constructs new panel.
	 */
	public EBAdminOverview() {
		super();
		init();
	}

	@Override
	protected JPanel getContent() {
		XTitle title;
		JPanel add;
		BigButton btnCreateTemplate;
		JPanel Wrapper = new JPanel(new BorderLayout());

		title = new XTitle(Loc.get("ADMINISTRATION"));
		Wrapper.add(BorderLayout.NORTH, title);
		Wrapper.setBackground(Colors.CONTENT_BACKGROUND);
		add = new JPanel(new DynamicGridLayout(200,100));
		add.setBackground(Colors.CONTENT_BACKGROUND);

		// The button starts with an empty sub line, which updateContent fills with the activation
		// count.
		btnUserRegistration = new BigButton("User Management", "");
		btnUserRegistration.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Content.setContent(new EBGeneralRights());
			}
		});
		add.add(btnUserRegistration);

		btnCreateTemplate = new BigButton("Group Management");
		btnCreateTemplate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Content.setContent(new EBAdminGroupManagement());
			}
		});
		add.add(btnCreateTemplate);

		Wrapper.add(BorderLayout.CENTER, add);

		return Wrapper;
	}

	@Override
	public void updateContent() {
		super.updateContent();
		// The count defaults to 0 so that the label is still set when the lookup fails.
		int numberOfUnactivatedUsers = 0;
		try {
			// The cast assumes the main frame's controller is an EBController.
			numberOfUnactivatedUsers = ((EBController) mainFrame.getController()).getNumberOfUnactivatedUsers();
		} catch (NotLoggedInException e) {
			logger.error("Exception", e);
			mainFrame.displayLoginScreen();
		} catch (NotConnectedException | IOException | NoRightException e) {
			logger.error("Exception", e);
		}
		// The count is a parameter of the localised text; for example, 3 pending users yields the
		// X_USERS_TO_BE_ACTIVATED text filled with 3.
		btnUserRegistration.setSubLine(
				Loc.get(
						"X_USERS_TO_BE_ACTIVATED",
						numberOfUnactivatedUsers)
				);


	}

	@Override
	public ButtonPanel getButtonBar() {
		return new ButtonPanel();
	}

	@Override
	public boolean forceSidebar() {
		return false;
	}

	@Override
	public SidebarPanel getSideBar() {
		return null;
	}
}
