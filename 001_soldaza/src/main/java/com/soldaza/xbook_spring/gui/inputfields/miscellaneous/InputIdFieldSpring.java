/*
 * A form input for picking one entity from a combo box that the service's findAll fills; on save,
 * the chosen entity's id goes into a data set's table row. createFieldInput must run first,
 * because it creates the combo, fills it and registers this field for value events on the
 * manager's table. Those events and reload refill the combo and try to restore the previous
 * selection. load and selectEntry pick an entity by id, and an optional New button shows the
 * target entry and links it back to this field.
 */
package com.soldaza.xbook_spring.gui.inputfields.miscellaneous;

import com.soldaza.xbook_spring.AbstractIdAttributeEntity;
import com.soldaza.xbook_spring.services.AbstractBaseService;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.event.ValueEventListener;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XComboBox;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo.IInputIdDbnrField;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.EntryProxy;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputIdFieldSpring<E extends AbstractIdAttributeEntity, S extends AbstractBaseService<E>, T extends AbstractBaseEntryManager> extends AbstractInputElement implements ValueEventListener, IInputIdDbnrField {

	private static final Logger logger = LoggerFactory.getLogger(InputIdFieldSpring.class);

	private final S service;
	private final T manager;
	
	protected XComboBox<E> combo;
	private final AbstractEntry targetEntry;
	/**
	 * Last list from a successful findAll; selectEntry searches this list, not the combo items.
	 */
	private List<E> entities;

	private XButton buttonAdd;
	/**
	 * When true, a null item goes first in the combo so the user can choose no entity.
	 */
	private final boolean addEmptyEntry;

    	public InputIdFieldSpring(S service, ColumnType columnTypeId, T manager, AbstractEntry targetEntry) {
		this(service, columnTypeId, manager, targetEntry, false);
	}

	public InputIdFieldSpring(S service, ColumnType columnTypeId, T manager, AbstractEntry targetEntry, boolean addEmptyEntry) {
		super(columnTypeId);
		this.service = service;
		this.manager = manager;
		this.targetEntry = targetEntry;
		this.addEmptyEntry = addEmptyEntry;
	}

	@Override
	protected void createFieldInput() {
		multiPanel = new JPanel();
		multiPanel.setLayout(new BorderLayout());

		combo = new XComboBox<>();
		insertData();

		combo.setBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1));
		// On hover, resets the style and shows the selected item's text as the tooltip, or clears
		// the tooltip when nothing is selected or the text is empty.
		combo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
			    setDefaultStyle(true);

				if (combo.getSelectedItem() != null && !combo.getSelectedItem().toString().isEmpty()) {
					combo.setToolTipText(combo.getSelectedItem().toString());
				} else {
					combo.setToolTipText(null);
				}
			}
		});

		multiPanel.add("Center", combo);

		// Without a target entry no button is built and buttonAdd stays null, which is why
		// getMyFocusableComponents checks targetEntry again.
		if (targetEntry != null) {
			buttonAdd = new XButton(Loc.get("NEW"));
			buttonAdd.addActionListener(e -> {
				targetEntry.clearFields();
				Content.setContent(targetEntry);
				// Only a proxy entry receives this field through setLinkedInputField; other
				// entries are shown without the link.
				if (targetEntry instanceof EntryProxy) {
					((EntryProxy)targetEntry).setLinkedInputField(InputIdFieldSpring.this);
				}
			});
			multiPanel.add("East", ComponentHelper.wrapComponent(buttonAdd, 0, 0, 0, 1));
		}

		setContent(multiPanel);

		// Mandatory fields get their own background colour.
		if (columnType.isMandatory()) {
			colorizeBackground(Colors.INPUT_FIELD_MANDATORY_BACKGROUND);
		} else {
			colorizeBackground(Colors.INPUT_FIELD_BACKGROUND);
		}

		// Registers under the manager's table name; value events for it then arrive in
		// onValueUpdated.
		EventRegistry.addValueListener(manager.getTableName(), this);
	}

	private void insertData () {
	    // keep old selected item to restore it after reloading
        Object selectedItemReminder = combo.getSelectedItem();

        combo.removeAllItems();
		try {
			entities = this.service.findAll();
			// An empty result adds no empty entry either, so the combo stays empty. On IOException
			// the error is logged, the combo stays emptied and entities keeps its previous list.
			if (!this.entities.isEmpty()) {
			    if(addEmptyEntry) {
                    combo.addItem(null);
                }

				for (E entry : entities) {
					combo.addItem(entry);
				}
			}
		} catch (IOException e) {
			logger.error("Error while query entities", e);
		}

        // Restores the object that was selected before the refill; the outcome depends on the
        // combo matching it against the new items.
        combo.setSelectedItem(selectedItemReminder);

		revalidate();
		repaint();
	}

	@Override
	public void load(DataSetOld data) {
		DataRow list = data.getDataRowForTable(this.getTableName());
		// The stored id is a string: null leaves the selection as it is. Otherwise it is parsed
		// and compared with each non-null item's id, e.g. "42" selects the entity with id 42.
		// Without a match, the selection stays unchanged.
		String id = list.get(columnType);
		if ((id == null)) {
            return;
        } else {
			for (E item : combo.getItems()) {
				if (item != null && item.getId().equals(Integer.parseInt(id))) {
					combo.setSelectedItem(item);
					return;
				}
			}
		}
	}

	@Override
	public void clear() {
		this.invalidValueLoaded = false;
		this.setDefaultStyle(true);

		combo.setSelectedItem(null);
	}

	@Override
	public void save(DataSetOld data) {
		// Writes only when an item is selected; otherwise this column of the data row is left
		// untouched.
		Integer selectedID = getSelectedID();
		if (selectedID != null) {
			data.getDataRowForTable(this.getTableName()).put(columnType, selectedID.intValue());
		}
	}

	public Integer getSelectedID() {
		if (combo.getSelectedItem() != null) {
			// The selected item is cast to AbstractIdAttributeEntity, whose id is the returned
			// value.
			return ((AbstractIdAttributeEntity) combo.getSelectedItem()).getId();
		}
		return null;
	}

    @Override
    public String getStringRepresentation() {
        Integer selectedID = getSelectedID();
        if (selectedID != null) {
            // E.g. "ID: 7"; "n.a." when nothing is selected.
            return "ID: " + selectedID;
        }
        return "n.a.";
    }

	@Override
	public ArrayList<Component> getMyFocusableComponents() {
		ArrayList<Component> comp = new ArrayList<Component>();
		comp.add(this.combo);
		if (targetEntry != null) {
			comp.add(this.buttonAdd.getButton());
		}
		return comp;
	}

	@Override
	public boolean isValidInput() {
		// Valid only when an item is selected, so the empty entry added by addEmptyEntry counts as
		// invalid.
		return !Objects.equals(combo.getSelectedItem(), null);
	}

	@Override
	public void reload() {
		this.insertData();
	}

	@Override
	public void selectEntry(Key key) {
		for (E address : entities) {
			// Compares int values of each id against key.getID(); when nothing matches, the
			// selection stays unchanged.
			if (address.getId().intValue() == key.getID()) {
				combo.setSelectedItem(address);
				return;
			}
		}
	}

	@Override
	public void onValueUpdated() {
		// Refills only while a project is loaded; otherwise the event is ignored.
		if (!apiControllerAccess.isProjectLoaded()) {
            return;
        }
		this.insertData();
	}

	public void addItemListener(ItemListener listener) {
		// The combo must already exist, so call this only after createFieldInput.
		this.combo.addItemListener(listener);
	}

}
