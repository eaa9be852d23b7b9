package sale.apps.cmb.InAppBillingCodeFiles.items;

/**
 * The credit items on sale, each with its product id.
 */
public enum BillingItem {
    SMALL(CreditsToBuy.SKU_5_Credits),
    MEDIUM(CreditsToBuy.SKU_10_Credits),
    LARGE(CreditsToBuy.SKU_50_Credits),
    EXTRA_LARGE(CreditsToBuy.SKU_100_Credits);

    public final String sku;

    BillingItem(String sku) {
        this.sku = sku;
    }
}
