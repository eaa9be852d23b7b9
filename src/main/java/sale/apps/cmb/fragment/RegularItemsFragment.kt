/*
 * Inflates the regular items layout and wires its four item views to one click handler. A click is
 * mapped by view id to a BillingItem, whose sku is passed to the app-wide BillingDataSource, which
 * starts the billing flow.
 */
package sale.apps.cmb.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import sale.apps.cmb.CMBApplication
import sale.apps.cmb.InAppBillingCodeFiles.items.BillingItem
import sale.apps.cmb.R

/**
 * Fragment that shows the regular billing items and starts a purchase when one is clicked.
 */
class RegularItemsFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_billing_items_regular, container, false)

        // All four views share this fragment as listener, so onClick tells them apart by id.
        v.findViewById<View>(R.id.item_small).setOnClickListener(this)
        v.findViewById<View>(R.id.item_medium).setOnClickListener(this)
        v.findViewById<View>(R.id.item_large).setOnClickListener(this)
        v.findViewById<View>(R.id.item_extra_large).setOnClickListener(this)

        return v
    }

    override fun onClick(view: View) {
        val item: BillingItem? = when (view.id) {
            R.id.item_small -> BillingItem.SMALL
            R.id.item_medium -> BillingItem.MEDIUM
            R.id.item_large -> BillingItem.LARGE
            R.id.item_extra_large -> BillingItem.EXTRA_LARGE
            else -> null
        }
        // Clicks on any other view map to null and are ignored.
        item?.let { startPurchase(it) }
    }

    /** Launch the billing flow by calling BillingDataSource.purchaseItem.  */
    private fun startPurchase(item: BillingItem) {
        // requireActivity throws if the fragment is detached; purchaseItem only logs and returns
        // if the sku's details aren't loaded yet.
        CMBApplication.billingDataSource.purchaseItem(requireActivity(), item.sku)
    }
}
