/*
 * Paints a white screen with the logo image centred and the "Aguarde..." text just below the
 * centre. The image is loaded from the resource on each paint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
   protected final void paint(Graphics graphics) {
      int width = this.getWidth();
      int height = this.getHeight();
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, width, height);
      Image logoImage = null;

      try {
         logoImage = Image.createImage("/logo.png");
      } catch (IOException ignored) {
      }

      graphics.drawImage(logoImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
      graphics.setColor(0x000000);
      // The text is anchored by its top edge, 10 pixels below the vertical centre.
      graphics.drawString("Aguarde...", width / 2, height / 2 + 10, Graphics.TOP | Graphics.HCENTER);
   }
}
