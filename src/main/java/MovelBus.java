/*
 * Runs a MIDP bus timetable browser. startApp shows a splash screen and starts an AppLauncher
 * thread, while buildUi creates every screen, loads cities from resource stream 0 and then
 * favorites from the record store, and shows either an out-of-date notice or the main menu. One
 * commandAction routes the shared commands between the menus and opens the search, schedule and
 * SMS screens. Favorites live in a Vector kept index-aligned with favoritesList, and destroyApp
 * writes them back to the record store only when favoritesChanged is set. readLine is the
 * tab-separated line parser used to read the resource data.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Programa MIDP para consulta de horários e roteiros de linhas de ônibus.
 */

public class MovelBus extends MIDlet implements CommandListener
{
	/* constantes */
	private static Command sairCommand = new Command("Sair", Command.EXIT, 1);
	/**
	 * Package-visible so the other forms can add these same instances and compare incoming
	 * commands against them by reference, as commandAction does here.
	 */
	static Command voltarCommand = new Command("Voltar", Command.BACK, 1);
	static Command okCommand = new Command("Ok", Command.OK, 1);
	static Command roteiroCommand = new Command("Roteiro", Command.SCREEN, 1);
	static Command legendaCommand = new Command("Legenda", Command.SCREEN, 2);
	/**
	 * Placed only on referForm; commandAction answers it by running an SmsSender on a new thread.
	 */
	private static Command enviarCommand = new Command("Enviar", Command.OK, 1);
	
	/**
	 *  Main Menu choices
	 */
	
	private static final String[] mainMenuItems =
	{
		"Pesquisar",
		"Favoritos",
		"Opções",
		"Ajuda",
		"Sobre",
	};
	
	/**
	 * search Menu choices
	 */
	
	private static final String[] searchItems =
	{
		"Por código",
		"Por nome",
		"Por rua",
	};
	
	/**
	 * options Menu choices
	 */
	
	private static final String[] optionsItems =
	{
		"Enviar SMS",
		"Atualizar",
	};

	private List mainList;
	private List cityList;
	private List favoritesList;
	private List searchList;
	private List optionsList;

	/**
	 * cities holds City objects in the order their names were appended to cityList, so a cityList
	 * index picks the City; favorites is kept aligned with favoritesList the same way.
	 */
	private Vector cities;
	private Vector favorites;
	
	private Form helpForm;
	private Form aboutForm;
	private Form referForm;
	
	/**
	 * Set by addFavorite and removeFavorite; buildUi clears it after loading, so only user changes
	 * make destroyApp rewrite the store.
	 */
	private boolean favoritesChanged;
	
	private TextField phoneField;
	
	/**
	 * Shared busy screen that other forms show while their background thread works; it has no
	 * commands.
	 */
	Form waitForm;
	
	private SplashCanvas splashScreen;
	
    /**
     * The splash is made current before the AppLauncher thread starts, so it is on screen while
     * that thread runs, and startApp returns at once.
     */
    public void startApp()
	{
                
        splashScreen = new SplashCanvas();
        Display.getDisplay(this).setCurrent(splashScreen);
        
        new Thread(new AppLauncher(this)).start();
	}
    
    /**
     * Commands are matched by reference in a fixed order (exit, Ok, Back, list select, Send), and
     * each branch returns once handled; for Back and select, src tells which screen the command
     * came from.
     */
    public void commandAction(Command cmd, Displayable src)
    {
    	if (cmd == sairCommand)
    	{
    		exitApp();
    		return;
    	}
    	
		if (cmd == okCommand)
		{
	        Display.getDisplay(this).setCurrent(mainList);
	       	return;
	    }
		
        if (cmd == voltarCommand)
        {
        	if (src.equals(searchList))
        	{
        		// With a single city the city list is skipped on the way in, so Back from the
        		// search menu goes to the main menu instead.
        		if (cities.size() == 1)
        		{
        	        Display.getDisplay(this).setCurrent(mainList);
        			return;
        		}
                Display.getDisplay(this).setCurrent(cityList);
    	        return;
        	}
       	
        	if (src.equals(referForm))
        	{
            	// referForm is opened from the options list, so Back returns there.
            	Display.getDisplay(this).setCurrent(optionsList);
            	return;
        	}
        	
            Display.getDisplay(this).setCurrent(mainList);
          	return;
        }
        
		if (cmd == List.SELECT_COMMAND)
		{
            if (src.equals(mainList))
            {
    			switch (mainList.getSelectedIndex())
				{
				case 0:
					// With one city its search menu is shown directly; otherwise the user picks a
					// city first.
					if (cities.size() == 1)
					{
						Display.getDisplay(this).setCurrent(searchList);
					}
					else
					{
						Display.getDisplay(this).setCurrent(cityList);
					}
					break;
				case 1:
					Display.getDisplay(this).setCurrent(favoritesList);
					break;
				case 2:
					Display.getDisplay(this).setCurrent(optionsList);
					break;
				case 3:
					Display.getDisplay(this).setCurrent(helpForm);
					break;
				case 4:
					Display.getDisplay(this).setCurrent(aboutForm);
					break;
				default:
					break;
				}
    			
    			return;
            }
            
    		if (src.equals(cityList))
    		{
    			City city;
    			// Metro cities get the full search menu; any other city goes straight to a name
    			// search that returns to the city list.
    			if ((city = (City) cities.elementAt(cityList.getSelectedIndex())).isMetro())
    			{
    				Display.getDisplay(this).setCurrent(searchList);
    			}
    			else
    			{
    				new NameSearchForm(this, cityList, city);
    			}
    		}
    		else if (src.equals(searchList))
    		{
    			// The city is still the one selected in cityList; when the city list was skipped
    			// it holds one entry, so index 0 is used.
    			City city = (City) cities.elementAt(cityList.getSelectedIndex());
    			switch (searchList.getSelectedIndex())
				{
				case 0:
					new CodeSearchForm(this, searchList, city);
					break;
				case 1:
					new NameSearchForm(this, searchList, city);
					break;
				case 2:
					new StreetSearchForm(this, searchList, city);
				default:
					break;
				}
    		}
    		else if (src.equals(favoritesList))
    		{
    			// favoritesList and favorites share indexes, so the selected row maps to its
    			// Timetable.
    			Timetable timetable = (Timetable) favorites.elementAt(favoritesList.getSelectedIndex());
    			new ScheduleForm(this, favoritesList, timetable);
    		}
    		else if (src.equals(optionsList))
    		{
    			switch (optionsList.getSelectedIndex())
    			{
				case 0:
	            	Display.getDisplay(this).setCurrent(referForm);
					break;

				case 1:
					try
					{
						// On success exitApp runs and saves favorites; if the call throws, the
						// error is only logged and the options list stays on screen.
						this.platformRequest("http://wap.onibus-app.example");
						exitApp();
					}
					catch (Throwable e)
					{
						log("MovelBus update throw: " + e.toString());
					}
					break;
				default:
					break;
    			}
    		}
    		
            return;
		}
		
		if (cmd == enviarCommand)
		{
			// SmsSender runs on its own thread, outside this command callback.
			new Thread(new SmsSender(this)).start();
		
			return;
		}
    }
	
	protected void pauseApp()
	{
	}

	/**
	 * Grava os favoritos, caso tenham sido alterados.
	 */
	
	protected void destroyApp(boolean unconditional)
	{
		// The store is rebuilt from scratch. Deleting it first drops the old records, and a
		// failure there, as when no store exists yet, is only logged, so the write still goes
		// ahead.
		if (favoritesChanged)
		{
			RecordStore db = null;
			try
			{
				RecordStore.deleteRecordStore("MovelBus.favoritos");
			}
			catch (Exception e)
			{
				log("MovelBus deleteRecordStore() error: " + e.toString());
			}
			
			try
			{
				db = RecordStore.openRecordStore("MovelBus.favoritos", true);
				for (int i = 0; i < favorites.size(); i++)
				{
					// A header record holding "0" then "2" is added before the first favorite, and
					// loadFavorites rejects the store unless its first record carries these two
					// strings. With no favorites the loop never runs, which leaves an empty store.
					if (i == 0)
					{
						// registro de cabeçalho
						ByteArrayOutputStream header = new ByteArrayOutputStream();
						DataOutputStream headerStream = new DataOutputStream(header);
						headerStream.writeUTF("0");
						headerStream.writeUTF("2");
						byte[] data = header.toByteArray();
						db.addRecord(data, 0, data.length);
					}
					
					ByteArrayOutputStream route = new ByteArrayOutputStream();
					DataOutputStream routeStream = new DataOutputStream(route);
					
					// Each favorite record is the city key followed by the alias, which
					// loadFavorites reads back as key and code to find the timetable again.
					routeStream.writeUTF(((Timetable) favorites.elementAt(i)).getCityKey());
					routeStream.writeUTF(((Timetable) favorites.elementAt(i)).getAlias());
					
					byte[] data = route.toByteArray();
					
					db.addRecord(data, 0, data.length);
				}
			}
			catch (Exception e)
			{
				log("MovelBus gravaFavoritos() error: " + e.toString());
			}
			finally
			{
			    // The store is closed whether or not writing failed; a partly written store stays
			    // as it is.
			    if (db != null)
			    {
			        try
			        {
						db.closeRecordStore();
					}
					catch (RecordStoreException e)
					{
						log("MovelBus closeRecordStore() error: " + e.toString());
					}
			    }
			}
		}
	}
    
    private void exitApp()
    {
    	// notifyDestroyed does not call destroyApp itself, so destroyApp is called first to save
    	// favorites.
    	destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * @param msg - mensagem de erro
     * @param next - tela exibida após o alerta
     */
    
	public final void showError(String msg, final Displayable next)
	{
		// FOREVER keeps the error on screen until the user dismisses it, after which the display
		// moves to next.
		final Alert alerta = new Alert("Atenção", msg, null, AlertType.ERROR);
		alerta.setTimeout(Alert.FOREVER);
		// depois das telas já pedidas, que o MicroEmulator exibiria sobre o alerta
		Display.getDisplay(this).callSerially(new Runnable()
		{
			public void run()
			{
				Display.getDisplay(MovelBus.this).setCurrent(alerta, next);
			}
		});
	}
	
	/**
	 * Lê uma linha do arquivo de recursos, com campos separados por tabulação.
	 * 
	 * @param maxFields - número máximo de campos na linha
	 * @param is - stream de leitura do recurso
	 * @return campos da linha, ou null no fim do stream
	 */
	
	public static String[] readLine(int maxFields, InputStream is) throws IOException
	{
		// Reads byte by byte, casting each byte to one char, and ends a field at tab, LF or CR.
		// For the bytes a, tab, b, CR, LF with maxFields 9 it returns {"a","b"} followed by seven
		// nulls. Fields past maxFields are read but dropped. When the stream ends before a line
		// terminator, the partial line is discarded and null is returned.
		StringBuffer linha = new StringBuffer();
		String[] campos = new String[maxFields];
		int posicao = 0;
		
		int byte1;
		while ((byte1 = is.read()) != -1)
		{
			if (byte1 == '\t' || byte1 == '\n' || byte1 == '\r')
			{
				if (posicao < maxFields)
				{
					campos[posicao++] = linha.toString();
				}
				linha.delete(0, linha.length());
				
				if (byte1 == '\n')
				{
					return campos;
				}
				else if (byte1 == '\r')
				{
					// A CR ends the line and the byte after it is skipped unread, so CR LF endings
					// give one line rather than an extra empty one.
					is.read(); // consome o byte \n
					
					return campos;
				}
			}
			else
			{
				linha.append((char) byte1);
			}
		}
		
		return null;
	}
	
	/**
	 * @param entry
	 * @return true se a linha já está nos favoritos
	 */
	
	public final boolean isFavorite(Timetable entry)
	{
		for (int i = 0; i < favorites.size(); i++)
		{
			if (((Timetable) favorites.elementAt(i)).equals(entry))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * @param entry
	 */
	
	public final void removeFavorite(Timetable entry)
	{
		for (int i = 0; i < favorites.size(); i++)
		{
			// The list row and the Vector element at the same index are removed together to keep
			// both aligned.
			if (((Timetable) favorites.elementAt(i)).equals(entry))
			{
				favoritesList.delete(i);
				favorites.removeElementAt(i);
				favoritesChanged = true;
			}
		}
	}
	
	/**
	 * @param entry
	 */
	
	public final void addFavorite(Timetable entry)
	{
		// Appends to both the list and the Vector so their indexes stay aligned; no duplicate
		// check is made here.
		favoritesList.append(entry.toString(), null);
		favorites.addElement(entry);
		favoritesChanged = true;
	}
	
	/**
	 * The store is opened with create set to false, so when no favorites were ever saved the open
	 * throws and favorites stays empty. Any failure stops the read and keeps the favorites added
	 * up to that point.
	 */
	private void loadFavorites()
	{
		RecordStore db = null;
		
		favorites = new Vector();
		
		try
		{
			db = RecordStore.openRecordStore("MovelBus.favoritos", false);
			RecordEnumeration rs = db.enumerateRecords(null, new RouteRecordComparator(), false);
			// The enumeration order comes from RouteRecordComparator, and the first record it
			// yields is taken as the header.
			if (rs.hasNextElement())
		    {
		    	byte[] data = db.getRecord(rs.nextRecordId());
				DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
				// A header other than "0" then "2" throws, and the catch below leaves favorites
				// empty.
				if (!dataStream.readUTF().equals("0") || !dataStream.readUTF().equals("2"))
				{
					throw new IOException();
				}
		    }
			
			// The current city is reused while consecutive records share its key, so findCity runs
			// only when the key changes. Cities must already be loaded, which buildUi ensures.
			City city = (City) cities.elementAt(0);
			
		    while (rs.hasNextElement())
		    {
		    	byte[] data = db.getRecord(rs.nextRecordId());
		    	
				DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
				
				String cityKey = dataStream.readUTF();
				String code = dataStream.readUTF();

		    	if (!city.matchesKey(cityKey))
		    	{
		    		city = findCity(cityKey);
		    	}
				
				// addFavorite also sets favoritesChanged, which buildUi clears afterwards.
				addFavorite(city.findTimetable(code));
			}
		}
		catch (Exception e)
		{
			log("MovelBus loadFavoritos() error: " + e.toString());
		}
		finally
		{
		    if (db != null)
		    {
		        try
		        {
					db.closeRecordStore();
				}
				catch (RecordStoreException e)
				{
					log("MovelBus closeRecordStore() error: " + e.toString());
				}
		    }
		}
	}
	
	/**
	 * Carrega cidades do arquivo de recursos e monta a lista correspondente.
	 * Exceções são exibidas no console.
	 */
	
	private void loadCities()
	{
		// Each line of resource stream 0 is split into up to nine fields. A line with an empty
		// field 2 starts a new city, one with an empty field 3 adds a Line to the current city,
		// and any other line adds a Timetable. fileIndex starts at 1 and grows with each timetable
		// and each later city, so for the rows city, timetable, city, timetable the two timetables
		// get 1 and 3.
		cities = new Vector();
		
		try
		{
			int fileIndex = 1;
			
			// abre arquivo de recurso
			
			InputStream file = ResourceStore.openStream(0);
			
			// carrega primeira cidade do arquivo
			
			String[] fields = readLine(9, file);
			// The first line is taken as a city whatever its fields hold.
			City city = new City(fields);
			
			while ((fields = readLine(9, file)) != null)
			{
				if (fields[2] == null || fields[2].length() == 0)
				{
					cityList.append(city.getName(), null);
					// The finished city is added to cityList and cities together, which keeps
					// their indexes aligned, before the new city replaces it.
					cities.addElement(city);
					city = new City(fields);
					fileIndex++;
				}
				else
				{
					if (fields[3] == null || fields[3].length() == 0)
					{
						city.addLine(new Line(fields));
					}
					else
					{
						city.addTimetable(new Timetable(fields, fileIndex, city.isMetro()));
						fileIndex++;
					}
				}
			}
			
			// The last city has no following city row to add it, so it is added after the loop.
			cityList.append(city.getName(), null);
			cities.addElement(city);
		}
		catch (Exception e)
		{
			// On failure the cities read so far stay loaded.
			log("MovelBus loadCidades() error: " + e.toString());
		}
	}
	
	/**
	 * @param name
	 * @return cidade com o nome informado, ou null
	 */
	
	public final City findCity(String key)
	{
		for (int i = 0; i < cities.size(); i++)
		{
			City city = (City) cities.elementAt(i);
			if (city.matchesKey(key))
			{
				return city;
			}
		}
		
		return null;
	}
	
	/**
	 * @param msg
	 */
	
	public static void log(String msg)
	{
		System.out.println(msg);
	}
	
	/**
	 * Monta as telas do programa e exibe o menu principal.
	 * 
	 * @param midlet
	 */
	
	static void buildUi(MovelBus midlet)
	{
		// cityList must exist before loadCities appends to it, and loadFavorites needs the loaded
		// cities to resolve keys, so this order matters.
		midlet.cityList = new List("Cidades", List.IMPLICIT);
		midlet.loadCities();
		midlet.cityList.addCommand(voltarCommand);
		midlet.cityList.setCommandListener(midlet);
		
		midlet.favoritesList = new List("Favoritos", List.IMPLICIT);
		midlet.loadFavorites();
		midlet.favoritesList.addCommand(voltarCommand);
		midlet.favoritesList.setCommandListener(midlet);
		// loadFavorites goes through addFavorite, which sets this flag; clearing it means loading
		// alone never makes destroyApp rewrite the store.
		midlet.favoritesChanged = false;
		
		midlet.searchList = new List("Pesquisar", List.IMPLICIT, searchItems, null);
		midlet.searchList.addCommand(voltarCommand);
		midlet.searchList.setCommandListener(midlet);
		
		midlet.helpForm = new Form("Ajuda");
		StringItem help = new StringItem(null, "Escolha a linha pelo nome, código ou parte do nome da rua, selecione o local de saída e o dia da semana. Será exibido uma lista dos horários disponíveis, com o cursor posicionado no próximo horário. Envie suas críticas ou sugestões para contato@onibus-app.example. Colabore com a natureza, não jogue seu celular no lixo comum, leve a uma loja mais próxima que ele terá o fim adequado.", Item.PLAIN);
		midlet.helpForm.append(help);
		midlet.helpForm.addCommand(voltarCommand);
		midlet.helpForm.setCommandListener(midlet);
		
		midlet.aboutForm = new Form("Sobre o MovelBus");
		StringItem version = new StringItem(null, "Versão " + midlet.getAppProperty("MIDlet-Version") + "\n", Item.PLAIN);
		version.setLayout(Item.LAYOUT_CENTER);
		midlet.aboutForm.append(version);
		StringItem date = new StringItem(null, "18/08/2015\n", Item.PLAIN);
		date.setLayout(Item.LAYOUT_CENTER);
		midlet.aboutForm.append(date);
		StringItem desenvolvedor = new StringItem(null, "Desenv. por A. Souza\n", Item.PLAIN);
		desenvolvedor.setLayout(Item.LAYOUT_CENTER);
		midlet.aboutForm.append(desenvolvedor);
		StringItem email = new StringItem(null, "contato@onibus-app.example\n", Item.PLAIN);
		email.setLayout(Item.LAYOUT_CENTER);
		midlet.aboutForm.append(email);
		StringItem site = new StringItem(null, "www.onibus-app.example\n", Item.PLAIN);
		site.setLayout(Item.LAYOUT_CENTER);
		midlet.aboutForm.append(site);
		StringItem free = new StringItem(null, "Programa gratuito!\n", Item.PLAIN);
		free.setLayout(Item.LAYOUT_CENTER);
		midlet.aboutForm.append(free);
		midlet.aboutForm.addCommand(voltarCommand);
		midlet.aboutForm.setCommandListener(midlet);
		
		midlet.optionsList = new List("Opções", List.IMPLICIT, optionsItems, null);
		midlet.optionsList.addCommand(voltarCommand);
		midlet.optionsList.setCommandListener(midlet);
		
		midlet.referForm = new Form("Indicar o MovelBus");
		// Holds up to 20 characters under the phone-number constraint; other classes read it
		// through getPhoneField.
		midlet.phoneField = new TextField("Telefone", null, 20, TextField.PHONENUMBER);
		midlet.referForm.append(midlet.phoneField);
		midlet.referForm.addCommand(enviarCommand);
		midlet.referForm.addCommand(voltarCommand);
		midlet.referForm.setCommandListener(midlet);
		
		midlet.waitForm = new Form(null);
		StringItem msg = new StringItem(null, "Por favor, aguarde...", Item.PLAIN);
		midlet.waitForm.append(msg);
		
		midlet.mainList = new List(midlet.getAppProperty("MIDlet-Name"), List.IMPLICIT, mainMenuItems, null);
		midlet.mainList.addCommand(sairCommand);
		midlet.mainList.setCommandListener(midlet);
		
		// a versão é considerada atual por 60 dias a partir da data de publicação
		Calendar valid = Calendar.getInstance();
		// Day, month and year are cut from fixed positions of the dd/mm/yyyy string. The month is
		// lowered by one because Calendar months count from zero, and the time-of-day fields keep
		// the current time.
		valid.set(Calendar.DAY_OF_MONTH, Integer.parseInt("18/08/2015".substring(0, 2)));
		valid.set(Calendar.MONTH, Integer.parseInt("18/08/2015".substring(3, 5)) - 1);
		valid.set(Calendar.YEAR, Integer.parseInt("18/08/2015".substring(6, 10)));
		Date validDate = valid.getTime();
		long validTime = validDate.getTime();
		// Sixty days is 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms, which is beyond the int
		// range, so 60L keeps the product in long arithmetic.
		validDate.setTime(validTime + 60L * 24 * 60 * 60 * 1000);
		valid.setTime(validDate);
		// Once the expiry is not after now, the notice is shown instead of the menu; its Ok
		// command goes to commandAction, which shows mainList.
		if (!valid.after(Calendar.getInstance()))
		{
			Form alerta = new Form("MovelBus");
			StringBuffer texto = new StringBuffer("Atenção! Esta versão (v");
			texto.append(midlet.getAppProperty("MIDlet-Version")).append(" - ");
			texto.append("18/08/2015").append(") pode estar desatualizada. Obtenha uma nova versão gratuitamente em www.onibus-app.example!");
			alerta.append(texto.toString());
			alerta.addCommand(okCommand);
			alerta.setCommandListener(midlet);
			Display.getDisplay(midlet).setCurrent(alerta);
		}
		else
		{
			Display.getDisplay(midlet).setCurrent(midlet.mainList);
		}
	}
	
	/**
	 * Static accessor that gives other classes the phone number field from referForm.
	 */
	static TextField getPhoneField(MovelBus midlet)
	{
		return midlet.phoneField;
	}
}
