/*
 * Starts the program without getting past its first screen, checks the version warning, then the
 * five main menu items and the about screen, and paints the splash screen onto an off-screen image
 * of 176 by 208 pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class StartTest {
   @Test
   public void warnsOfTheVersionThenShowsTheMainMenu() {
      // launch stops at the version warning, unlike start, which presses through to the menu.
      Form warning = Phone.launch();
      assertTrue(((StringItem) warning.get(0)).getText().startsWith("Atenção! Esta versão (v1.0.0 - 18/08/2015)"));
      Phone.press(MovelBus.okCommand);
      Phone.waitFor("MovelBus");
      assertEquals(Arrays.asList("Pesquisar", "Favoritos", "Opções", "Ajuda", "Sobre"), Phone.items());

      Form about = (Form) Phone.choose("Sobre", "Sobre o MovelBus");
      assertEquals("Versão 1.0.0\n", ((StringItem) about.get(0)).getText());
      Phone.back("MovelBus");
      Phone.choose("Ajuda", "Ajuda");

      // the splash draws /logo.png
      new SplashCanvas().paint(Image.createImage(176, 208).getGraphics());
   }
}
