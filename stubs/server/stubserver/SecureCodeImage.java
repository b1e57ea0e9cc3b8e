// Part of the backend stand-in (stubs/server): draws a secure code as a small PNG.
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The code in dark letters on a light background, Base64 PNG. */
final class SecureCodeImage {

    private SecureCodeImage() {
    }

    static String png(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(24 * code.length() + 16, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(new Color(0xF2F4F7));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(new Color(0x1F2D3D));
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
            g.drawString(code, 8, 30);
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
