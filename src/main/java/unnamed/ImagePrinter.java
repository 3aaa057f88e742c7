/*
 * Prints a snapshot of a picture window as a single page. layout, called alone or through
 * printWithLayout, paints the viewer's overlay into an offscreen image the size of the document
 * margins and stores the placement percentages in the fields. printWithLayout then gives this
 * object to a PrinterJob, which calls print back. print widens the page to the whole sheet, clamps
 * the stored percentages, works out a target rectangle and scales the snapshot into it. Without a
 * prior layout call, image is null and print returns an empty page.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * This class represents a printer job working with a picture window to
 * print picture.
 *
 */
public class ImagePrinter implements Printable {

        // /////////////////////////////////////////////////////////////
        // region Attributes
        // /////////////////////////////////////////////////////////////

        public PictureWindow viewer;
        public Image image;

        //Image to show viewport mapping
        public int fitToPage;
        /**
         * Position and size of the printed picture, in percent of the sheet's width or height.
         * print rewrites out-of-range values in place, so a clamped value stays in the field for
         * later calls. A width or height of 0 selects automatic sizing.
         */
        public int offsetXPercent;
        public int offsetYPercent;
        public int widthPercent;
        public int heightPercent;

        // /////////////////////////////////////////////////////////////
        // region Constructor
        // /////////////////////////////////////////////////////////////

        /**
         * @param viewer
         */
        public ImagePrinter(PictureWindow viewer) {
                this.viewer = viewer;
        }

        // /////////////////////////////////////////////////////////////
        // region Printing methods
        // /////////////////////////////////////////////////////////////

        public int print(Graphics g, PageFormat pf, int pi) {

                // Java asks for each page more than once with the same format, so the whole-paper
                // layout below goes on a copy and every call starts from the printer's margins.
                pf = (PageFormat) pf.clone();
                Paper paper = pf.getPaper();
                // The full sheet size is rebuilt by counting the left and top margins twice, which
                // assumes equal margins on opposite sides: imageable X 72 and width 468 give w =
                // 612.
                double w = paper.getImageableX() * 2 + paper.getImageableWidth();
                double h = paper.getImageableY() * 2 + paper.getImageableHeight();

                int left = (int) pf.getImageableX();
                int top = (int) pf.getImageableY();
                // A new Paper whose imageable area starts at 0,0 covers the whole sheet, so from
                // here on getImageableX/Y are 0 and the imageable size is w by h.
                paper = new Paper();
                paper.setSize(w, h);
                paper.setImageableArea(0, 0, w, h);

                pf.setPaper(paper);

                if (pi >= 1) {
                        return NO_SUCH_PAGE;
                }
                if (image == null) {
                        return PAGE_EXISTS;
                }

                int x1 = (int) pf.getImageableX();
                int y1 = (int) pf.getImageableY();

                // The source rectangle uses the same margins size that layout gave the snapshot,
                // so the whole snapshot is drawn as long as the margins have not changed since
                // then.
                int imageW = viewer.document.margins.getWidth();
                int imageH = viewer.document.margins.getHeight();

                if (offsetXPercent > 100 || offsetXPercent < 0) {
                        offsetXPercent = 0;
                }
                if (offsetYPercent > 100 || offsetYPercent < 0) {
                        offsetYPercent = 0;
                }

                if (widthPercent > 100 || widthPercent < 0) {
                        widthPercent = 0;
                }
                if (heightPercent > 100 || heightPercent < 0) {
                        heightPercent = 0;
                }

                // Keeps the box inside the page: offset 80 with width 40 becomes offset 60.
                if (offsetXPercent + widthPercent > 100) {
                        offsetXPercent = 100 - widthPercent;
                }
                if (offsetYPercent + heightPercent > 100) {
                        offsetYPercent = 100 - heightPercent;
                }

                double pageW = pf.getImageableWidth();
                double pageH = pf.getImageableHeight();
                int viewX = (int) (offsetXPercent * pageW / 100);
                int viewY = (int) (offsetYPercent * pageH / 100);

                // A position inside the printer margin is moved to the margin, and the available
                // width shrinks by twice the overlap so the area stays centred: pageW 612, viewX 0
                // and left 72 give pageW 468 starting at 72.
                if (viewX < left) {
                        pageW = pageW - 2 * (left - viewX);
                        viewX = left;
                }

                if (viewY < top) {
                        pageH = pageH - 2 * (top - viewY);
                        viewY = top;
                }

                int viewW = 0;
                int viewH = 0;

                // With no explicit size, an offset of 50 or more is dropped and the view spans the
                // page less the offset on both sides, so offset 10 gives 80 percent. A non-zero
                // fitToPage stretches the picture to that area; otherwise its shape is kept.
                if (widthPercent == 0 || heightPercent == 0) {
                        if (fitToPage != 0) {
                                if (offsetXPercent >= 50) {
                                        offsetXPercent = 0;
                                }
                                if (offsetYPercent >= 50) {
                                        offsetYPercent = 0;
                                }

                                viewW = (int) (pageW * (100 - 2 * offsetXPercent) / 100);
                                viewH = (int) (pageH * (100 - 2 * offsetYPercent) / 100);
                        } else {
                                if (offsetXPercent >= 50) {
                                        offsetXPercent = 0;
                                }
                                if (offsetYPercent >= 50) {
                                        offsetYPercent = 0;
                                }

                                viewW = (int) (pageW * (100 - 2 * offsetXPercent) / 100);
                                viewH = (int) (pageH * (100 - 2 * offsetYPercent) / 100);

                                // keep the picture's aspect ratio inside the view area
                                if ((double) viewW / imageW < (double) viewH / imageH) {
                                        viewH = imageH * viewW / imageW;
                                } else {
                                        viewW = imageW * viewH / imageH;
                                }
                        }
                } else {
                        viewW = (int) (pageW * widthPercent / 100);
                        viewH = (int) (pageH * heightPercent / 100);
                }

                Graphics2D g2d = (Graphics2D) g;

                // The eight-coordinate drawImage scales the whole imageW by imageH snapshot into
                // the computed rectangle.
                g2d.drawImage(image, viewX, viewY, viewW + viewX, viewH + viewY, 0,
                        0, imageW, imageH, null);
                return PAGE_EXISTS;
        }

        /**
         * Runs layout first so print has a fresh snapshot, then prints without a dialog under the
         * document's header name. A PrinterException is caught here and nothing is reported to the
         * caller.
         */
        public void printWithLayout(int xp, int yp, int wp, int hp, int fp) {
                layout(xp, yp, wp, hp, fp);
                try {
                        PrinterJob job = PrinterJob.getPrinterJob();
                        job.setPrintable(this);
                        job.setJobName(viewer.document.headerName);
                        job.print();
                } catch (PrinterException ex) {
                }
        }

        /**
         * Draws the picture for print and keeps where it goes on the page, in percent of the
         * page.
         */
        public void layout(int xp, int yp, int wp, int hp, int fp) {
                Bounds bounds = viewer.document.margins;
                image = viewer.createImage(bounds.getWidth(), bounds.getHeight());

                Graphics g = image.getGraphics();
                viewer.paintOverlay(g);

                offsetXPercent = xp;
                offsetYPercent = yp;
                widthPercent = wp;
                heightPercent = hp;
                fitToPage = fp;
        }

}
