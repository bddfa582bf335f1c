public class Stellung {

   public int anzahl = 3;
   public int [] stellung = new int [anzahl+1];   // mit stellung[0]=0

   public Stellung() {
      for (int i = 0; i <= anzahl; i++) {
         stellung[i] = 0;
      }
   } // Stellung

   public void neu() {
      stellung[1] = (int) (2+(Math.random()*4));    // schon grob erster Stein zufaellig setzen
      do {
         for (int i = 2; i <= anzahl; i++) {        // neuer Stein nicht vor Vorgaenger
            // Stone 2 lands on s1+1 to 9 and stone 3 on s2+1 to 10. If stones 2 and 3 both sit
            // directly behind their predecessors, the draw is repeated.
            stellung[i] = (int) (1+(Math.random()*(10-stellung[i-1]-anzahl+i))+stellung[i-1]);
         } // i
      } while (stellung[2] == stellung[1] + 1 && stellung[3] == stellung[2] + 1);
   } // neu

   public int stein(int i) {
      return stellung[i];
   } // stein

   public void kopiere(Stellung stel) {
      for (int i = 1; i <= stel.anzahl; i++) {
         stellung[i] = stel.stein(i);
      }
   } // kopiere

   public void schiebe(int nummer, int weite) {
      // The stone has to stay strictly right of its predecessor, otherwise nothing moves.
      if (stellung[nummer] - weite > stellung[nummer-1]) {
         stellung[nummer] -= weite;
      }
   } // schiebe
} // Stellung
