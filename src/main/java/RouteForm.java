import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

final class RouteForm extends Form implements CommandListener
{
	private MovelBus app;
	private Displayable returnTo;
	private StopEntry line;
	private int index;
	
	private List stopList;
	
	RouteForm(MovelBus midlet, Displayable returnTo, StopEntry line, int index)
	{
		super("Roteiro");
		
		app = midlet;
		this.line = line;
		this.index = index;
		this.returnTo = returnTo;
		
		// lista que recebe as ruas do roteiro
		
		stopList = new List(line.toString(), List.IMPLICIT);
		stopList.addCommand(MovelBus.voltarCommand);
		stopList.setCommandListener(this);
		
		Display.getDisplay(midlet).setCurrent(midlet.waitForm);
		new Thread(new ActionRunnable(this)).start();
	}
	
	public final void commandAction(Command cmd, Displayable src)
	{
		if (cmd == MovelBus.voltarCommand)
		{
			Display.getDisplay(app).setCurrent(returnTo);
		}
	}
	
	/**
	 * Preenche a lista com as ruas cujos números estão separados por vírgula.
	 */
	
	static void loadStops(RouteForm route)
	{
		String extras = route.line.getExtraName(route.index);
		StringBuffer stopBuffer = new StringBuffer();
		char ch;
		for (int i = 0; i < extras.length(); i++)
		{
			if ((ch = extras.charAt(i)) == ',')
			{
				if (stopBuffer.length() > 0)
				{
					route.stopList.append(route.app.findCity(route.line.getName()).getStreetByNumber(stopBuffer.toString()), null);
					stopBuffer.delete(0, stopBuffer.length());
				}
			}
			else
			{
				stopBuffer.append(ch);
			}
		}
		
		Display.getDisplay(route.app).setCurrent(route.stopList);
	}
}
