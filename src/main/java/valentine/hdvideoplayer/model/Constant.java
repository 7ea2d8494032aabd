package valentine.hdvideoplayer.model;

public class Constant {

	/**
	 * Global preference key of the sort order that MyApp copies into BaseActivity.sSortOrder.
	 */
	public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
}
