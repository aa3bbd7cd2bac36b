/*
 * A borderless window over a hidden frame. It shows the book's name and version above the lists of
 * developers, contributors, translators and institutions, then the development places and the web
 * address, all supplied by the subclass. The content is built once in the constructor, so later
 * changes to what the getters return do not reach the window. showSplash centres and raises the
 * window; hideSplash disposes both the window and its frame. With manual closing, a click on the
 * window hides it and a close hint is shown at the bottom.
 */
package de.fentalia.vetmed.xbook.api.gui;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * The window with the book's image, name, version and the people behind it. It is shown while the
 * program starts ({@code manualClose} false: closed by the program) and as "about" window
 * ({@code manualClose} true: closed by a click).
 */
public abstract class AbstractSplashScreen extends JWindow {

    /** The hidden frame owning the window; it carries the icons of the program. */
    protected final JFrame frame;
    /**
     * This is true for the about window, which adds the close hint and the click listener.
     */
    private final boolean manualClose;
    /**
     * This may be null, in which case the window shows the plain book colour.
     */
    private final ImageIcon background;

    /**
     * A person or institution named on the window.
     */
    public static class Person {

        private final String name;
        private final int priority;

        /** A person with academic title; {@code priority} orders persons, the higher first. */
        public Person(String title, String lastName, String firstName, int priority) {
            // The name reads title, first name and last name, separated by single spaces.
            this(title + " " + firstName + " " + lastName, priority);
        }

        public Person(String lastName, String firstName, int priority) {
            this(firstName + " " + lastName, priority);
        }

        /** An institution (may contain HTML). */
        public Person(String name) {
            // Institutions get priority 0.
            this(name, 0);
        }

        private Person(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }
    }

    public AbstractSplashScreen(boolean manualClose, ImageIcon background) {
        // A new frame becomes the owner. That frame is never shown and only carries the title and
        // the icons.
        super(new JFrame());
        this.frame = (JFrame) getOwner();
        this.manualClose = manualClose;
        this.background = background;
        // The abstract methods run inside this constructor, before any field of a subclass is
        // initialised, so implementations must not depend on subclass fields.
        setFavicon();
        frame.setTitle(getBookName());
        buildContent();
        if (manualClose) {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    hideSplash();
                }
            });
        }
    }

    private void buildContent() {
        // The window is at least 560 by 340 pixels, or larger if the image is. An 800 by 300 image
        // gives an 800 by 340 window, and the image is stretched to fill it.
        int width = Math.max(560, background == null ? 0 : background.getIconWidth());
        int height = Math.max(340, background == null ? 0 : background.getIconHeight());
        JPanel panel = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (background != null) {
                    g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
                }
            }
        };
        panel.setBackground(Colors.BOOK_COLOR);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 24, 16, 24));
        JLabel title = new JLabel(getBookName() + "  " + getApplicationVersion());
        title.setFont(title.getFont().deriveFont(Font.BOLD, 30f));
        title.setForeground(Color.WHITE);
        panel.add(title, BorderLayout.NORTH);

        // Each non-empty group becomes one comma-separated line followed by a blank line. Empty or
        // null groups add nothing. The places and the address come last.
        StringBuilder text = new StringBuilder("<html>");
        appendPersons(text, get1stLevelDevelopers());
        appendPersons(text, get2ndLevelDevelopers());
        appendPersons(text, get1stLevelContributors());
        appendPersons(text, get2ndLevelContributors());
        appendPersons(text, getTranslators());
        appendPersons(text, getInstitutions());
        List<String> places = getDevelopmentPlaces();
        if (places != null && !places.isEmpty()) {
            text.append(String.join(", ", places)).append("<br>");
        }
        text.append(getURL()).append("</html>");
        JLabel persons = new JLabel(text.toString());
        persons.setForeground(Color.WHITE);
        persons.setVerticalAlignment(JLabel.TOP);
        persons.setBorder(BorderFactory.createEmptyBorder(14, 0, 0, 0));
        panel.add(persons, BorderLayout.CENTER);
        if (manualClose) {
            JLabel close = new JLabel(Loc.get("CLOSE"));
            close.setForeground(Color.WHITE);
            panel.add(close, BorderLayout.SOUTH);
        }
        setContentPane(panel);
        setSize(width, height);
        setLocationRelativeTo(null);
    }

    private static void appendPersons(StringBuilder text, ArrayList<Person> persons) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        List<Person> sorted = new ArrayList<>(persons);
        // Copies the list before sorting so that the subclass's list keeps its order. The sort is
        // stable, so equal priorities keep the given order: priorities 1, 5, 5 give 5, 5, 1, with
        // the two fives in their original order.
        sorted.sort(Comparator.comparingInt(Person::getPriority).reversed());
        for (int i = 0; i < sorted.size(); i++) {
            text.append(i == 0 ? "" : ", ").append(sorted.get(i).getName());
        }
        text.append("<br><br>");
    }

    /**
     * Shows the window in the middle of the screen.
     */
    public void showSplash() {
        setLocationRelativeTo(null);
        setVisible(true);
        toFront();
    }

    /**
     * Closes the window and its hidden frame.
     */
    public void hideSplash() {
        setVisible(false);
        // Disposing the owner as well releases the hidden frame created in the constructor.
        dispose();
        frame.dispose();
    }

    /** Sets the icons of {@link #frame}. */
    protected abstract void setFavicon();

    protected abstract String getApplicationVersion();

    protected abstract ArrayList<Person> get1stLevelDevelopers();

    protected abstract ArrayList<Person> get2ndLevelDevelopers();

    protected abstract ArrayList<Person> get1stLevelContributors();

    protected abstract ArrayList<Person> get2ndLevelContributors();

    protected abstract ArrayList<Person> getTranslators();

    protected abstract ArrayList<Person> getInstitutions();

    protected abstract String getBookName();

    protected abstract String getURL();

    protected abstract ArrayList<String> getDevelopmentPlaces();
}
