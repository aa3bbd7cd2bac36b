package de.fentalia.vetmed.excabook.gui.footer;

import de.fentalia.vetmed.xbook.api.gui.footer.AbstractProgressBar;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * Progress bar of ExcaBook: a row of small trowels, coloured up to the progress and gray after it,
 * with the big trowel at the current position.
 */
public class EBProgressBar extends AbstractProgressBar {

    private static final int STEPS = 10;
    private static final int STEP_WIDTH = 16;

    public EBProgressBar() {
        // 10 steps of 16 px make 160 px, plus 24 gives 184 px. The extra room holds the big
        // trowel, which sits at x = 160 at 100 %.
        setPreferredSize(new Dimension(STEPS * STEP_WIDTH + 24, 24));
        setToolTipText("0 %");
    }

    @Override
    public void setValue(double value) {
        super.setValue(value);
        setToolTipText(Math.round(getValue()) + " %");
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The value is a percentage. 47 % gives 4.7, rounded to 5 coloured trowels; 4 % rounds to
        // 0.
        int done = (int) Math.round(getValue() / 100 * STEPS);
        for (int i = 0; i < STEPS; i++) {
            ImageIcon icon = i < done ? Images.FOOTER_PROGRESS_TROWEL_SMALL : Images.FOOTER_PROGRESS_TROWEL_SMALL_GRAY;
            icon.paintIcon(this, g, i * STEP_WIDTH, (getHeight() - icon.getIconHeight()) / 2);
        }
        ImageIcon big = Images.FOOTER_PROGRESS_TROWEL_BIG;
        // Drawn after the small trowels so it lies on top of them, at the first gray step.
        big.paintIcon(this, g, done * STEP_WIDTH, (getHeight() - big.getIconHeight()) / 2);
    }
}
