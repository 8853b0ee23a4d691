/**
 * Runnable that runs StreetSearchForm.loadLines for its form on whatever thread starts it.
 */
final class StreetLinesTask implements Runnable
{
	private final StreetSearchForm streetSearch;
	
	StreetLinesTask(StreetSearchForm streetSearch)
	{
		this.streetSearch = streetSearch;
	}
    
    public final void run()
    {
    	StreetSearchForm.loadLines(streetSearch);
    }
}
