package sale.apps.cmb.InAppBillingCodeFiles.items;

/**
 * Purchases are identified by these product ID strings, whatever counts the constant names
 * suggest.
 */
public class CreditsToBuy {
	
	
	// Item Constants

	// SKUs for our products: Credits
	 public static final String SKU_5_Credits = "coins_250";
	 public static final String SKU_10_Credits = "coins_1250";
	 public static final String SKU_50_Credits = "coins_2500";
	 public static final String SKU_100_Credits = "coins_5000";
	

}
