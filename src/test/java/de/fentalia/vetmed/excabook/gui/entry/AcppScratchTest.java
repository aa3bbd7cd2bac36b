package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class AcppScratchTest {

    static void shot(String name) {
        EBMainFrame f = Program.start();
        Program.onEdt(() -> {
            BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
            f.paint(img.getGraphics());
            ImageIO.write(img, "png", new File("/tmp/ana/t5_" + name + ".png"));
            return null;
        });
    }

    static <T extends Component> T findAll(Container root, Class<T> type, java.util.function.Predicate<T> p) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) { T t = findAll((Container) c, type, p); if (t != null) return t; }
        }
        return null;
    }

    @Test
    void explore() throws Exception {
        EBMainFrame frame = Program.start();
        Program.login("t5_" + System.nanoTime(), "pw");
        Program.newLoadedActivity("t5 acpp");
        Program.onEdt(() -> {
            MainNavigationElement nav = findAll(frame.getContentPane(), MainNavigationElement.class,
                    m -> findAll(m, JLabel.class, l -> Loc.get("DATA_ENTRY").equals(l.getText())) != null);
            nav.showPopup();
            JMenuItem item = null;
            for (Window w : Window.getWindows()) {
                item = findAll(w, JMenuItem.class, i -> Loc.get("ACPP").equals(i.getText()) && i.isShowing());
                if (item != null) break;
            }
            item.doClick();
            return null;
        });
        Thread.sleep(1000);
        shot("acpp1");
    }
}
