/*
 * Routes drawing through one static lcdui Graphics, which setGraphics must provide before any draw
 * call. The image-drawing methods call refresh on a dirty Frame before drawing its image.
 * scaleImage resizes an Image by bilinear sampling in 12-bit fixed point, blending the color
 * channels while taking alpha from one source pixel.
 */
package dormerix.graphics;

import dormerix.system.Application;
import dormerix.system.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

    // Wrapper around javax.microedition.lcdui.Graphics
    private static Graphics graphics = null;

    public static void setGraphics(Graphics gr) {
        graphics = gr;
    }

    public static void flushScreen() {
        MainCanvas cs = (MainCanvas) Application.canvas;
        cs.flushScreen();
    }

    public static void drawString(String str, int x, int y, int anchor) {
        graphics.drawString(str, 0, y, 0);
    }

    public static void setColor(int clr) {
        graphics.setColor(clr);
    }

    public static void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(0, y, width, height);
    }

    public static void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    /**
     * Anchors at the top-left after subtracting half the size; a 40x30 image at (100, 100) is
     * drawn from (80, 85).
     */
    public static void drawImageCentered(Frame frame, int x, int y) {
        if (frame.isDirty()) {
            frame.refresh();
        }
        graphics.drawImage(frame.image, x - frame.image.getWidth() / 2, y - frame.image.getHeight() / 2, 0);
    }

    public static void drawImage(Frame frame, int x, int y, int anchor) {
        if (frame.isDirty()) {
            frame.refresh();
        }
        graphics.drawImage(frame.image, x, y, anchor);
    }

    public static void drawRegion(Frame frame, int x_src, int y_src,
            int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        if (frame.isDirty()) {
            frame.refresh();
        }
        graphics.drawRegion(frame.image, x_src, y_src, width, height, 0, x_dest, y_dest, 0);
    }

    /**
     * Returns the input itself when the size already matches, and null if reading its pixels
     * throws.
     */
    public static Image scaleImage(Image in, int width, int height) {
        return scaleImageBilinear(in, width, height, true);
    }

    private static Image scaleImageBilinear(Image in, int width, int height, boolean alpha) {
        int[] arr_out = new int[width * height];
        int[] arr_in = new int[in.getWidth() * in.getHeight()];

        if (in.getWidth() == width && in.getHeight() == height) {
            return in;
        }
        try {
            in.getRGB(arr_in, 0, in.getWidth(), 0, 0, in.getWidth(), in.getHeight());
        } catch (Exception e) {
            return null;
        }
        int BRsizex = in.getWidth();
        int BRsizey = in.getHeight();
        int BRtsizex = width;
        int BRtsizey = height;
        int[] BRin = arr_in;
        int[] BRout = arr_out;
        // Source step per target pixel in 12-bit fixed point
        long scalex = BRsizex * BRone / BRtsizex;
        long scaley = BRsizey * BRone / BRtsizey;
        long BRdx = scalex;
        long BRdy = scaley;
        for (int x = 0; x < BRtsizex; x++) {
            for (int y = 0; y < BRtsizey; y++) {
                long fx = BRdx * x;
                long fy = BRdy * y;
                // sx is the whole source pixel; after the subtraction below, fx is the fraction in
                // 0 to 4095.
                long sx = fx / BRone;
                long sy = fy / BRone;
                fx -= sx << BRshift;
                fy -= sy << BRshift;
                // rx weights the left or top neighbor and fx the right or bottom one, and the two
                // sum to 4096.
                long rx = BRone - fx;
                long ry = BRone - fy;
                sx <<= BRshift;
                sy <<= BRshift;
                long sx1 = sx;
                long sy1 = sy;
                // At the last column or row the neighbor is the same pixel, so reads never go past
                // the source edge.
                if ((sx + BRone) < (BRsizex * BRone)) {
                    sx1 = sx + BRone;
                }
                if ((sy + BRone) < (BRsizey * BRone)) {
                    sy1 = sy + BRone;
                }
                // Both parts are scaled by 4096, so dividing by BRone gives the array index x + y
                // * width.
                long b00 = BRin[(int) ((sx + sy * BRsizex) / BRone)] & 0xFF;
                long g00 = (BRin[(int) ((sx + sy * BRsizex) / BRone)] >> 8) & 0xFF;
                long r00 = (BRin[(int) ((sx + sy * BRsizex) / BRone)] >> 16) & 0xFF;
                // Alpha comes only from this top-left sample, with no blending.
                long a00 = BRin[(int) ((sx + sy * BRsizex) / BRone)] >> 24;

                long b10 = BRin[(int) (sx1 + sy * BRsizex) / BRone] & 0xFF;
                long g10 = (BRin[(int) (sx1 + sy * BRsizex) / BRone] >> 8) & 0xFF;
                long r10 = (BRin[(int) (sx1 + sy * BRsizex) / BRone] >> 16) & 0xFF;

                long b11 = BRin[(int) (sx1 + sy1 * BRsizex) / BRone] & 0xFF;
                long g11 = (BRin[(int) (sx1 + sy1 * BRsizex) / BRone] >> 8) & 0xFF;
                long r11 = (BRin[(int) (sx1 + sy1 * BRsizex) / BRone] >> 16) & 0xFF;

                long b01 = BRin[(int) (sx + sy1 * BRsizex) / BRone] & 0xFF;
                long g01 = (BRin[(int) (sx + sy1 * BRsizex) / BRone] >> 8) & 0xFF;
                long r01 = (BRin[(int) (sx + sy1 * BRsizex) / BRone] >> 16) & 0xFF;

                // Blends each row by rx/fx, then the two rows by ry/fy, dividing by 4096 at each
                // stage; with fx 2048 and fy 0, the result is (b00 + b10) / 2.
                b00 = ((b00 * rx + b10 * fx) / BRone * ry + (b01 * rx + b11 * fx) / BRone * fy) / BRone;
                g00 = ((g00 * rx + g10 * fx) / BRone * ry + (g01 * rx + g11 * fx) / BRone * fy) / BRone;
                r00 = ((r00 * rx + r10 * fx) / BRone * ry + (r01 * rx + r11 * fx) / BRone * fy) / BRone;

                BRout[x + y * BRtsizex] = (int) (b00) +
                        ((int) (g00) << 8) +
                        ((int) (r00) << 16) +
                        ((int) (a00) << 24);
            }
        }
        return Image.createRGBImage(arr_out, width, height, true);
    }
    /**
     * Twelve fraction bits, so BRone is 4096, one whole pixel.
     */
    private static final int BRshift = 12;
    private static final int BRone = 1 << BRshift;
}
