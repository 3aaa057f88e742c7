/*
 * Prints a spreadsheet's grid across as many pages as it needs. Each page takes one fixed-size
 * tile of the grid, renders it into an offscreen image and stretches that image onto the printable
 * area. startPrinting gives this object to a PrinterJob, which calls print with page indices 0, 1,
 * 2 and so on until it returns NO_SUCH_PAGE.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PagePrinter implements Printable {

        // /////////////////////////////////////////////////////////////
        // region Constants
        // /////////////////////////////////////////////////////////////

        //
        // print proportion
        //
        public static int PRINT_SCALE = 45;

        // /////////////////////////////////////////////////////////////
        // region Attributes
        // /////////////////////////////////////////////////////////////

        public SpreadSheet source;
        public Image pageImage;

        // /////////////////////////////////////////////////////////////
        // region Constructor
        // /////////////////////////////////////////////////////////////

        public PagePrinter(SpreadSheet source) {
                this.source = source;
        }

        // /////////////////////////////////////////////////////////////
        // region Printing methods
        // /////////////////////////////////////////////////////////////

        public int print(Graphics g, PageFormat pf, int pi) {

                int w = (int) pf.getImageableWidth();
                int h = (int) pf.getImageableHeight();

                // The tile size is the imageable size in points, divided by 72 and multiplied by
                // 2.54, truncated, then multiplied by PRINT_SCALE: 468 pt gives 16.51, truncated
                // to 16, so 16 * 45 = 720. An imageable size under about 28 pt truncates to 0, and
                // the divisions below would then throw ArithmeticException.
                int inchW = (int)(pf.getImageableWidth() / 72 * 2.54) * PRINT_SCALE;
                int inchH = (int)(pf.getImageableHeight() / 72 * 2.54) * PRINT_SCALE;

                Dimension pixSize = source.getGridSize();
                Dimension sheetSize = new Dimension(pixSize.width - 50,
                        pixSize.height - 50);

                // This is ceiling division: a sheet 1500 wide with 720-wide tiles needs 3 pages
                // across.
                int noOfWidthSlices = (sheetSize.width + inchW - 1) / inchW;
                int noOfHeightSlices = (sheetSize.height + inchH - 1) / inchH;

                if (pi >= (noOfWidthSlices * noOfHeightSlices)) {
                        return Printable.NO_SUCH_PAGE;
                }

                // Pages are numbered row by row: with 3 tiles across, page 4 is row 1, column 1,
                // at x = 720 and y = one tile height.
                int y = (pi / noOfWidthSlices) * inchH;
                int x = (pi % noOfWidthSlices) * inchW;

                Rectangle region = new Rectangle(x, y, inchW, inchH);
                pageImage = null;
                pageImage = source.getImage(region.width, region.height);

                Graphics gp = pageImage.getGraphics();
                source.paintGrid(gp, region);

                int fx = (int)pf.getImageableX();
                int fy = (int)pf.getImageableY();
                g.drawImage(pageImage, fx, fy, fx + w, fy + h, 0, 0, inchW, inchH, null);

                return Printable.PAGE_EXISTS;
        }

        /**
         * Invoke the printout dialog
         */
        public void startPrinting() {
                try {
                        PrinterJob job = PrinterJob.getPrinterJob();
                        job.setPrintable(this);
                        job.setJobName(source.fileKey);
                        job.print();
                } catch (PrinterException ex) {
                        // Failures are only written to standard error.
                        ex.printStackTrace();
                }
        }

}
