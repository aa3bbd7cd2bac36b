/*
 * The static methods queue their work on the Swing event thread and act on the footer most
 * recently built, which is held in a static field; calls made before any footer exists are
 * dropped. Messages vanish after a one-shot timer. The working animation is counted, so nested
 * start and stop calls keep it running until the last stop. The main frame supplies the animation
 * frames and the progress bar and decides the sidebar state the button shows.
 */
package de.fentalia.vetmed.xbook.api.gui.footer;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.AbstractImages;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bar at the bottom of the main window: messages (errors, warnings, confirmations), a working
 * animation, a progress bar and the button that shows or hides the sidebar. The static methods may
 * be called from any thread; they act on the footer of the main window.
 */
public class Footer extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(Footer.class);
    private static final int MESSAGE_MILLIS = 10000;
    /**
     * Set by each constructor, so the last footer built receives all static calls.
     */
    private static Footer instance;

    protected final AbstractMainFrame<?> mainFrame;
    /** The panel at the right where subclasses add their own elements. */
    protected final JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
    private final JLabel message = new JLabel(" ");
    private final JLabel working = new JLabel();
    private final JLabel sidebarButton = new JLabel();
    private final AbstractProgressBar progressBar;
    private final ArrayList<Icon> workingIcons;
    private final Timer messageTimer = new Timer(MESSAGE_MILLIS, e -> message.setText(" "));
    private final Timer workingTimer;
    /**
     * workingCount counts open startWorking calls; it is only changed on the event thread through
     * onFooter.
     */
    private int workingFrame, workingCount;

    public Footer(AbstractMainFrame<?> mainFrame) {
        super(new BorderLayout());
        instance = this;
        this.mainFrame = mainFrame;
        setBackground(Colors.FOOTER_BACKGROUND);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.INPUT_FIELD_INPUT_BORDER),
                BorderFactory.createEmptyBorder(3, 8, 3, 8)));
        messageTimer.setRepeats(false);
        workingIcons = mainFrame.getWorkingIcons();
        // Advances one frame every 100 ms and wraps with the modulo; with 12 icons, frame 11 is
        // followed by frame 0. It is only started when the list is not empty, so the modulo never
        // divides by zero.
        workingTimer = new Timer(100, e -> {
            workingFrame = (workingFrame + 1) % workingIcons.size();
            working.setIcon(workingIcons.get(workingFrame));
        });
        progressBar = mainFrame.getProgressBar();
        // Stays hidden until showProgressBar.
        progressBar.setVisible(false);

        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        left.setOpaque(false);
        working.setVisible(false);
        left.add(working);
        left.add(message);
        add(left, BorderLayout.CENTER);

        rightPanel.setOpaque(false);
        rightPanel.add(progressBar);
        sidebarButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        sidebarButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                mainFrame.toggleSidebar();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                updateSidebarButton(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                updateSidebarButton(false);
            }
        });
        rightPanel.add(sidebarButton);
        add(rightPanel, BorderLayout.EAST);
    }

    /**
     * Shows the state of the sidebar (shown, hidden, not available) on its button.
     */
    public void updateSidebarButton(boolean hovered) {
        ImageIcon icon;
        if (!mainFrame.isSidebarAvailable()) {
            icon = hovered ? AbstractImages.FOOTER_DISABLEDSIDEBAR_HOVERED : AbstractImages.FOOTER_DISABLEDSIDEBAR;
        } else if (mainFrame.isSidebarShown()) {
            icon = hovered ? AbstractImages.FOOTER_HIDESIDEBAR_HOVERED : AbstractImages.FOOTER_HIDESIDEBAR;
        } else {
            icon = hovered ? AbstractImages.FOOTER_SHOWSIDEBAR_HOVERED : AbstractImages.FOOTER_SHOWSIDEBAR;
        }
        sidebarButton.setIcon(icon);
        // Without an icon a text arrow stands in, chosen only by whether the sidebar is shown;
        // hover and availability then have no visible effect.
        sidebarButton.setText(icon == null ? (mainFrame.isSidebarShown() ? "\u25B6" : "\u25C0") : null);
    }

    /**
     * Runs the action later on the event thread; if no footer exists by then, the action is
     * skipped without notice.
     */
    private static void onFooter(java.util.function.Consumer<Footer> action) {
        SwingUtilities.invokeLater(() -> {
            if (instance != null) {
                action.accept(instance);
            }
        });
    }

    private void showMessage(String text, Color color) {
        message.setForeground(color);
        message.setText(text);
        // Restarting gives each new message the full display time, even while an older one is
        // still counting down.
        messageTimer.restart();
    }

    public static void displayError(String text) {
        // Errors and warnings are logged right away on the calling thread; confirmations are not
        // logged.
        logger.info("Error: " + text);
        onFooter(f -> f.showMessage(text, Colors.ERROR_COLOR));
    }

    public static void displayWarning(String text) {
        logger.info("Warning: " + text);
        onFooter(f -> f.showMessage(text, Colors.WARNING_COLOR));
    }

    public static void displayConfirmation(String text) {
        onFooter(f -> f.showMessage(text, Colors.CONFIRMATION_COLOR));
    }

    /**
     * Starts the working animation; calls nest, each needs a {@link #stopWorking()}.
     */
    public static void startWorking() {
        onFooter(f -> {
            // The post-increment lets only the first of nested calls start the timer. With no
            // icons the count still rises, but nothing is shown.
            if (f.workingCount++ == 0 && !f.workingIcons.isEmpty()) {
                f.working.setVisible(true);
                f.workingTimer.start();
            }
        });
    }

    public static void stopWorking() {
        onFooter(f -> {
            // The guard stops an extra stopWorking from driving the count negative. start, start,
            // stop leaves the count at 1 and the animation running.
            if (f.workingCount > 0 && --f.workingCount == 0) {
                f.workingTimer.stop();
                f.working.setVisible(false);
            }
        });
    }

    /**
     * Shows the progress bar at 0 percent.
     */
    public static void showProgressBar() {
        onFooter(f -> {
            // Each show starts again at 0 percent, whatever value was left from before.
            f.progressBar.setValue(0);
            f.progressBar.setVisible(true);
            // Revalidating is needed because changing visibility changes the layout of the right
            // panel.
            f.rightPanel.revalidate();
        });
    }

    public static void hideProgressBar() {
        onFooter(f -> {
            f.progressBar.setVisible(false);
            f.rightPanel.revalidate();
        });
    }

    /**
     * Sets the progress in percent.
     */
    public static void setProgressBarValue(double percent) {
        // Values outside 0..100 are clamped by AbstractProgressBar.setValue, e.g. 130 shows as
        // 100.
        onFooter(f -> f.progressBar.setValue(percent));
    }
}
