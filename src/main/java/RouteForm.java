/*
 * Lists the streets a timetable's route passes for one exit. The constructor builds the list,
 * shows the wait screen and starts a RouteLoader thread, and loadStreets fills the list and then
 * displays it. Back returns to the screen the caller passed in.
 */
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
	private Timetable timetable;
	private int exitIndex;
	
	private List streetList;
	
	RouteForm(MovelBus midlet, Displayable returnTo, Timetable timetable, int exitIndex)
	{
		super("Roteiro");
		
		app = midlet;
		this.timetable = timetable;
		this.exitIndex = exitIndex;
		this.returnTo = returnTo;
		
		// lista que recebe as ruas do roteiro
		
		streetList = new List(timetable.toString(), List.IMPLICIT);
		streetList.addCommand(MovelBus.voltarCommand);
		streetList.setCommandListener(this);
		
		Display.getDisplay(midlet).setCurrent(midlet.waitForm);
		new Thread(new RouteLoader(this)).start();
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
	
	static void loadStreets(RouteForm route)
	{
		String numbers = route.timetable.getRoute(route.exitIndex);
		StringBuffer numberBuffer = new StringBuffer();
		char ch;
		for (int i = 0; i < numbers.length(); i++)
		{
			// A street number is looked up when a comma follows it, and empty pieces are skipped,
			// so the route "12,,7," yields the streets numbered 12 and 7, in that order.
			if ((ch = numbers.charAt(i)) == ',')
			{
				if (numberBuffer.length() > 0)
				{
					route.streetList.append(route.app.findCity(route.timetable.getCityKey()).getStreetByNumber(numberBuffer.toString()), null);
					numberBuffer.delete(0, numberBuffer.length());
				}
			}
			else
			{
				numberBuffer.append(ch);
			}
		}
		
		// The list is shown only after every street has been appended.
		Display.getDisplay(route.app).setCurrent(route.streetList);
	}
}
