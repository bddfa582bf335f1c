import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows the picture Kamel.jpg scaled to the panel's own size.
 */
public class GrafikPanel1 extends JPanel { 
  private int breite = 1;
  private int hoehe = 1;
  private Image im;
  private boolean gemeldet = false;   // Lesefehler schon gemeldet

  /**
   * The preferred size starts at 1 by 1, and Steine places the panel with setBounds at 105 by 129.
   */
  public GrafikPanel1() {
                addComponentListener(new ComponentAdapter() {
                  public void componentResized(ComponentEvent evt) {
                    grafikPanelResized(evt);
                  }
                });
    setPreferredSize(new Dimension(breite, hoehe));
  } // Konstruktor

  private void grafikPanelResized(ComponentEvent evt) {
    breite = getWidth();
    hoehe = getHeight();
  } // grafikPanelResized

  /**
   * Kamel.jpg is read again on every repaint. If the file is missing, getResource returns null,
   * which ImageIO.read rejects with IllegalArgumentException. A failed read is reported once and
   * not tried again, as closing the message repaints the panel.
   */
  protected void paintComponent(Graphics g){
    super.paintComponent(g);
    try {
      // Grafikdatei als BufferedImage einlesen
      if (!gemeldet) im = ImageIO.read(this.getClass().getResource("Kamel.jpg")); 

    } catch(IllegalArgumentException iae) {
      gemeldet = true;
      JOptionPane.showMessageDialog(this, "Grafikdatei nicht gefunden!\n" + iae.getMessage());
    } catch(IOException ioe){
      gemeldet = true;
      JOptionPane.showMessageDialog(this, "Fehler beim Einlesen einer Grafikdatei!\n" + ioe.getMessage());
    }
    // After a failed read, im keeps the image it held before.
    g.drawImage(im, 0, 0, getWidth(), getHeight(), this);
                  // damit Grafik evtl. verkleinert oder
                  // vergroessert wird, da Ausmasse des
                  // Panel auf die ganze width und die
                  // ganze height gesetzt wurden 
  } // paintComponent
} // GrafikPanel1
