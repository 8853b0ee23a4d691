/*
 * Searches a city's streets by part of a name and lists the bus lines that pass a chosen street,
 * over three screens: this form with its text field, streetList with the matches and lineList with
 * the lines. Ok starts a StreetSearchTask thread behind the wait screen, and searchStreets fills
 * streetList. Selecting a street starts a StreetLinesTask that runs loadLines. From lineList,
 * selecting a line opens a ScheduleForm and Roteiro opens a RouteForm, and both return to
 * lineList. The streets and timetables Vectors stay index-aligned with streetList and lineList.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

final class StreetSearchForm extends Form implements CommandListener
{
	private MovelBus app;
	private Displayable returnTo;
	private City city;
	
	private TextField nameField;
	private List streetList;
	private List lineList;
	
	/**
	 * Parallel to lineList; each line search clears and refills both.
	 */
	private Vector timetables;
	/**
	 * Parallel to streetList, with one NamedValue per match holding the 1-based street number and
	 * its name.
	 */
	private Vector streets;
	
	StreetSearchForm(MovelBus midlet, Displayable returnTo, City city)
	{
		super("Por rua");
		
		app = midlet;
		this.returnTo = returnTo;
		this.city = city;
		
		// menu de ruas
		
		streetList = new List("Por rua", List.IMPLICIT);
		streetList.addCommand(MovelBus.voltarCommand);
		streetList.setCommandListener(this);
		
		timetables = new Vector();
		streets = new Vector();
		
		// menu de linhas
		
		lineList = new List("Linhas", List.IMPLICIT);
		lineList.addCommand(MovelBus.roteiroCommand);
		lineList.addCommand(MovelBus.voltarCommand);
		lineList.setCommandListener(this);
		
		// campo de entrada do nome a ser pesquisado
		
		nameField = new TextField("Parte do nome", null, 20, TextField.NON_PREDICTIVE);
		nameField.setInitialInputMode("MIDP_LOWERCASE_LATIN");
		append(nameField);
		
		addCommand(MovelBus.voltarCommand);
		addCommand(MovelBus.okCommand);
		setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	public final void commandAction(Command cmd, Displayable src)
	{
		if (cmd == MovelBus.voltarCommand)
		{
			// One listener serves all three screens, so Back is resolved from whatever is on
			// screen and steps back one screen at a time.
			if (Display.getDisplay(app).getCurrent().equals(this))
			{
				Display.getDisplay(app).setCurrent(returnTo);
				
				return;
			}
			
			if (Display.getDisplay(app).getCurrent().equals(streetList))
			{
				Display.getDisplay(app).setCurrent(this);
				
				return;
			}
			
			if (Display.getDisplay(app).getCurrent().equals(lineList))
			{
				Display.getDisplay(app).setCurrent(streetList);
				
				return;
			}
			
			return;
		}
		
		if (cmd == MovelBus.okCommand)
		{
			// nenhum nome foi digitado
			
			if (nameField.size() == 0)
			{
				Display.getDisplay(app).setCurrent(returnTo);
				
				return;
			}

			// inicia thread
			
			Display.getDisplay(app).setCurrent(app.waitForm);
			new Thread(new StreetSearchTask(this)).start();
			
			return;
		}
		
		if (cmd == List.SELECT_COMMAND)
		{
			if (Display.getDisplay(app).getCurrent().equals(streetList))
			{
				Display.getDisplay(app).setCurrent(app.waitForm);
				new Thread(new StreetLinesTask(this)).start();
				
				return;
			}

			if (Display.getDisplay(app).getCurrent().equals(lineList))
			{
				Timetable timetable = (Timetable) timetables.elementAt(lineList.getSelectedIndex());
				new ScheduleForm(app, lineList, timetable);
				
				return;
			}
		}
		else if (cmd == MovelBus.roteiroCommand)
		{
			// The route is always opened for exit index 0.
			Timetable timetable = (Timetable) timetables.elementAt(lineList.getSelectedIndex());
			new RouteForm(app, lineList, timetable, 0);
		}
	}
	
	static void searchStreets(StreetSearchForm streetSearch)
	{
		int streetCount;
		// A city with no streets gets an error instead of a search.
		if ((streetCount = streetSearch.city.getStreetCount()) > 0)
		{
			streetSearch.streetList.deleteAll();
			streetSearch.streets.removeAllElements();
			
			// remove acentos do nome digitado
			String filteredName = streetSearch.nameField.getString();
			// Each char found in chars is replaced by the one at the same position in
			// translations, so São becomes Sao and º becomes a dot.
			String chars = "àÀáÁãÃâÂäÄèÈéÉëËêÊìÌíÍïÏîÎòÒóÓöÖõÕôÔùÙüÜúÚûÛçÇÑñº";
			String translations = "aAaAaAaAaAeEeEeEeEiIiIiIiIoOoOoOoOoOuUuUuUuUcCNn.";
			char[] charArray = filteredName.toCharArray();
			for (int i = 0; i < charArray.length; i++)
			{
				int indice;
				if ((indice = chars.indexOf(charArray[i])) != -1)
				{
					charArray[i] = translations.charAt(indice);
				}
			}
			filteredName = new String(charArray);
			
			for (int i = 0; i < streetCount; i++)
			{
				String street;
				if ((street = streetSearch.city.findStreet(i, filteredName)) != null)
				{
					streetSearch.streetList.append(street, null);
					// Street numbers are 1-based: a match at index 4 is stored as "5", the value
					// loadLines later passes to passesStreet.
					streetSearch.streets.addElement(new NamedValue(Integer.toString(i + 1), street));
				}
			}
			
			if (streetSearch.streetList.size() > 0)
			{
				Display.getDisplay(streetSearch.app).setCurrent(streetSearch.streetList);
			}
			else
			{
				// The error alert returns to this form so the user can change the text.
				streetSearch.app.showError("Nenhuma rua encontrada!", streetSearch);
			}
		}
		else
		{
			streetSearch.app.showError("Cidade sem roteiro cadastrado!", streetSearch);
		}
	}
	
	/**
	 * coloca linhas encontradas na tela
	 */
	
	static void loadLines(StreetSearchForm streetSearch)
	{
		// apaga resultado anterior
		
		streetSearch.lineList.deleteAll();
		streetSearch.timetables.removeAllElements();
		
		// The selected row's index in streetList picks its NamedValue in streets.
		String streetNumber = ((NamedValue) streetSearch.streets.elementAt(streetSearch.streetList.getSelectedIndex())).getValue();
		
		// procura linhas correspondentes à rua selecionada
		
		for (int i = 0; i < streetSearch.city.getTimetableCount(); i++)
		{
			Timetable timetable;
			// Every timetable of the city is tested, so the lines keep the city's order.
			if ((timetable = streetSearch.city.getTimetable(i)).passesStreet(streetNumber))
			{
				streetSearch.lineList.append(timetable.toString(), null);
				streetSearch.timetables.addElement(timetable);
			}
		}
		
		// exibe tela de resultados
		
		if (streetSearch.lineList.size() > 0)
		{
			Display.getDisplay(streetSearch.app).setCurrent(streetSearch.lineList);
		}
		else
		{
			// When no lines are found, the error alert goes back to the street list.
			streetSearch.app.showError("Nenhuma linha encontrada!", streetSearch.streetList);
		}
	}
}
