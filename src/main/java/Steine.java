/*
 * Runs a game in a Swing window, human against computer, on a row of ten cells holding three
 * stones. A stone may only move left and may not reach or pass the cell of the stone before it,
 * and whoever cannot move loses. All handlers share one Stellung: each move changes it through
 * schiebe and redraws it with zeige. The human picks a stone with the radio buttons and a distance
 * with the spinner, whose range setzeSpinner limits to that stone's legal distances. The
 * computer's move comes from Zug, which searches the full game tree through bewertung, and ende
 * decides the winner after each move.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

   public class Steine extends JFrame {
      private JLabel Ueberschrift = new JLabel();
      private JPanel jPanel1 = new JPanel(null, true); // isDoubleBuffered
      /**
       * Only indices 1 to 10 are filled, so a stone's cell number in Stellung is directly the
       * index of the field that shows it.
       */
      private JTextField [] textFeld = new JTextField[12];
      /**
       * The single shared position that both move handlers, the search and the display read or
       * change.
       */
      private Stellung st = new Stellung();
      /**
       * Stone number and distance of the current move; Computerzug_ActionPerformed briefly holds
       * the coded result of Zug in Zugstein before splitting it.
       */
      private int Zugstein = 1, Zugweite = 0;
      private JRadioButton jRadioButton1 = new JRadioButton();
      private JRadioButton jRadioButton2 = new JRadioButton();
      private ButtonGroup buttonGroup1 = new ButtonGroup();
      private JLabel Frage = new JLabel();
      private JButton meinZug = new JButton();
      private ButtonGroup buttonGroup2 = new ButtonGroup();
      private JRadioButton jRadioButton3 = new JRadioButton();
      private JRadioButton jRadioButton4 = new JRadioButton();
      private JRadioButton jRadioButton5 = new JRadioButton();
      private JButton Computerzug = new JButton();
      private JSpinner SpinnerWeite = new JSpinner();
      /**
       * The range 1 to 5 is only a start value; setzeSpinner replaces minimum, value and maximum
       * whenever a stone is chosen.
       */
      private SpinnerNumberModel SpinnerWeiteModel = new SpinnerNumberModel(1, 1, 5, 1);
      private JLabel Weite = new JLabel();
      private JTextArea jTextArea1 = new JTextArea("");
      private JScrollPane jTextArea1ScrollPane = new JScrollPane(jTextArea1);
      private JButton neues_Spiel = new JButton();
      /**
       * Hidden until the computer wins, and hidden again by a new game.
       */
      private GrafikPanel1 grafikPanel1 = new GrafikPanel1();

      public Steine(String title) { 
         super(title);
         setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         int frameWidth  = 560;
         int frameHeight = 414;
         setSize(frameWidth, frameHeight);
         Dimension d = Toolkit.getDefaultToolkit().getScreenSize(); // aktuelle Bildschirmdimensionen
         // Centers the window, e.g. on a 1920x1080 screen x = (1920-560)/2 = 680 and y =
         // (1080-414)/2 = 333.
         int x = (d.width  - getSize().width)/2;
         int y = (d.height - getSize().height)/2;
         setLocation(x, y);
         setResizable(false);

         Container cp = getContentPane();
         // With no layout manager, every setBounds below places its component exactly at the given
         // pixels.
         cp.setLayout(null);
         // The start position must exist before zeige and setzeSpinner run at the end of the
         // constructor, as both read it.
         st.neu();

         Ueberschrift.setBounds(104, 16, 283, 65);
         Ueberschrift.setText(" Die wandernden Steine");
         Ueberschrift.setFont(new Font("Arial", Font.BOLD + Font.ITALIC, 24));
         cp.add(Ueberschrift);
         jPanel1.setBounds(24, 88, 393, 49);
         jPanel1.setOpaque(false);
         cp.add(jPanel1);

         for (int i = 1; i <= 10; i++) {
            JTextField einTextFeld = new JTextField("");
            einTextFeld.setEditable(false);
            einTextFeld.setBackground(Color.yellow);
            // Field i sits at x = 5+i*35 inside the panel, so cell 1 is at 40 and cell 10 at 355,
            // left to right in position order.
            einTextFeld.setBounds(5+i*35, 10, 35, 25);
            einTextFeld.setFont(new Font("Dialog", Font.PLAIN, 22));
            jPanel1.add(einTextFeld);
            textFeld[i] = einTextFeld;
         }

            jRadioButton1.setBounds(416, 184, 52, 20);
            jRadioButton1.setText("ja");
            jRadioButton1.setOpaque(false);
            buttonGroup1.add(jRadioButton1);
            // "ja" is the default, so the human starts; this matches meinZug being enabled and
            // Computerzug disabled below.
            jRadioButton1.setSelected(true);
            jRadioButton1.addItemListener(new ItemListener() {
                                            public void itemStateChanged(ItemEvent evt) {
                                              jRadioButton1_ItemStateChanged(evt);
                                            }
                                         });
            cp.add(jRadioButton1);

            jRadioButton2.setBounds(416, 208, 52, 20);
            jRadioButton2.setText("nein");
            jRadioButton2.setOpaque(false);
            jRadioButton2.setSelected(false);
            buttonGroup1.add(jRadioButton2);
            cp.add(jRadioButton2);

         Frage.setBounds(296, 184, 117, 41);
         Frage.setText("Willst Du anfangen?");
         cp.add(Frage);

            meinZug.setBounds(288, 272, 97, 33);
            meinZug.setText("mein Zug");
            meinZug.setMargin(new Insets(2, 2, 2, 2));
            meinZug.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent evt) {
                                       meinZug_ActionPerformed(evt);
                                     }
                                  });
            meinZug.setSelected(true);
            cp.add(meinZug);

            jRadioButton3.setBounds(400, 256, 68, 20);
            jRadioButton3.setText("Stein 1");
            jRadioButton3.setOpaque(false);
            buttonGroup2.add(jRadioButton3);
            jRadioButton3.setSelected(true);
            jRadioButton3.addItemListener(new ItemListener() {
                                            public void itemStateChanged(ItemEvent evt) {
                                              jRadioButton3_ItemStateChanged(evt);
                                            }
                                         });
            cp.add(jRadioButton3);

            jRadioButton4.setBounds(400, 280, 68, 20);
            jRadioButton4.setText("Stein 2");
            jRadioButton4.setOpaque(false);
            buttonGroup2.add(jRadioButton4);
            jRadioButton4.addItemListener(new ItemListener() {
                                            public void itemStateChanged(ItemEvent evt) {
                                              jRadioButton4_ItemStateChanged(evt);
                                            }
                                         });
            cp.add(jRadioButton4);

            jRadioButton5.setBounds(400, 304, 65, 25);
            jRadioButton5.setText("Stein 3");
            jRadioButton5.setOpaque(false);
            buttonGroup2.add(jRadioButton5);
            jRadioButton5.addItemListener(new ItemListener() {
                                            public void itemStateChanged(ItemEvent evt) {
                                              jRadioButton5_ItemStateChanged(evt);
                                            }
                                         });
            cp.add(jRadioButton5);

            Computerzug.setBounds(88, 272, 97, 33);
            Computerzug.setText("Computerzug");
            Computerzug.setMargin(new Insets(2, 2, 2, 2));
            Computerzug.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent evt) {
                                         Computerzug_ActionPerformed(evt);
                                       }
                                 });
            // Disabled at start because by default the human moves first.
            Computerzug.setEnabled(false);
            cp.add(Computerzug);

            SpinnerWeite.setBounds(488, 264, 41, 33);
            SpinnerWeite.setValue(1);
            SpinnerWeite.setModel(SpinnerWeiteModel);
            cp.add(SpinnerWeite);

            Weite.setBounds(488, 296, 43, 25);
            Weite.setText("Weite");
            cp.add(Weite);

            jTextArea1ScrollPane.setBounds(8, 144, 257, 89);
            jTextArea1.setText("Abwechselnd mit dem Computer wird jeweils ein Stein nach links beliebig weit"+
            " aber bis maximal vor seinen Vorgänger gezogen. Übersprungen werden kann nicht!\nWer nicht"+
            " mehr ziehen kann, hat verloren.");
            jTextArea1.setLineWrap(true);
            jTextArea1.setWrapStyleWord(true);
            jTextArea1.setBackground(new Color(0xb8cfe5));
            cp.add(jTextArea1ScrollPane);

            neues_Spiel.setBounds(144, 336, 145, 25);
            neues_Spiel.setText("neues Spiel");
            neues_Spiel.setMargin(new Insets(2, 2, 2, 2));
            neues_Spiel.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent evt) {
                                       neues_Spiel_ActionPerformed(evt);
                                     }
                                  });
            // Shown only once a game has ended.
            neues_Spiel.setEnabled(false);
            neues_Spiel.setVisible(false);
            cp.add(neues_Spiel);

            grafikPanel1.setBounds(432, 16, 105, 129);
            grafikPanel1.setVisible(false);
            cp.add(grafikPanel1);

            // zeige disables the buttons of stones already next to their predecessor, and
            // setzeSpinner(1) fits the spinner to stone 1, which is preselected.
            zeige();
            setzeSpinner(1);
         setVisible(true);

      } // Konstruktor

      /**
       * Redraws the row: clears all ten cells, puts each stone's marker into the cell of its
       * position, and disables the button of any stone standing directly right of its predecessor.
       * stein(0) is 0, so stone 1 on cell 1 counts as blocked. It only ever disables buttons;
       * enabling is left to spielerPanel.
       */
      private void zeige(){
         for (int i = 1; i <= 10; i++) {
            textFeld[i].setText("");
         }
         for (int i = 1; i <= st.anzahl; i++) {
            String s = "";
            switch (i) {
               case 1:  s = " \u2780";  break;
               case 2:  s = " \u2781";  break;
               case 3:  s = " \u2782";  break;
            }
            textFeld[st.stein(i)].setText(s);
            if (st.stein(i) - st.stein(i-1) == 1) {
               switch (i) {  
                  case 1:
                     jRadioButton3.setEnabled(false);  
                     break;
                  case 2:
                     jRadioButton4.setEnabled(false);  
                     break;
                  case 3:
                     jRadioButton5.setEnabled(false);  
                     break;
               } // switch
            } 
         } 
      } // zeige

      /**
       * Since positions are strictly increasing and above 0, stones on cells 1, 2 and 3 form the
       * only position with no legal move, so whoever moved last has won.
       */
      public boolean ende() {
         if ((st.stein(1) == 1) && (st.stein(2) == 2) && (st.stein(3) == 3)) {
            return true;
         } else {
            return false;
         }
      } // ende

      /**
       * Scores a position for the side about to move: -1 if it loses, +1 if it wins with best play
       * on both sides. If every stone i stands on cell i, there is no move and the mover loses.
       * Otherwise each legal move is tried on a copy and the best negated score of the opponent's
       * reply is kept. The search is exhaustive with no caching; it ends because each move lowers
       * a stone's cell.
       */
      public int bewertung(Stellung ste) {
         Stellung nachfolger = new Stellung();
         boolean ende = true;
         // Starts below any real score, so the first move's result always replaces it.
         int wert = -10;

         for (int i = 1; i <= ste.anzahl; i++) {
            if (ste.stein(i) > i) {
               ende = false;
            }
         } // for i
         if (ende) {
            return -1;
         }
         for (int i = 1; i <= ste.anzahl; i++) {
            // j runs from 1 to the gap minus 1, e.g. a stone on 7 with its predecessor on 3 gives
            // j = 1..3, landing on 6, 5 or 4, so schiebe always accepts these moves.
            for (int j = 1; j <= ste.stein(i) - ste.stein(i-1) - 1; j++) {  // beliebig weit und immer vor Vorgaenger
               // nachfolger is reused for every move, so it must be reset from ste before each
               // try.
               nachfolger.kopiere(ste);
               nachfolger.schiebe(i, j);
               wert = Math.max(wert, -bewertung(nachfolger));
            }
         } // i
      return wert;
      } // bewertung

      /**
       * Chooses the computer's move and returns it coded as 100*stone + distance, e.g. stone 2
       * moved by 3 gives 203. It takes the first move, by lowest stone and then shortest distance,
       * that leaves the opponent in a losing position.
       */
      public int Zug(Stellung ste){
         Stellung nachfolger = new Stellung();
         int ergebnis = 0;

         for (int i = 1; i <= ste.anzahl; i++) {                                 // bei welchem Stein
            for (int j = 1; j <= ste.stein(i) - ste.stein(i-1) - 1; j++) {       // um wie weit
               nachfolger.kopiere(ste);                                          // Kopie erzeugen
               nachfolger.schiebe(i, j);                                         // entsprechend ziehen
               // -1 means the human, who moves next, loses against best play.
               if (bewertung(nachfolger) == -1) {
                  ergebnis = 100*i + j;
                  break;
               }
            } // j
            if (ergebnis > 0) {
               break;
            }
         } // i

         if (ergebnis == 0) {                             // sonst den am weitesten links stehenden Stein, der mehr als 1 frei hat,
            // Fallback when no winning move exists: the loop runs from the highest stone down and
            // overwrites ergebnis on each hit, so the leftmost stone with room is kept; with
            // stones on 2, 3 and 7 it writes 301, then 101, and returns 101. It stays 0 only if no
            // stone has room.
            for (int i = ste.anzahl; i > 0; i--) {               // mit Weite 1
               if (ste.stein(i) - ste.stein(i-1) > 1) {
                  ergebnis = 100*i + 1;
               }
            } // i
         }
      return ergebnis;
      } // Zug

      /**
       * Returns the text of the first selected button; a ButtonGroup lets at most one be selected,
       * and an empty string comes back if none is.
       */
      public String buttonGroup1_getSelectedRadioButtonLabel() {
         for (Enumeration<AbstractButton> e = buttonGroup1.getElements(); e.hasMoreElements();) {
             AbstractButton b = e.nextElement();
             if (b.isSelected()) {
                 return b.getText();
             }
         }
         return "";
      } // buttonGroup1_getSelectedRadioButtonLabel

      /**
       * Performs the human's move with the stone from the selected button and the distance from
       * the spinner. The choice of who starts is locked from this point on.
       */
      public void meinZug_ActionPerformed(ActionEvent evt) {
         jRadioButton1.setEnabled(false);
         jRadioButton2.setEnabled(false);

         String s = buttonGroup2_getSelectedRadioButtonLabel();
         // Labels have the form "Stein n", so the stone number is the character at index 6; this
         // needs one of the stone buttons to be selected.
         Zugstein = Integer.parseInt(""+s.charAt(6));
         // The spinner range from setzeSpinner limits the distance to cells right of the
         // predecessor; schiebe ignores any move that would not be.
         Zugweite = (Integer) SpinnerWeite.getValue();
         st.schiebe(Zugstein, Zugweite);
         zeige();
         meinZug.setEnabled(false);
         // If the human reached cells 1, 2, 3, the computer has no move, so the human wins.
         if (ende()) {
            Computerzug.setEnabled(false);
            Ueberschrift.setText("Du hast gewonnen!");
            neues_Spiel.setVisible(true);
            neues_Spiel.setEnabled(true);
         } else {
            Computerzug.setEnabled(true);
         }
         // The human's controls stay locked until the computer has moved.
         spielerPanel(false);
      } // meinZug

      public String buttonGroup2_getSelectedRadioButtonLabel() {
         for (Enumeration<AbstractButton> e = buttonGroup2.getElements(); e.hasMoreElements();) {
             AbstractButton b = e.nextElement();
             if (b.isSelected()) {
                 return b.getText();
             }
         }
         return "";
      } // buttonGroup2_getSelectedRadioButtonLabel

      public void Computerzug_ActionPerformed(ActionEvent evt) {
         // All player controls are enabled first; zeige and the checks below then disable the
         // stones with no room.
         spielerPanel(true);
         jRadioButton1.setEnabled(false);
         jRadioButton2.setEnabled(false);
         Zugstein = Zug(st);
         // Splits the code from Zug: 203 gives distance 203 % 100 = 3 and stone 203 / 100 = 2.
         Zugweite = Zugstein % 100;
         Zugstein /= 100;
         st.schiebe(Zugstein, Zugweite);
         zeige();
         meinZug.setEnabled(true);
         Computerzug.setEnabled(false);
         // Each movable stone is selected in turn, which also runs its listener. In one group the
         // last selected button stays selected, so the highest-numbered movable stone ends up
         // preselected with the spinner fitted to it.
         if (st.stein(1)-st.stein(0) > 1) {
            jRadioButton3.setSelected(true);
            setzeSpinner(1);
         } else {
            jRadioButton3.setSelected(false);
            jRadioButton3.setEnabled(false);
         }
         if (st.stein(2)-st.stein(1) > 1) {
            jRadioButton4.setSelected(true);
            setzeSpinner(2);
         } else {
            jRadioButton4.setSelected(false);
            jRadioButton4.setEnabled(false);
         }
         if (st.stein(3)-st.stein(2) > 1) {
            jRadioButton5.setSelected(true);
            setzeSpinner(3);
         } else {
            jRadioButton5.setSelected(false);
            jRadioButton5.setEnabled(false);
         }
         // The computer reached cells 1, 2, 3, so the human cannot move and loses; the picture
         // panel is shown.
         if (ende()) {
            Computerzug.setEnabled(false);
            meinZug.setEnabled(false);
            Ueberschrift.setText("Ich habe gewonnen!");
            grafikPanel1.setVisible(true);
            neues_Spiel.setVisible(true);
            neues_Spiel.setEnabled(true);
         }
      } // Computerzug

      /**
       * Fits the spinner to stone 1 when it becomes selected; the event also fires on deselection,
       * which changes nothing here.
       */
      public void jRadioButton3_ItemStateChanged(ItemEvent evt) {
         if (jRadioButton3.isSelected()) {
            setzeSpinner(1);
         }
      } // jRadioButton3

      /**
       * Same for stone 2.
       */
      public void jRadioButton4_ItemStateChanged(ItemEvent evt) {
         if (jRadioButton4.isSelected()) {
            setzeSpinner(2);
         }
      } // jRadioButton4

      /**
       * Same for stone 3.
       */
      public void jRadioButton5_ItemStateChanged(ItemEvent evt) {
         if (jRadioButton5.isSelected()) {
            setzeSpinner(3);
         }
      } // jRadioButton5

      /**
       * Fires when "ja" gains or loses selection, so picking "nein" runs it too. With "ja" the
       * human moves first. Otherwise Computerzug is enabled and the player controls are locked.
       */
      public void jRadioButton1_ItemStateChanged(ItemEvent evt) {
         if (jRadioButton1.isSelected()) {      // Frage, ob ich anfange
            Computerzug.setEnabled(false);
            meinZug.setEnabled(true);
            spielerPanel(true);
            zeige();                            // blockierte Steine wieder sperren
         } else {
            Computerzug.setEnabled(true);
            meinZug.setEnabled(false);
            spielerPanel(false);
         }
      } // jRadioButton1

      /**
       * Resets for a new game: new random start, picture hidden, headline reset, both start
       * choices selectable again and stone 1 preselected.
       */
      public void neues_Spiel_ActionPerformed(ActionEvent evt) {
         st.neu();   // neue Startstellung besorgen
         spielerPanel(true);
         grafikPanel1.setVisible(false);
         zeige();
         Ueberschrift.setText("Die wandernden Steine");
         jRadioButton1.setEnabled(true);
         // If "nein" was selected, this fires jRadioButton1's listener, which also enables meinZug
         // and the movable stones.
         jRadioButton1.setSelected(true);      // ich fange an (als Voreinstellung)
         jRadioButton2.setEnabled(true);
         meinZug.setEnabled(true);
         // Selecting stone 1 fires its listener only on a change, so the call to setzeSpinner(1)
         // below also covers stone 1 being selected already; a stone 1 without room gets its
         // button disabled there.
         jRadioButton3.setSelected(true);      // Stein 1 zieht (als Voreinstellung)
         setzeSpinner(1);
         neues_Spiel.setVisible(false);
      } // neues_Spiel

      /**
       * Enables or disables every control for the human's move at once. Enabling also covers
       * stones without room, so each caller that enables runs zeige afterwards to lock those
       * again.
       */
      private void spielerPanel(boolean status) {
         jRadioButton3.setEnabled(status);
         jRadioButton4.setEnabled(status);
         jRadioButton5.setEnabled(status);
         SpinnerWeite.setEnabled(status);
         Weite.setEnabled(status);
      } // spielerPanel

      /**
       * Fits the spinner to stone i with distances from 1 to the gap minus 1, e.g. stone 2 on 9
       * with stone 1 on 4 gives 1..4. A stone with no room gets its button disabled instead.
       */
      private void setzeSpinner(int i) {
         if (st.stein(i)-st.stein(i-1) > 1) {
            SpinnerWeiteModel.setMinimum(1);
            // Setting the value to 1 while the maximum is at least 1 keeps the value inside the
            // new range whatever it was before.
            SpinnerWeiteModel.setValue(1);
            SpinnerWeiteModel.setMaximum(st.stein(i)-st.stein(i-1)-1);
         } else {
            SpinnerWeiteModel.setValue(1);
            switch (i) {  
               case 1:
                  jRadioButton3.setEnabled(false);  
                  break;
               case 2:
                  jRadioButton4.setEnabled(false);  
                  break;
               case 3:
                  jRadioButton5.setEnabled(false);  
                  break;
            } //switch
         }
      } // setzeSpinner

      /**
       * The constructor builds the window and calls setVisible itself, so creating the frame is
       * all that is needed.
       */
      public static void main(String[] args) { 
         new Steine("Steine");
      } // main
   } // Steine
