/*
 * Tests Stellung without a window: schiebe(stone, distance) moves a stone only onto a free square
 * above its predecessor, or above square 0 for stone 1, and neu draws random start positions
 * within fixed bounds.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules of Stellung on their own, without a window.
 */
public class StellungTest {

   private static Stellung stellung(int a, int b, int c) {
      Stellung ste = new Stellung();
      ste.stellung = new int[] {0, a, b, c};
      return ste;
   } // stellung

   @Test
   public void schiebeNurBisVorDenVorgaenger() {
      Stellung ste = stellung(3, 6, 7);
      // Stone 2 moves from square 6 to square 4.
      ste.schiebe(2, 2);
      assertArrayEquals(new int[] {0, 3, 4, 7}, ste.stellung);
      ste.schiebe(2, 1);                        // auf den Vorgaenger
      ste.schiebe(3, 4);                        // ueber den Vorgaenger
      // Stone 1 on square 3 moved by 3 would reach square 0, so it stays; all three moves are
      // refused.
      ste.schiebe(1, 3);                        // vor Feld 1
      assertArrayEquals(new int[] {0, 3, 4, 7}, ste.stellung);
      ste.schiebe(1, 2);
      // From square 3 a move of 2 reaches square 1, the lowest square allowed.
      assertArrayEquals(new int[] {0, 1, 4, 7}, ste.stellung);
   } // schiebeNurBisVorDenVorgaenger

   @Test
   public void neuZiehtGueltigeStartstellungen() {
      Stellung ste = new Stellung();
      // Many draws are made so that the random start positions cover the allowed range; all three
      // stones standing side by side is never allowed.
      for (int n = 0; n < 2000; n++) {
         ste.neu();
         int[] s = ste.stellung;
         assertTrue(2 <= s[1] && s[1] <= 5 && s[1] < s[2] && s[2] < s[3] && s[3] <= 10, s[1]+","+s[2]+","+s[3]);
         assertFalse(s[2] == s[1] + 1 && s[3] == s[2] + 1, s[1]+","+s[2]+","+s[3]);
      }
   } // neuZiehtGueltigeStartstellungen
} // StellungTest
