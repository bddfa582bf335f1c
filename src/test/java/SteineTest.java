/*
 * Tests the game by opening a real Steine window through main, finding its Swing controls by text
 * or type, clicking them on the event thread and reading the board back from the yellow text
 * fields. Every test body runs inside aufEdt, which passes any exception or failed assertion back
 * to JUnit. oeffnen sets the shared field fenster before each test and schliessen disposes it
 * afterwards. The helpers check what the window shows against a staircase rule (verloren) and
 * against the window's own Zug and bewertung, and spieleZuEnde plays whole games. bildFehlt loads
 * GrafikPanel1 again without its picture and counts the dialogs it opens.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Plays through a real window as main opens it: the controls are found by their text, clicked
 * with doClick on the event thread, and the board is read from its ten fields.
 */
@Timeout(60)
public class SteineTest {
   /**
    * The window under test; every finder searches its content pane, and neuesFenster replaces it.
    */
   private Steine fenster;

   /**
    * Lets a test body throw checked exceptions, which a Runnable passed to invokeAndWait could
    * not.
    */
   interface Schritt {
      void los() throws Exception;
   } // Schritt

   /**
    * Runs the step synchronously on the event thread. The one-slot array carries a Throwable out
    * of the lambda, and rethrowing it here lets JUnit report the original failed assertion.
    */
   private static void aufEdt(Schritt schritt) throws Throwable {
      Throwable[] fehler = new Throwable[1];
      SwingUtilities.invokeAndWait(() -> {
         try {
            schritt.los();
         } catch (Throwable t) {
            fehler[0] = t;
         }
      });
      if (fehler[0] != null) {
         throw fehler[0];
      }
   } // aufEdt

   /**
    * Windows disposed by earlier tests are still listed in Frame.getFrames but are no longer
    * displayable, so they are skipped. If several displayable Steine frames exist, the last one
    * listed wins.
    */
   private void neuesFenster() {
      Steine.main(new String[0]);
      for (Frame f : Frame.getFrames()) {
         if (f instanceof Steine && f.isDisplayable()) {
            fenster = (Steine) f;
         }
      }
   } // neuesFenster

   @BeforeEach
   public void oeffnen() throws Throwable {
      aufEdt(this::neuesFenster);
   } // oeffnen

   @AfterEach
   public void schliessen() throws Throwable {
      aufEdt(() -> fenster.dispose());
   } // schliessen

   /**
    * Collects descendants depth first, each parent before its children, in getComponents order;
    * brett numbers the squares and finde picks its first match in this order.
    */
   private List<Component> teile(Container c, List<Component> liste) {
      for (Component k : c.getComponents()) {
         liste.add(k);
         if (k instanceof Container) {
            teile((Container) k, liste);
         }
      }
      return liste;
   } // teile

   /**
    * Fails with an AssertionError naming what was sought, so a missing control gives a readable
    * failure instead of a NullPointerException.
    */
   private Component finde(Predicate<Component> passt, String was) {
      for (Component k : teile(fenster.getContentPane(), new ArrayList<>())) {
         if (passt.test(k)) {
            return k;
         }
      }
      throw new AssertionError("nicht gefunden: " + was);
   } // finde

   private <T> T teil(Class<T> art) {
      return art.cast(finde(art::isInstance, art.getSimpleName()));
   } // teil

   /**
    * The text must match exactly; any AbstractButton qualifies, so radio buttons are found as well
    * as push buttons.
    */
   private AbstractButton knopf(String text) {
      return (AbstractButton) finde(k -> k instanceof AbstractButton && ((AbstractButton) k).getText().equals(text), text);
   } // knopf

   /**
    * Only the font size of 24 identifies the headline.
    */
   private JLabel ueberschrift() {
      return (JLabel) finde(k -> k instanceof JLabel && k.getFont().getSize() == 24, "Ueberschrift");
   } // ueberschrift

   /**
    * Returns 1 when neither stone 3 nor stone 2 is selected.
    */
   private int gewaehlterStein() {
      return knopf("Stein 3").isSelected() ? 3 : knopf("Stein 2").isSelected() ? 2 : 1;
   } // gewaehlterStein

   /** Squares of stones 1 to 3 as the ten yellow fields show them, with index 0 = 0. */
   private int[] brett() {
      // s[0] stays 0 and acts as a wall in front of square 1, so s[i] - s[i-1] - 1 also counts the
      // free squares in front of stone 1.
      int[] s = new int[4];
      int feld = 0;
      for (Component k : teile(fenster.getContentPane(), new ArrayList<>())) {
         // Only yellow text fields count as squares; feld is the 1-based square number in
         // component order.
         if (k instanceof JTextField && Color.yellow.equals(k.getBackground())) {
            feld++;
            String text = ((JTextField) k).getText().trim();
            if (!text.isEmpty()) {
               s[text.charAt(0) - '\u2780' + 1] = feld;
            }
         }
      }
      assertEquals(10, feld);
      // Stones 1 to 3 must stand in order on distinct squares, starting at square 1 or later.
      assertTrue(0 < s[1] && s[1] < s[2] && s[2] < s[3], s[1]+","+s[2]+","+s[3]);
      return s;
   } // brett

   private static Stellung stellung(int[] s) {
      Stellung ste = new Stellung();
      // The array is cloned so that Zug or bewertung cannot change the caller's array.
      ste.stellung = s.clone();
      return ste;
   } // stellung

   /** Staircase rule: lost for the side to move when stone 1 has as many free squares as stone 3. */
   private static boolean verloren(int[] s) {
      // For example, {0, 2, 4, 6} has one free square before stone 1 and one between stones 2 and
      // 3, so it is lost. {0, 1, 2, 4} has 0 against 1, so it is won. The gap in front of stone 2
      // does not count.
      return s[1] - 1 == s[3] - s[2] - 1;
   } // verloren

   /**
    * The stone is chosen first because the tests expect choosing a stone to reset the spinner to
    * 1, so the distance must be set after that.
    */
   private void ziehe(int stein, int weite) {
      knopf("Stein " + stein).doClick();
      teil(JSpinner.class).setValue(weite);
      knopf("mein Zug").doClick();
   } // ziehe

   private void pruefeSpinner(int[] s, int stein) {
      SpinnerNumberModel modell = (SpinnerNumberModel) teil(JSpinner.class).getModel();
      assertEquals(1, modell.getMinimum());
      assertEquals(1, modell.getValue());
      // The largest distance is the number of free squares in front of the stone; for example, s =
      // {0, 3, 6, 7} and stone 2 give 6 - 3 - 1 = 2.
      assertEquals(s[stein] - s[stein-1] - 1, modell.getMaximum(), "Weite fuer Stein " + stein);
   } // pruefeSpinner

   /** A stone is enabled exactly when it can move, and choosing it sets the spinner for it. */
   private void pruefeSteinwahl() {
      int[] s = brett();
      for (int i = 1; i <= 3; i++) {
         // A stone can move when at least one empty square lies between it and its predecessor, or
         // square 0 for stone 1.
         boolean frei = s[i] - s[i-1] > 1;
         assertEquals(frei, knopf("Stein " + i).isEnabled(), "Stein " + i);
         if (frei) {
            knopf("Stein " + i).doClick();
            pruefeSpinner(s, i);
         }
      }
   } // pruefeSteinwahl

   private void pruefeBild(boolean gezeigt) {
      GrafikPanel1 bild = teil(GrafikPanel1.class);
      assertEquals(gezeigt, bild.isVisible());
      if (gezeigt) {
         assertNotNull(GrafikPanel1.class.getResource("Kamel.jpg"), "Kamel.jpg fehlt");
         // Paints the panel off screen and expects a pure white centre pixel; the mask drops the
         // top byte.
         BufferedImage b = new BufferedImage(bild.getWidth(), bild.getHeight(), BufferedImage.TYPE_INT_RGB);
         bild.paint(b.getGraphics());
         assertEquals(0xFFFFFF, b.getRGB(bild.getWidth() / 2, bild.getHeight() / 2) & 0xFFFFFF);
      }
   } // pruefeBild

   /**
    * Plays one game to its end, both sides moving as Zug says, and lets the side start that then
    * wins as wished. Returns the headline.
    */
   private String spieleZuEnde(boolean spielerGewinnt) {
      // If the position is lost for whoever moves, the player wins by letting the computer start.
      // If the position is won, the computer wins by starting. In both cases that is when "nein"
      // is clicked.
      if (verloren(brett()) == spielerGewinnt) {
         knopf("nein").doClick();
      }
      // The cap of 30 moves ends a game that never finishes; the loop stops once "neues Spiel"
      // appears.
      for (int zuege = 0; zuege < 30 && !knopf("neues Spiel").isVisible(); zuege++) {
         if (knopf("Computerzug").isEnabled()) {
            knopf("Computerzug").doClick();
         } else {
            // Zug encodes a move as stone * 100 + distance, so 301 means stone 3 moves one square.
            int zug = fenster.Zug(stellung(brett()));
            ziehe(zug / 100, zug % 100);
         }
      }
      // The game has ended only when the three stones fill squares 1 to 3.
      assertArrayEquals(new int[] {0, 1, 2, 3}, brett());
      assertTrue(knopf("neues Spiel").isVisible() && knopf("neues Spiel").isEnabled());
      assertFalse(knopf("mein Zug").isEnabled() || knopf("Computerzug").isEnabled());
      return ueberschrift().getText();
   } // spieleZuEnde

   @Test
   public void start() throws Throwable {
      aufEdt(() -> {
         assertEquals("Steine", fenster.getTitle());
         assertTrue(fenster.isShowing());
         assertEquals("Die wandernden Steine", ueberschrift().getText().trim());
         assertTrue(teil(JTextArea.class).getText().endsWith("Wer nicht mehr ziehen kann, hat verloren."));
         int[] s = brett();
         // A start position has stone 1 on squares 2 to 5 and stone 3 no further than square 10.
         assertTrue(2 <= s[1] && s[1] <= 5 && s[3] <= 10);
         assertFalse(knopf("neues Spiel").isVisible());
         pruefeBild(false);
      });
   } // start

   @Test
   public void werFaengtAn() throws Throwable {
      aufEdt(() -> {
         // The start is random: open windows until a stone stands directly behind its predecessor.
         int[] s = brett();
         // Reopens up to 40 times so that pruefeSteinwahl at the end can meet a stone that cannot
         // move.
         for (int n = 0; n < 40 && s[2] - s[1] > 1 && s[3] - s[2] > 1; n++) {
            fenster.dispose();
            neuesFenster();
            s = brett();
         }
         assertTrue(knopf("ja").isSelected());
         assertTrue(knopf("mein Zug").isEnabled());
         assertFalse(knopf("Computerzug").isEnabled());
         // When the computer starts, every player control is disabled until "ja" is clicked again.
         knopf("nein").doClick();
         assertTrue(knopf("Computerzug").isEnabled());
         assertFalse(knopf("mein Zug").isEnabled());
         for (int i = 1; i <= 3; i++) {
            assertFalse(knopf("Stein " + i).isEnabled());
         }
         assertFalse(teil(JSpinner.class).isEnabled());
         knopf("ja").doClick();
         assertTrue(knopf("mein Zug").isEnabled() && teil(JSpinner.class).isEnabled());
         assertFalse(knopf("Computerzug").isEnabled());
         pruefeSteinwahl();
      });
   } // werFaengtAn

   @Test
   public void steinwahl() throws Throwable {
      aufEdt(() -> {
         assertTrue(knopf("Stein 1").isSelected());
         pruefeSpinner(brett(), 1);
         pruefeSteinwahl();
         // Stone 1 moved onto square 1 can never move again.
         ziehe(1, brett()[1] - 1);
         knopf("Computerzug").doClick();
         assertFalse(knopf("Stein 1").isEnabled());
         pruefeSteinwahl();
      });
   } // steinwahl

   @Test
   public void meinZug() throws Throwable {
      aufEdt(() -> {
         int[] s = brett();
         // Stone 1 starts on square 2 or later, so a move of one square is always allowed here.
         ziehe(1, 1);
         assertArrayEquals(new int[] {0, s[1] - 1, s[2], s[3]}, brett());
         assertTrue(knopf("Computerzug").isEnabled());
         assertFalse(knopf("mein Zug").isEnabled() || knopf("Stein 1").isEnabled() || teil(JSpinner.class).isEnabled());
         knopf("Computerzug").doClick();
         // A distance onto the predecessor moves nothing, and the computer moves next all the same.
         s = brett();
         int stein = gewaehlterStein();
         // This distance lands the stone exactly on its predecessor.
         ziehe(stein, s[stein] - s[stein-1]);
         assertArrayEquals(s, brett());
         assertTrue(knopf("Computerzug").isEnabled());
         assertFalse(knopf("mein Zug").isEnabled());
      });
   } // meinZug

   @Test
   public void computerzug() throws Throwable {
      aufEdt(() -> {
         int[] vorher = brett();
         knopf("nein").doClick();
         knopf("Computerzug").doClick();
         int[] nachher = brett();
         // From a lost position the computer moves stone 1 one square. Otherwise exactly one stone
         // moves forward, and the player is left in a lost position.
         if (verloren(vorher)) {
            assertArrayEquals(new int[] {0, vorher[1] - 1, vorher[2], vorher[3]}, nachher);
         } else {
            int bewegt = 0;
            for (int i = 1; i <= 3; i++) {
               bewegt += nachher[i] < vorher[i] ? 1 : 0;
               assertTrue(nachher[i] <= vorher[i]);
            }
            assertEquals(1, bewegt);
            assertTrue(verloren(nachher), "Zug laesst dem Spieler eine Gewinnstellung");
         }
         assertTrue(knopf("mein Zug").isEnabled());
         assertFalse(knopf("Computerzug").isEnabled());
         int stein = gewaehlterStein();
         // After the computer's move, the selected stone must still be enabled and the spinner
         // must fit it.
         assertTrue(knopf("Stein " + stein).isEnabled());
         pruefeSpinner(nachher, stein);
      });
   } // computerzug

   @Test
   public void spielende() throws Throwable {
      aufEdt(() -> {
         // After the player wins no picture is shown; after the computer wins it is shown.
         assertEquals("Du hast gewonnen!", spieleZuEnde(true));
         pruefeBild(false);
         knopf("neues Spiel").doClick();
         assertEquals("Ich habe gewonnen!", spieleZuEnde(false));
         pruefeBild(true);
      });
   } // spielende

   @Test
   public void bildFehlt() throws Throwable {
      // GrafikPanel1 loaded again by a class loader that finds no Kamel.jpg.
      ClassLoader ohneBild = new ClassLoader(null) {
         protected Class<?> findClass(String name) throws ClassNotFoundException {
            try (InputStream in = SteineTest.class.getResourceAsStream(name + ".class")) {
               byte[] b = in.readAllBytes();
               return defineClass(name, b, 0, b.length);
            } catch (IOException e) {
               throw new ClassNotFoundException(name, e);
            }
         }
      };
      // The cast works because javax.swing comes from the bootstrap loader in both worlds.
      JPanel bild = (JPanel) ohneBild.loadClass("GrafikPanel1").getConstructor().newInstance();
      int[] dialoge = {0};
      // The timer can only fire while the event thread pumps events inside the step, as it does
      // while a modal dialog is open. It is stopped before the step ends.
      Timer zu = new Timer(50, e -> {
         for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
               dialoge[0]++;
               w.dispose();
            }
         }
      });
      aufEdt(() -> {
         zu.start();
         bild.setSize(105, 129);
         BufferedImage b = new BufferedImage(105, 129, BufferedImage.TYPE_INT_RGB);
         bild.paint(b.getGraphics());
         bild.paint(b.getGraphics());   // wie das Neuzeichnen nach dem Schliessen der Meldung
         zu.stop();
      });
      // A second paint must not open the message again.
      assertEquals(1, dialoge[0], "Meldung genau einmal");
   } // bildFehlt

   @Test
   public void neuesSpiel() throws Throwable {
      aufEdt(() -> {
         spieleZuEnde(false);
         knopf("neues Spiel").doClick();
         assertEquals("Die wandernden Steine", ueberschrift().getText());
         pruefeBild(false);
         assertFalse(knopf("neues Spiel").isVisible());
         // A new game resets the start choice, the turn, the chosen stone and the spinner.
         assertTrue(knopf("ja").isSelected() && knopf("ja").isEnabled() && knopf("nein").isEnabled());
         assertTrue(knopf("mein Zug").isEnabled());
         assertFalse(knopf("Computerzug").isEnabled());
         assertTrue(knopf("Stein 1").isSelected());
         int[] s = brett();
         assertTrue(2 <= s[1] && s[1] <= 5 && s[3] <= 10);
         pruefeSpinner(s, 1);
         pruefeSteinwahl();
      });
   } // neuesSpiel

   @Test
   public void bewertungUndZug() throws Throwable {
      aufEdt(() -> {
         // bewertung gives 1 when the side to move wins and -1 when it loses.
         assertEquals(1, fenster.bewertung(stellung(new int[] {0, 1, 2, 4})));
         assertEquals(301, fenster.Zug(stellung(new int[] {0, 1, 2, 4})));       // der einzige Zug gewinnt
         assertEquals(-1, fenster.bewertung(stellung(new int[] {0, 1, 3, 4})));
         assertEquals(201, fenster.Zug(stellung(new int[] {0, 1, 3, 4})));
         assertEquals(102, fenster.Zug(stellung(new int[] {0, 3, 5, 6})));       // weiter Gewinnzug
         assertEquals(101, fenster.Zug(stellung(new int[] {0, 2, 4, 6})));       // verloren: tiefster Stein um 1
         assertEquals(-1, fenster.bewertung(stellung(new int[] {0, 1, 2, 3})));
         // When no stone can move, Zug returns 0.
         assertEquals(0, fenster.Zug(stellung(new int[] {0, 1, 2, 3})));
         // Checks bewertung against the staircase rule for all 56 positions on squares 1 to 8.
         for (int a = 1; a <= 6; a++) {
            for (int b = a + 1; b <= 7; b++) {
               for (int c = b + 1; c <= 8; c++) {
                  int[] s = {0, a, b, c};
                  assertEquals(verloren(s) ? -1 : 1, fenster.bewertung(stellung(s)), a+","+b+","+c);
               }
            }
         }
      });
   } // bewertungUndZug
} // SteineTest
