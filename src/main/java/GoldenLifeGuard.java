/*
 * MIDlet entry point that builds the game canvas in its constructor and shows it on the device
 * display in startApp; the pause, destroy and command handlers do nothing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GoldenLifeGuard extends MIDlet implements CommandListener {

    private Display display;
    private GoldenLifeCanvas gameCanvas;

    public GoldenLifeGuard() {
        System.out.println("total memory is: "+Runtime.getRuntime().freeMemory());

        // The Display is looked up for this MIDlet once, and the canvas is built with this MIDlet
        // as its argument.
        display = Display.getDisplay(this);
        gameCanvas = new GoldenLifeCanvas(this);

    }

    public final void startApp() {
        //display game
        display.setCurrent(gameCanvas);
    }

    public final void pauseApp() {}

    public final void destroyApp(boolean unconditional) {}

    public final void commandAction(Command command, Displayable displayable) {
    }
}
